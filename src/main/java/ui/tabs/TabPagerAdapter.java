/*
 * Pager adapter that turns a list of TabInfo entries into page titles and fragments. getItem
 * creates the tab's fragment class through its no-argument constructor and hands it the tab's
 * Bundle as arguments. setTabs and clear change the list and notify the pager.
 */
package ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public Context context;
    public ArrayList<TabInfo> tabs = new ArrayList<>();
    public final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm, Context context, ArrayList<TabInfo> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        new StringBuilder().append("Tabs: ").append(this.tabs);
    }

    /**
     * Leaves context null and tabs as an empty list until setTabs supplies entries.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return TabInfo.getTitle(tabs.get(position));
    }


    @Override
    public Fragment getItem(int position) {
        new StringBuilder().append("getItem: ").append(position);

        TabInfo tab = tabs.get(position);
        Fragment fragment;
        try {
            // Reflection needs a public no-argument constructor; if instantiation fails, the
            // exception is printed and null is returned.
            fragment = (Fragment) TabInfo.getFragmentClass(tab).newInstance();
            fragment.setArguments(TabInfo.getArgs(tab));
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setTabs(ArrayList<TabInfo> tabs){
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list object in place, and that object is the same list passed to the
        // constructor or to setTabs.
        tabs.clear();
        notifyDataSetChanged();
    }


    /**
     * Tab Definition Struct
     */
    public static class TabInfo {
        public final String title;
        public final Class<?> fragmentClass;
        public final Bundle args;


        public TabInfo(String title, Class<?> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        /**
         * Returns a raw Class, so the cast to Fragment in getItem is checked only at runtime.
         */
        public static Class getFragmentClass(TabInfo tab){
            return tab.fragmentClass;
        }

        public static Bundle getArgs(TabInfo tab){
            return tab.args;
        }

        public static String getTitle(TabInfo tab){
            return tab.title;
        }

    }
}
