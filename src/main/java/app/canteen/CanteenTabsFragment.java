/*
 * Shows a canteen screen as a two-page pager that holds two DayMealsFragment instances: one for
 * today's meals and one for the upcoming days. The only difference between the two pages is the
 * "isTodayFragment" argument. onCreate builds the adapter and the tab list. onViewCreated attaches
 * both to the pager in the inflated layout and flattens the activity's app bar, so the layout's
 * own shadow view draws the shadow under the tabs instead. onDestroy restores that elevation and
 * drops its references. The options menu has an info item that opens a canteen info dialog, but
 * only while the shared CanteenInfoModel already holds data.
 */
package app.canteen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;

import app.managers.CanteenInfoModel;

import ui.canteen.CanteenInfoFragment;

import ui.tabs.TabPagerAdapter;

import java.util.ArrayList;

public class CanteenTabsFragment extends BaseFragment {

    public TabPagerAdapter adapter;

    public ViewPager pager;

    public ArrayList<TabPagerAdapter.TabInfo> tabs;

    public AppBarLayout appBar;

    /**
     * Both tabs use the same fragment class, and DayMealsFragment reads the boolean in each Bundle
     * in onCreate to choose between today and the future days. List order sets page order, so
     * today is the first page.
     */
    public final ArrayList<TabPagerAdapter.TabInfo> createTabs() {

        ArrayList<TabPagerAdapter.TabInfo> items = new ArrayList<TabPagerAdapter.TabInfo>();
        Bundle argsToday = new Bundle();
        argsToday.putBoolean("isTodayFragment", true);
        Bundle argsFuture = new Bundle();
        argsFuture.putBoolean("isTodayFragment", false);
        items.add(new TabPagerAdapter.TabInfo(getString(R.string.canteen_today), DayMealsFragment.class, argsToday));
        items.add(new TabPagerAdapter.TabInfo(getString(R.string.canteen_future), DayMealsFragment.class, argsFuture));

        return items;
    }

    /**
     * A reset of true gives an elevation of 8, and false gives 0. The activity's AppBarLayout is
     * preferred, and the support action bar is used when none was found. On platforms without
     * these methods the NoSuchMethodError is swallowed and the elevation stays as it was.
     */
    public final void setToolbarElevation(boolean reset) {

        float height =  reset ? 8 : 0;

        try {

            if (appBar != null) {

                appBar.setElevation(height);
                appBar.setTargetElevation(height);

            }
            else
                getSupportActionBar().setElevation(height);
        }
        catch (NoSuchMethodError ignored) {
            // No compat for Android < 5.0. Feature disabled...
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        adapter = new TabPagerAdapter(getChildFragmentManager());
        // The tabs are only built here; they are handed to the adapter in onViewCreated, after the
        // pager has the adapter.
        tabs = createTabs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_canteen_tabs, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This puts back the elevation of 8 that onViewCreated removed, so the activity's bar
        // keeps its shadow once this screen is gone.
        setToolbarElevation(true);
        tabs = null;
        adapter.clear();
        adapter = null;
        pager = null;
    }

    /**
     * Home finishes the hosting activity. Both branches for the info item return true, whether
     * they show the dialog or a toast, so the event counts as handled. Any other item returns
     * false, which leaves it to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            getSupportActivity().finish();
            return true;

        } else if (id == R.id.menu_item_info) {
            // The model is checked again here, since the item can still be tapped after the cached
            // info has gone away since the menu was last prepared.
            CanteenInfoModel model = CanteenInfoModel.getInstance();
            if (model.getCanteenInfo() == null) {
                Toast.makeText(getContext(), R.string.canteen_info_error_nocanteeninfo, Toast.LENGTH_SHORT).show();
                return true;
            }
            new CanteenInfoFragment().show(getChildFragmentManager(), "canteeninfodialog");
            return true;
        }

        return false;
    }

    /**
     * Runs again after every invalidateOptionsMenu, which DayMealsFragment calls after each load
     * or error. The menu is inflated only when the info item is missing, so repeated calls don't
     * add duplicate items. The icon is rebuilt on every pass, and the enabled state follows
     * whether the model currently holds canteen info.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        if (menu.findItem(R.id.menu_item_info) == null)
            getSupportActivity().getMenuInflater().inflate(R.menu.menu_canteen, menu);

        MenuItem infoItem = menu.findItem(R.id.menu_item_info);
        IconDrawable iconDrawable = new IconDrawable(getContext(), FontAwesomeIcons.fa_info)
                .colorRes(android.R.color.white)
                .actionBarSize();
        infoItem.setIcon(iconDrawable);

        // Enable info only if canteen info is available
        if (CanteenInfoModel.getInstance().getCanteenInfo() != null)
            infoItem.setEnabled(true);
        else
            infoItem.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The shadow view is read before the pager is set up, because it gets the elevation
        // removed from the app bar.
        View shadowView = view.findViewById(R.id.shadow_view);

        // The ViewPager instance stays in the root view
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter is attached to the pager first, and the tabs created in onCreate are given
        // to it afterwards.
        pager.setAdapter(adapter);
        adapter.setTabs(tabs);

        StringBuilder sb = new StringBuilder();
        sb.append("Is adapter: ").append(adapter);
        sb.append("Is pager: ").append(pager);

        // The app bar is looked up in the activity's layout and may be null, in which case
        // setToolbarElevation falls back to the action bar.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.toolbar_appbar);

        // Handle toolbar elevation for Tab layouts.
        if (android.os.Build.VERSION.SDK_INT >= 21) {

            // Disable toolbar elevation
            setToolbarElevation(false);
            // The shadow view takes the same elevation of 8 that the app bar lost, so the shadow
            // sits below the tab strip instead of above it.
            try {
                shadowView.setElevation(8);
            }
            catch(NoSuchMethodError ignored) {

            }

        }
    }
}
