/*
 * Hosts the main menu as swipeable tabs and wires the toolbar buttons. Creation runs in order:
 * onCreate builds the MainMenu whose segments define the tabs, onCreateView inflates the layout,
 * and onViewCreated calls initViews. initViews binds the tab pager, the tab indicator and the
 * activity's outer pager. The selected tab index is stored under the "last_tab" preference
 * whenever scrolling settles and again on destroy, and it is restored when the views are built.
 * The options-menu callback and onDestroy use views that initViews sets, so they need it to have
 * run first.
 */
package app.menu;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import app.util.FragmentNavigator;
import app.util.IconDrawables;
import app.util.PreferenceUtils;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.NameInfoFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.customviews.SlidingTabImageViewLayout;
import de.obretix.unidos.unidosnow.UnidosNowPager;

import map.overlay.IconProvider;

import settings.GeneralSettingsFragment;

import java.util.List;

public class MainTabsFragment extends BaseUnidosActivity {
    public ViewPager viewPager;
    public UnidosNowPager pager;
    public TabPagerAdapter adapter;
    public SlidingTabImageViewLayout tabIndicator;
    /**
     * Created in onCreate and read by initViews; its segment list decides the tab count and the
     * tab icons.
     */
    public MainMenu tabs;
    public Toolbar toolbar;

    public final void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);

        adapter = new TabPagerAdapter(getChildFragmentManager(), tabs.getSegments());

        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // A limit equal to the tab count keeps every tab's fragment alive once created, so
        // switching tabs never rebuilds them.
        viewPager.setOffscreenPageLimit(tabs.getSegments().size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            // Saving only in the idle state records the tab the user settled on, not the pages
            // passed during a swipe.
            @Override
            public void onPageScrollStateChanged(int state) {
                // save last tab
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    PreferenceUtils.putValue(getSupportActivity(), "last_tab", viewPager.getCurrentItem());
            }
        });

        // Defaults to the first tab when nothing has been stored yet.
        int lastShowedPosition = PreferenceUtils.getInt(getSupportActivity(), "last_tab", 0);
        viewPager.setCurrentItem(lastShowedPosition);

        //indicator for viewpager
        tabIndicator = view.findViewById(R.id.slidingTab);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_tabs_background));
        tabIndicator.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), android.R.color.white));

        // Looked up in the hosting activity rather than in this fragment's view; the day button
        // uses it to jump back to its first page.
        pager = (UnidosNowPager) getSupportActivity().findViewById(R.id.pager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        tabs = new MainMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes inflated menu entries so that only the toolbar's own buttons act. This method
        // reads toolbar, which initViews sets, so it needs the view to exist already.
        menu.clear();

        ImageButton dayButton = toolbar.findViewById(R.id.dayButton);
        ImageButton settingsButton = toolbar.findViewById(R.id.settingsButton);
        ImageButton extraButton = toolbar.findViewById(R.id.extrasButton);

        settingsButton.setImageDrawable(
                new IconDrawable(getSupportActivity(), MaterialIcons.md_settings)
                        .colorRes(R.color.main_toolbar_icon)
                        .sizeDp(24)
        );

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.showFragment(getSupportActivity(), GeneralSettingsFragment.class);
            }
        });

        extraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHolderActivity.startSupportFragmentActivity(getContext(), NameInfoFragment.class);
            }
        });

        dayButton.setImageDrawable(IconDrawables.createIcon(getSupportActivity(), MaterialIcons.md_view_day));
        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Smooth-scrolls the activity's outer pager to its first page; this does not
                // change the tab pager.
                pagerOf(MainTabsFragment.this).setCurrentItem(0, true);
            }
        });
    }

    @Override
    public void onSignInChanged(boolean isSignedIn) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No elevation for the main menu
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getSupportActionBar().setElevation(0f);

        new StringBuilder().append("Context inf: ").append(getLayoutInflater());
        new StringBuilder().append("Inflater: ").append(inflater);
        // Inflated without attaching, because the fragment machinery adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_main_tabs, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // save last tab
        PreferenceUtils.putValue(getSupportActivity(), "last_tab", viewPager.getCurrentItem());
    }


    @Override
    public void onPause() {
        super.onPause();
        LifecycleHooks.handle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleHooks.handle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Builds one MainMenuFragment per section and supplies each tab's icon through IconProvider.
     * Page titles are empty strings, so the only per-tab visual this adapter offers is the section
     * icon.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter implements IconProvider {
        public final List<MenuSection> sections;

        public TabPagerAdapter(FragmentManager fragmentManager, List<MenuSection> sections) {
            super(fragmentManager);
            this.sections = sections;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
            // The new fragment receives just the index, not the section itself.
            return MainMenuFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The tab count follows the section list passed in, which initViews takes from
            // tabs.getSegments().
            return sections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Drawable getIcon(int position) {
            return sections.get(position).getIcon();
        }
    }

    /**
     * Static accessor used by the day button's click listener to reach the outer pager.
     */
    public static UnidosNowPager pagerOf(MainTabsFragment t0) {
        return t0.pager;
    }

    public static ViewPager viewPagerOf(MainTabsFragment t0) {
        return t0.viewPager;
    }
}
