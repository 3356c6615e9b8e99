package app.prefs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.j0_2;

import app.menu.MainTabsFragment;

public class UnidosNowPagerAdapter extends j0_2 {
    public final UnidosNowListFragment listFragment = new UnidosNowListFragment();
    public final MainTabsFragment infoFragment = new MainTabsFragment();

    public UnidosNowPagerAdapter(e0_2 fm) {
        super(fm);
    }

    @Override
    public Fragment w(int i) {
        switch (i) {
            case 0:
                return listFragment;
        }
        return infoFragment;
    }

    @Override
    public int f() {
        return 2;
    }
}
