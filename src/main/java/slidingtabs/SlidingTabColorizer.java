package slidingtabs;

/**
 * Picks the colours of a SlidingTabStrip by tab position.
 */
public interface SlidingTabColorizer {
    int getIndicatorColor(int position);

    int getDividerColor(int position);
}
