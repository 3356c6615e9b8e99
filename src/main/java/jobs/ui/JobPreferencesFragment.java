/*
 * Edits three multi-select filters: work type, job-for and classification. onCreatePreferences
 * loads the preference XML, shows the dialog, registers with both models and starts a load.
 * onJobsLoaded stores the response and calls setupPreferences, which reads the saved selections
 * and merges them into the response's choice lists via applyFiltersToResponse. It then binds each
 * preference's entries and summary and cancels the dialog. Each preference persists its own
 * selection under its key, and change listeners rebuild the summaries with joinSelected.
 */
package jobs.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.JobMarketResponse;

import app.managers.ErrorModel;
import app.managers.JobMarketModel;

import listeners.ChannelListener;
import listeners.JobMarketListener;

import app.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings screen for the job offer filters. It reloads offers to get the available filter values
 * and blocks input with a non-cancelable dialog until they arrive or the load fails.
 */
public class JobPreferencesFragment extends PreferenceFragmentCompat implements JobMarketListener, ChannelListener
{
  public final String TAG = JobPreferencesFragment.class.getSimpleName();
  public ProgressDialog progressDialog;

  /**
   * Set only by onJobsLoaded; setupPreferences and applyFiltersToResponse read it, so neither may
   * run before a response has arrived.
   */
  public JobMarketResponse response;
  /**
   * These three sets start empty and are replaced by the saved selections when they exist;
   * applyFiltersToResponse adds their values to the choices.
   */
  public Set<String> workTypes = new HashSet();
  public Set<String> jobForSet = new HashSet();
  public Set<String> classificationSet = new HashSet();

  /**
   * The three preference fields are looked up by key in setupPreferences; the change listeners
   * read them after that.
   */
  public MultiSelectListPreference workTypePref;
  public MultiSelectListPreference jobForPref;
  public MultiSelectListPreference classificationPref;

  @Override public void onCreatePreferences(
      @Nullable
          Bundle savedInstanceState,
      String rootKey)
  {
    setHasOptionsMenu(true);

    addPreferencesFromResource(R.xml.preferences_job_offer);

    // Cancelled at the end of setupPreferences or by an error, so the dialog stays up until a
    // response or an error arrives.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage("Loading ...");
    progressDialog.setCancelable(false);
    progressDialog.show();
    // The listeners are registered before loadJobOffers, so the load's response or error reaches
    // this fragment.
    JobMarketModel.getInstance().addListener(this);
    ErrorModel.getInstance().addListener(this);
    JobMarketModel.getInstance().loadJobOffers();

  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    JobMarketModel.getInstance().removeListener(this);
    ErrorModel.getInstance().removeListener(this);
    // Dismissing here also covers leaving the screen before any response or error arrived.
    progressDialog.dismiss();
  }

  @Override public void onError(final int code, final String details)
  {
    // On error setupPreferences never runs, so the three preferences keep whatever entries the XML
    // gives them.
    progressDialog.dismiss();
    Toast.makeText(getActivity(), details, Toast.LENGTH_SHORT).show();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        // This pops every back-stack entry down to and including the one named "preferences", and
        // reports the click handled either way.
        getFragmentManager()
            .popBackStackImmediate("preferences", FragmentManager.POP_BACK_STACK_INCLUSIVE);


        return true;
      default:

        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    menu.clear();
  }

  @Override public void onJobsLoaded(final JobMarketResponse response)
  {
    this.response = response;
    setupPreferences();
  }

