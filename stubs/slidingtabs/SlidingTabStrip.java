/*
 * Stand-in for the tab strip of the sliding-tabs sample that SlidingTabImageViewLayout was built on
 * (the sample is not served by a registry): written from its callers.
 */
package slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

/**
 * The row of tabs inside SlidingTabImageViewLayout. It draws a bar under the selected tab that
 * follows the pager while it scrolls, and a short divider between neighbouring tabs.
 */
public class SlidingTabStrip extends LinearLayout {
    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private final int dividerWidth;
    private int[] indicatorColors = {Color.WHITE};
    private int[] dividerColors = {Color.TRANSPARENT};
    private SlidingTabColorizer tabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    public SlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(3 * density);
        dividerWidth = Math.max(1, Math.round(density));
    }

    public void setCustomTabColorizer(SlidingTabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    public void setDividerColors(int... colors) {
        tabColorizer = null;
        dividerColors = colors;
        invalidate();
    }

    /** The pager is on page position, moved by offset (0..1) towards the next page. */
    public void onViewPagerPageChanged(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    private int getIndicatorColor(int position) {
        return tabColorizer != null ? tabColorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    private int getDividerColor(int position) {
        return tabColorizer != null ? tabColorizer.getDividerColor(position)
                : dividerColors[position % dividerColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        if (count == 0 || selectedPosition >= count)
            return;
        int height = getHeight();

        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        int color = getIndicatorColor(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < count - 1) {
            View next = getChildAt(selectedPosition + 1);
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
            color = ColorUtils.blendARGB(color, getIndicatorColor(selectedPosition + 1), selectionOffset);
        }
        paint.setColor(color);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        for (int i = 0; i < count - 1; i++) {
            int x = getChildAt(i).getRight();
            paint.setColor(getDividerColor(i));
            canvas.drawRect(x, height / 4f, x + dividerWidth, height * 3 / 4f, paint);
        }
    }
}
