/*
 * Edits the timetable filters: semester, seminar groups, course type, course date range and, for
 * lecturers, an own-timetable checkbox. onCreate inflates the XML, reads "is_from_grades" and
 * registers with the timetable and error models. onViewCreated then binds the preferences, shows a
 * progress dialog and requests the seminar groups. Either onSeminargroupsLoaded fills the semester
 * and group lists, or onError shows an alert that closes the activity. Edits raise the
 * groupsChanged or filterRemoved flag, and onDestroy turns these into at most one local broadcast.
 */
package settings;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Seminargroups;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import app.managers.ErrorModel;
import app.managers.TimetableModel;
import app.managers.UserInfoManager;

import listeners.ChannelListener;
import listeners.SeminarGroupsListener;

import calendar.TimetableCalendarHelper;

import app.util.PreferenceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimetableSettingsFragment extends PreferenceFragment implements SeminarGroupsListener, ChannelListener {


    /**
     * Raised by semester, seminar-group and own-timetable changes; in onDestroy it outranks
     * filterRemoved.
     */
    public boolean groupsChanged = false;
    /**
     * Raised by course-type and course-date changes, including picking the custom date even if the
     * picker is then dismissed.
     */
    public boolean filterRemoved = false;
    /**
     * Read from the activity intent in onCreate; when true, the lecturer options and the course
     * type and date entries are removed.
     */
    public boolean fromGrades = false;

    public ListPreference semesterPreference;
    public ListPreference courseTypePreference;
    public ListPreference courseDatePreference;
    public MultiSelectListPreference seminarGroupPreference;
    public CheckBoxPreference showOwnTimetablePreference;
    public ProgressDialog progressDialog;
    /**
     * Created in initPreferences, so it is null until onViewCreated has run.
     */
    public TimetableCalendarHelper filterHelper;

    /**
     * Fills the semester list with three entries: automatic, the current semester and the other
     * one. The selection comes from the stored "semester" value, defaulting to "auto", so with
     * nothing stored the first entry is chosen. The group list is then refreshed for that
     * semester.
     */
    @Override
    public void onSeminargroupsLoaded(Seminargroups output) {
        if (progressDialog != null)
            progressDialog.dismiss();
        Log.d("Groups", "Groups: "+output);
        String currentValue = PreferenceUtils.getString(getActivity(), "semester", "auto");
        String[] labels = new String[]{getString(R.string.set_items_auto), output.getCurrent().getName(), output.getOther().getName()};
        String[] values = new String[]{"auto", output.getCurrent().getSemester(), output.getOther().getSemester()};
        // Entry values must be set before setValue, so the stored value can be matched to an
        // entry.
        semesterPreference.setEntryValues(values);
        semesterPreference.setEntries(labels);
        semesterPreference.setValue(currentValue);
        semesterPreference.setSummary(filterHelper.getSemesterName());
        semesterPreference.setEnabled(true);
        updateSeminarGroupPreference();
    }

    /**
     * Opens a date picker limited to the date range of the entries the helper returns for sync.
     * The picked day selects its whole week in the helper. The dropdown then shows the
     * current-week label if the helper reports that setting, and the custom label otherwise.
     */
    public final void showCourseDatePicker() {
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // setValue below is a programmatic call and does not invoke the change listener,
                // so picking a date does not reopen the picker.
                filterHelper.selectWeekOf(c.getTimeInMillis());
                if (filterHelper.getDateSetting().equals(getString(R.string.set_items_date_current))) {
                    courseDatePreference.setValue(getString(R.string.set_items_date_current));
                } else {
                    courseDatePreference.setValue(getString(R.string.set_items_date_custom));
                }
                courseDatePreference.setSummary(filterHelper.getWeekLabel());
            }
        };
        Date[] timeBound = filterHelper.getDateRange(filterHelper.getEntriesForSync());
        Date minDate = timeBound[0];
        Date maxDate = timeBound[1];
        // If either bound is missing, both become now, so only today can be picked.
        if (minDate == null || maxDate == null) {
            minDate = new Date();
            maxDate = new Date();
        }

        Log.d("Date",  "MinDate: "+ minDate+ " maxDate: "+ maxDate);

        Calendar calendar = Calendar.getInstance();
        // Falls back to now if no range has been stored yet.
        Long selectedDate = PreferenceUtils.getLong(getActivity(), "course_date_selected_range", calendar.getTimeInMillis());

        // The stored day is clamped into the allowed range. Example: with a range from 1 March to
        // 31 July and a stored 10 January, the picker opens on 1 March.
        if (selectedDate < minDate.getTime()) {
            selectedDate = minDate.getTime();
        } else if (selectedDate > maxDate.getTime()) {
            selectedDate = maxDate.getTime();
        }

        calendar.setTimeInMillis(selectedDate);
        DatePickerDialog picker = new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(minDate.getTime());
        picker.getDatePicker().setMaxDate(maxDate.getTime());
        picker.show();
    }

    /**
     * The cancel button and the back key both cancel the dialog, and cancelling finishes the
     * activity, so leaving during loading closes the settings screen.
     */
    public final ProgressDialog createProgressDialog() {
        ProgressDialog progDialog = new ProgressDialog(getActivity());
        progDialog.setTitle(getString(R.string.title_please_wait));
        progDialog.setMessage(getString(R.string.message_loading_items));
        progDialog.setCancelable(true);
        progDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        return progDialog;
    }

    /**
     * filterHelper is created first because the course-type and course-date setup and every
     * listener read from it. The progress dialog stays up until the seminar groups load or an
     * error arrives.
     */
    public final void initPreferences() {
        filterHelper = new TimetableCalendarHelper(getActivity());
        seminarGroupPreference = (MultiSelectListPreference) findPreference("seminargroup");
        semesterPreference = (ListPreference) findPreference("semester");
        courseTypePreference = (ListPreference) getPreferenceScreen().findPreference("course_type");
        courseDatePreference = (ListPreference) findPreference("course_date");
        showOwnTimetablePreference = (CheckBoxPreference) findPreference("showOwnTimetable");

        progressDialog = createProgressDialog();
        progressDialog.show();
        semesterPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                // The change listener runs before the framework persists the new value, so it is
                // stored here first; otherwise the helper would still read the old semester for
                // the summary and the group list.
                PreferenceUtils.putString(getActivity(), preference.getKey(), (String) value);
                semesterPreference.setSummary(filterHelper.getSemesterName());
                updateSeminarGroupPreference();
                groupsChanged = true;
                return true;
            }
        });

        seminarGroupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Stored here for the same reason, so the helper's label already reflects the new
                // selection.
                PreferenceUtils.putStringSet(getActivity(), preference.getKey(), (Set<String>) value);
                String title = filterHelper.getSeminargroupLabel();
                seminarGroupPreference.setSummary(title);
                groupsChanged = true;
                return true;
            }
        });

        showOwnTimetablePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The framework persists the checkbox after this returns true; the flag only makes
                // onDestroy broadcast a group change.
                groupsChanged = true;
                return true;
            }
        });

        initCourseTypePreference();

        initCourseDatePreference();

        /* remove lecturer options if user is no lecturer or the settings are opened from grades */
        if (!UserInfoManager.getInstance().isLecturer() || fromGrades){
            getPreferenceScreen().removePreference(showOwnTimetablePreference);
            // Forced off so the removed option cannot keep filtering the timetable.
            PreferenceUtils.putBoolean(getActivity(),"showOwnTimetable", false);
            getPreferenceScreen().removePreference(findPreference("category_lecturer"));
        }

        /* Remove irrelevant preferences from grades Timetable Settings */
        if (fromGrades){
            // The course type and date entries sit inside this category, so they are removed from
            // it rather than from the screen.
            PreferenceCategory preferenceScreen = (PreferenceCategory) findPreference("category_preferences");
            preferenceScreen.removePreference(courseTypePreference);
            preferenceScreen.removePreference(courseDatePreference);
        }
    }

    /**
     * Entries and values are the same localized labels, so the stored value is display text and is
     * compared through getString.
     */
    public final void initCourseDatePreference() {

        String currentValue = PreferenceUtils.getString(getActivity(), "course_date", getString(R.string.set_items_date_current));
        String[] labels = new String[]{getString(R.string.set_items_date_complete), getString(R.string.set_items_date_current), getString(R.string.set_items_date_custom)};
        courseDatePreference.setEntryValues(labels);
        courseDatePreference.setEntries(labels);
        courseDatePreference.setValue(currentValue);
        courseDatePreference.setSummary(filterHelper.getWeekLabel());


        courseDatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                Log.d("Pref", "Setting key: " + preference.getKey() + " value: " + value);
                filterRemoved = true;
                String dateTitleCustom = getString(R.string.set_items_date_custom);
                if (value.toString().equals(dateTitleCustom)) {
                    showCourseDatePicker();
                    // Returning false keeps the framework from storing the custom label itself;
                    // the picker's listener sets the value once a date is picked.
                    return false;
                } else {
                    // Stored before getWeekLabel so the summary describes the new choice.
                    PreferenceUtils.putString(getActivity(), preference.getKey(), (String) value);
                    courseDatePreference.setSummary(filterHelper.getWeekLabel());
                    return true;
                }
            }
        });

    }

    /**
     * The localized labels serve as the values here too, so the summary is just the raw value. The
     * new value is persisted by the framework after the listener returns true.
     */
    public final void initCourseTypePreference() {
        String currentValue = PreferenceUtils.getString(getActivity(), "course_type", getString(R.string.set_items_course_type_all));
        String[] labels = new String[]{
                getString(R.string.set_items_course_type_all),
                getString(R.string.set_items_course_type_lecture),
                getString(R.string.set_items_course_type_exercise)
        };
        courseTypePreference.setEntryValues(labels);
        courseTypePreference.setEntries(labels);
        courseTypePreference.setValue(currentValue);
        courseTypePreference.setSummary(currentValue);
        courseTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                courseTypePreference.setSummary((String) newValue);
                filterRemoved = true;
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Runs before the request so the progress dialog and filterHelper exist when the result or
        // an error arrives.
        initPreferences();

        TimetableModel.getInstance().loadSeminargroups();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.timetable_preferences);
        fromGrades = getActivity().getIntent().getBooleanExtra("is_from_grades", false);
        // Registered here and removed in onDestroy, so the fragment listens for its whole lifetime
        // and not just while resumed.
        TimetableModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimetableModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
        // Only one broadcast is sent. Example: if both the groups and the course type changed,
        // only SEMGROUPS_CHANGED goes out.
        if (groupsChanged) {
            Intent data = new Intent("de.obretix.unidos.SEMGROUPS_CHANGED");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
        } else if (filterRemoved) {
            Intent data = new Intent("de.obretix.unidos.FILTER_REMOVED");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
        }
    }

    @Override
    public void onTimetableEntriesLoaded(List<TimeTableEntry> entries) {

    }

    /**
     * Closes the progress dialog and shows the server message. Pressing OK or dismissing the alert
     * in any way finishes the activity, so the settings cannot be used after an error.
     */
    @Override
    public void onError (final int statusCode, final String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setTitle(R.string.alert_title_server_failed);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getActivity().finish();
            }
        });
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The options are the seminar groups of the currently chosen semester, and the checked items
     * are the helper's stored selection. It runs after loading and after each semester change, so
     * the list always follows the semester.
     */
    public final void updateSeminarGroupPreference() {
        final String description = filterHelper.getSeminargroupLabel();
        List<String> filteredGroups = filterHelper.getSelectedSeminargroups();
        List<String> filterSet = filterHelper.getSemesterGroups();
        String[] groups = filterSet.toArray(new String[filterSet.size()]);
        seminarGroupPreference.setEntryValues(groups);
        seminarGroupPreference.setEntries(groups);
        seminarGroupPreference.setSummary(description);
        seminarGroupPreference.setValues(new HashSet<String>(filteredGroups));
        seminarGroupPreference.setEnabled(true);
    }
}