  public void setupPreferences()
  {
    Set<String> workTypeSetSave;
    Set<String> jobForPrefSave;
    Set<String> classificationPrefSave;

    // The keys match the preference keys, so these are the values the preferences persisted
    // earlier; a null result keeps the empty default set.
    if( null!=( workTypeSetSave = PreferenceUtils.getStringSet( UnidosApp.getAppContext(), "workType" ) ) )
    {
      workTypes = workTypeSetSave;
    }
    if( null!=( jobForPrefSave = PreferenceUtils.getStringSet( UnidosApp.getAppContext(), "jobFor" ) ) )
    {
      jobForSet = jobForPrefSave;
    }
    if( null!=( classificationPrefSave = PreferenceUtils.getStringSet( UnidosApp.getAppContext(), "jobClassification" ) ) )
    {
      classificationSet = classificationPrefSave;
    }

    // Merging must happen before setEntries below, so a saved value the server no longer lists
    // still appears and stays selectable.
    applyFiltersToResponse();




    workTypePref = (MultiSelectListPreference) findPreference("workType");
    jobForPref = (MultiSelectListPreference) findPreference("jobFor");
    classificationPref = (MultiSelectListPreference) findPreference("jobClassification");

    // Entries and values share one array, so the label shown is exactly the string stored in the
    // saved set.
    workTypePref.setEntries(response.getJobFilters().getWorkTypes());
    workTypePref.setEntryValues(response.getJobFilters().getWorkTypes());
    workTypePref.setPersistent(true);
    // For example, a saved set {"Full time", "Part time"} yields the summary "Full time, Part
    // time", in the set's iteration order.
    workTypePref.setSummary(joinSelected(workTypes));

    jobForPref.setEntries(response.getJobFilters().getJobFor());
    jobForPref.setEntryValues(response.getJobFilters().getJobFor());
    jobForPref.setPersistent(true);
    jobForPref.setSummary(joinSelected(jobForSet));

    classificationPref.setEntries(response.getJobFilters().getJobClassifications());
    classificationPref.setEntryValues(response.getJobFilters().getJobClassifications());
    classificationPref.setPersistent(true);
    classificationPref.setSummary(joinSelected(classificationSet));


    workTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override public boolean onPreferenceChange(final Preference preference, final Object newValue)
      {
        new StringBuilder()
            .append("worktype change, preference: ")
            .append(preference.getKey())
            .append(" new value: ")
            .append(newValue);
        // MultiSelectListPreference passes its new selection as a Set of strings; returning true
        // lets the preference store it.
        workTypePref.setSummary(joinSelected((Collection<String>) newValue));
        return true;
      }
    });
    jobForPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override public boolean onPreferenceChange(final Preference preference, final Object newValue)
      {
        jobForPref.setSummary(joinSelected((Collection<String>) newValue));
        return true;
      }
    });
    classificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override public boolean onPreferenceChange(final Preference preference, final Object newValue)
      {
        classificationPref.setSummary(joinSelected((Collection<String>) newValue));
        return true;
      }
    });
    // Canceling last keeps the dialog up until every preference is bound.
    progressDialog.cancel();

  }

  /**
   * For each of the three lists, this appends the saved values the response lacks, keeping the
   * response's order first. For example, response work types [A, B] with saved {B, C} become [A,
   * B, C]. The merged arrays are written back into the response's filter object.
   */
  public final void applyFiltersToResponse()
  {
    ArrayList<String> filterWorkTypes = new ArrayList<>( Arrays.asList(response.getJobFilters().getWorkTypes()) );
    ArrayList<String> filterJobFor = new ArrayList<>( Arrays.asList(response.getJobFilters().getJobFor()) );
    ArrayList<String> filterClassification = new ArrayList<>( Arrays.asList(response.getJobFilters().getJobClassifications()) );

    for( String value: workTypes )
    {
      if( !filterWorkTypes.contains( value ) )
      {
        filterWorkTypes.add( value );
      }
    }

    for( String value: jobForSet )
    {
      if( !filterJobFor.contains( value ) )
      {
        filterJobFor.add( value );
      }
    }
    for( String value: classificationSet )
    {
      if( !filterClassification.contains( value ) )
      {
        filterClassification.add( value );
      }
    }
    response.getJobFilters().setJobClassifications( filterClassification.toArray(new String[filterClassification.size()])  );
    response.getJobFilters().setJobFor( filterJobFor.toArray(new String[filterJobFor.size()])  );
    response.getJobFilters().setWorkTypes( filterWorkTypes.toArray(new String[filterWorkTypes.size()])  );

  }

  /**
   * An empty collection gives the "none" string. Otherwise each value is followed by ", " and the
   * last two characters are cut, so ["A", "B"] builds "A, B, " and returns "A, B".
   */
  public final String joinSelected(final Collection<String> array)
  {
    if (array.size() == 0)
    {
      return getString(R.string.none);
    }

    String wtSelection;
    StringBuilder stringBuilder = new StringBuilder();

    for (String s : array)
    {
      stringBuilder.append(s);
      stringBuilder.append(", ");
    }
    wtSelection = stringBuilder.toString();
    if (wtSelection.length() >= 2)
    {
      wtSelection = wtSelection.substring(0, wtSelection.length() - 2);
      return wtSelection;
    } else
    {
      return "";
    }

  }

}
