/*
 * Stand-in for the tab colorizer of the sliding-tabs sample that SlidingTabImageViewLayout was
 * built on (the sample is not served by a registry): written from its callers.
 */
package slidingtabs;

/**
 * Picks the colours of a SlidingTabStrip by tab position.
 */
public interface SlidingTabColorizer {
    int getIndicatorColor(int position);

    int getDividerColor(int position);
}
