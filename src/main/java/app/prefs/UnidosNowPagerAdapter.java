/*
 * Supplies a two-page pager: index 0 returns the card list fragment and every other index returns
 * the info fragment.
 */
package app.prefs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.menu.MainTabsFragment;

public class UnidosNowPagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are created once with the adapter and returned on every getItem call, so each
     * page reuses the same instance.
     */
    public final UnidosNowListFragment listFragment = new UnidosNowListFragment();
    public final MainTabsFragment infoFragment = new MainTabsFragment();

    public UnidosNowPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return listFragment;
        }
        return infoFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
