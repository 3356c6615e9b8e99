/*
 * Lists job offers and opens a detail screen for the tapped one. The fragment registers with
 * JobMarketModel and ErrorModel in onCreate and unregisters in onDestroy. onViewCreated and
 * pull-to-refresh start a load, and the result returns through onJobsLoaded or onError. The raw
 * offers are kept in `offers`, while the adapter shows them after JobOfferFilter has applied the
 * saved filters. The search box queries the raw list, and the search and settings items are
 * enabled only when the last load returned at least one offer.
 */
package jobs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.joanzapata.iconify.fonts.MaterialIcons;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.JobMarketResponse;
import de.obretix.unidos.model.POJOS.JobOffer;

import app.managers.ErrorModel;
import app.managers.JobMarketModel;

import app.list.BaseListFragment;
import app.list.SectionAdapter;

import listeners.ChannelListener;
import listeners.JobMarketListener;

import app.util.FragmentNavigator;
import app.util.IconDrawables;

import adapter.JobOfferAdapter;
import jobs.filter.JobOfferFilter;

import java.util.ArrayList;
import java.util.List;

public class JobOffersFragment extends BaseListFragment
    implements JobMarketListener, ChannelListener
{
  public JobOfferAdapter adapter;
  public JobOfferFilter filter;

  public List<JobOffer> offers = new ArrayList<>();

  public boolean isTablet;

  /**
   * The bundle carries exactly the four keys JobOfferDetailFragment.onCreate reads; "htmlText"
   * must be present or the detail screen ignores all four.
   */
  public SectionAdapter.OnItemClickListener itemClickListener = new SectionAdapter.OnItemClickListener()
  {
    @Override public void onItemClick(View itemView, int position)
    {
      JobOffer offer = adapter.getItem(position);

      Bundle bundle = new Bundle();
      bundle.putString("htmlText", offer.getHtmlContent());
      bundle.putString("link", offer.getLink());
      bundle.putString("title", offer.getTitle());
      bundle.putString("imageUrl", offer.getImageUrl());

      FragmentNavigator.startHolderWithTitle(
          getSupportActivity(),
          offer.getTitle(),
          JobOfferDetailFragment.class,
          bundle
      );
    }
  };

  @Override public View onCreateContentView(final LayoutInflater inflater, final ViewGroup
      container, final Bundle
                                                  savedInstanceState, final RecyclerView
                                                  recyclerView, final ViewGroup toolbarContainer,
                                               SwipeRefreshLayout swipeRefresh)
  {
    // The adapter exists only after this runs, and onResume, onQueryTextChange and onJobsLoaded
    // all use it, so it must run before any of them.
    recyclerView.setAdapter(adapter = new JobOfferAdapter(getSupportActivity()));
    adapter.setOnItemClickListener(itemClickListener);

    return null;
  }

  /**
   * A swipe reload goes through the same model call as the first load, so its result also arrives
   * via onJobsLoaded or onError.
   */
  @Override public void onRefresh()
  {
    JobMarketModel.getInstance().loadJobOffers();
  }

  @Override public void onCreate(
      @Nullable
          Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Registering in onCreate, before onViewCreated starts the first load, ensures that load's
    // response or error is delivered here.
    JobMarketModel.getInstance().addListener(this); // register to model
    ErrorModel.getInstance().addListener(this);

    isTablet = getResources().getBoolean(R.bool.is_tablet);

    // The filter is created once and applied to each response in onJobsLoaded.
    filter = new JobOfferFilter(getContext());


  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    JobMarketModel.getInstance().removeListener(this); // unregister to model
    ErrorModel.getInstance().removeListener(this); // unregister to model
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {

    switch (item.getItemId())
    {
      case android.R.id.home:
        new StringBuilder()
            .append("MainMenu: R.id.home got clicked backstackCount: ")
            .append(getFragmentManager().getBackStackEntryCount());

        // Home is not handled here; the superclass decides what back navigation does.
        return super.onOptionsItemSelected(item);
      case R.id.settings:
        // The preferences screen reloads offers on its own, so nothing from this list is passed in
        // the empty bundle.
        FragmentNavigator.showFragmentWithTitleResource(
            getSupportActivity(),
            R.string.job_preferences,
            JobPreferencesFragment.class,
            new Bundle()
        );
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }

  }

  @Override public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // Clearing before inflating keeps repeated invalidations from stacking duplicate search and
    // settings items.
    menu.clear();

    getSupportActivity().getMenuInflater().inflate(R.menu.actionbar_joboffers, menu);

    final MenuItem searchItem = menu.findItem(R.id.search);
    final MenuItem settingsItem = menu.findItem(R.id.settings);

    // `offers` starts empty and holds the unfiltered list, so both items stay disabled until a
    // load returns offers; a response of 5 offers all removed by the filter still leaves them
    // enabled.
    boolean disableMenu = offers.size() == 0;

    searchItem.setEnabled(!disableMenu);
    settingsItem.setEnabled(!disableMenu);

    searchItem.setIcon(IconDrawables.createIcon(getContext(),
        MaterialIcons.md_search
    ));
    settingsItem.setIcon(IconDrawables.createIcon(
        getContext(),
        MaterialIcons.md_settings
    ));

    final SearchView searchView = (SearchView) searchItem.getActionView();
    searchView.setIconifiedByDefault(true);
    searchView.setSubmitButtonEnabled(false);
    searchView.setIconified(true);
    searchView.setQueryRefinementEnabled(true);
    searchView.setActivated(false);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override public boolean onQueryTextChange(final String newText)
      {
        new StringBuilder().append("onQueryTextChange: ").append(newText);
        // The query runs against the unfiltered `offers` from the last load, not the adapter's
        // filtered items.
        adapter.filterByQuery(offers, newText);
        // Found offers show the list, also where the filters had hidden every offer.
        if (adapter.getItemCount() > 0) showEmptyState(false);

        return true;
      }

      // Returning true consumes the submit, so SearchView performs no default action such as
      // launching a search intent.
      @Override public boolean onQueryTextSubmit(final String query)
      {
        //need to override this too
        return true;
      }
    });

  }

  @Override public void onResume()
  {
    super.onResume();
    // This runs on every return to the foreground, including coming back from the detail or
    // preferences screen.
    adapter.refresh();
  }

  @Override public void onViewCreated(View view, Bundle savedBundleState)
  {
    super.onViewCreated(view, savedBundleState);

    // The refresh indicator stays on until onJobsLoaded or onError turns it off.
    setRefreshing(true);

    JobMarketModel.getInstance().loadJobOffers();
  }

  @Override public void onError(final int code, final String details)
  {
    setRefreshing(false);
    showEmptyState(true);
    // The error text from ErrorModel becomes the second line of the empty-state title.
    setTitleText(getString(R.string.error_network), details);
  }

  @Override public void onJobsLoaded(final JobMarketResponse response)
  {
    setRefreshing(false);
    offers = response.getJobOffers();
    // A null list becomes empty, so the size check in onPrepareOptionsMenu always has a list to
    // read.
    if (offers == null) offers = new ArrayList<>();
    if (offers == null || offers.size() == 0)
    {
      setTitles(R.string.error_network, R.string.empty);
      showEmptyState(true);
      // This path returns before the menu is invalidated, so the items keep the enabled state from
      // the previous preparation.
      return;
    } else
    {
      // If the filter removes every offer, the list shows the all-filtered message while `offers`
      // still holds them all for search.
      List<JobOffer> filteredList = filter.filter(response.getJobOffers());
      if (filteredList.size() == 0)
      {
        setTitles(R.string.error_network, R.string.all_filtered);
        showEmptyState(true);
      } else
      {
        adapter.setItems(filteredList);
        showEmptyState(false);
      }
      // Invalidating re-runs onPrepareOptionsMenu, so the enabled state follows the new `offers`
      // size.
      getSupportActivity().supportInvalidateOptionsMenu();
    }
  }
}
