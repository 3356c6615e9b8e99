package de.obretix.unidos.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.obretix.unidos.R;

import map.overlay.IconProvider;

import slidingtabs.SlidingTabColorizer;
import slidingtabs.SlidingTabStrip;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via a {@link SlidingTabColorizer}, which provides you complete control over
 * which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int)},
 * providing the layout ID of your custom layout.
 */
public class SlidingTabImageViewLayout extends HorizontalScrollView {

    /**
     * The single child of this scroll view. Tabs are added in adapter order, so a tab's child
     * index equals its page index.
     */
    public final SlidingTabStrip tabStrip;

    public ViewPager viewPager;

    public ViewPager.OnPageChangeListener pageChangeListener;

    private PageChangeListener internalPageChangeListener;

    public int customTabViewId;

    /**
     * Left margin, in pixels, kept before the selected tab when scrolling.
     */
    public final int scrollOffset;

    public SlidingTabImageViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabImageViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);
        float scale = getResources().getDisplayMetrics().density;

        // 24dp converted to pixels. For example, density 2.0 gives 48 px.
        scrollOffset = (int) (24 * scale);

        tabStrip = new SlidingTabStrip(context);
        // MATCH_PARENT width, together with fill-viewport, makes the strip at least as wide as the
        // visible area.
        this.addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int)}.
     */
    public ImageView createTabView(Context context) {
        // Fallback tab when no custom layout is set. It is an ImageView because populateTabs casts
        // every tab to ImageView.
        ImageView tabView = new ImageView(context);
        try {
            TypedValue outValue = new TypedValue();
            // The resolved attribute supplies the tab background. A NotFoundException is
            // swallowed, so the tab is still created, only without that background.
            this.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            tabView.setBackgroundResource(outValue.resourceId);
        } catch (Resources.NotFoundException nfe) {
        }
        float scale = getResources().getDisplayMetrics().density;
        // 16dp of padding on every side. At density 3.0 that is 48 px.
        int padding = (int) (16 * scale);
        tabView.setPadding(padding, padding, padding, padding);
        tabView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Width 1 with weight 1 makes all tabs share the strip width equally, whatever the icon
        // size.
        tabView.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT, 1));
        return tabView;
    }

    /**
     * The adapter must also implement IconProvider, or the cast throws. A custom layout's root
     * must be an ImageView. Tabs are appended, so the strip must be empty first, as setViewPager
     * ensures.
     */
    public final void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final IconProvider iconProviderItem = (IconProvider) adapter;
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {

            View tabView = null;

            // 0 means no custom layout was set.
            if (customTabViewId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(customTabViewId, tabStrip,
                        false);
            }

            if (tabView == null) {
                // If there isn't a custom tab view, we can just create one
                tabView = createTabView(getContext());
            }
            ((ImageView)tabView).setImageDrawable(iconProviderItem.getIcon(i));

            // One listener is shared by all tabs. It identifies the clicked tab by its position in
            // the strip.
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    /**
     * positionOffset is in pixels and is added to the tab's left edge. An index outside the
     * strip's children is ignored.
     */
    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest scrolls to its exact left edge. For example, a tab at
            // left 300 with offset 0 and scrollOffset 48 scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab icons) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first. With a null pager the strip stays empty.
        tabStrip.removeAllViews();

        if (this.viewPager != null && internalPageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        internalPageChangeListener = null;

        this.viewPager = viewPager;
        if (viewPager != null) {
            internalPageChangeListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabs();
        }
    }

    /**
     * Set the custom {@link SlidingTabColorizer} to be used.
     *
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(SlidingTabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} that is notified after the internal
     * listener has updated the tab strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     */
    public void setCustomTabView(int layoutResId) {
        customTabViewId = layoutResId;
    }

    /**
     * @return the {@link SlidingTabStrip} within the {@link SlidingTabImageViewLayout}.
     */
    public SlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // When we're attached to the window, scroll to the current tab
        if (viewPager != null) {
            // Brings the current page's tab into view with no partial offset.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Reference comparison. The matching index is the page index because tabs were added
            // in page order.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last value passed to onPageScrollStateChanged. It starts at 0.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Pages without a matching tab are ignored, and the outer listener is not notified for
            // them.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The scrolled fraction of the current tab's width. For example, 0.5 on a 200 px tab
            // gives 100 px, so the strip follows the drag.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator and scroll are moved here only while scrollState equals
            // SCROLL_STATE_IDLE. In other states they follow onPageScrolled.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }


    }

}
