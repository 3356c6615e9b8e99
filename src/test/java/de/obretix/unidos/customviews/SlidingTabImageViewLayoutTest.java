package de.obretix.unidos.customviews;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import map.overlay.IconProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabImageViewLayoutTest {

    static class IconPages extends PagerAdapter implements IconProvider {
        final Drawable[] icons = {new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3)};

        @Override public int getCount() { return icons.length; }
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        @Override public Drawable getIcon(int type) { return icons[type]; }
        @Override public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Test
    public void showsOneIconTabPerPageAndATapOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        IconPages pages = new IconPages();
        pager.setAdapter(pages);
        SlidingTabImageViewLayout tabs = new SlidingTabImageViewLayout(activity, null);
        tabs.setViewPager(pager);

        assertEquals(3, tabs.getTabStrip().getChildCount());
        assertSame(pages.icons[1], ((ImageView) tabs.getTabStrip().getChildAt(1)).getDrawable());

        tabs.getTabStrip().getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
