/*
 * ViewPager whose swiping can be switched off with setSwipeable. While it is off, both touch
 * methods return false without calling ViewPager, so drags never change pages. getAdapter casts to
 * UnidosNowPagerAdapter, so the pager must be given that adapter type.
 */
package de.obretix.unidos.unidosnow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.prefs.UnidosNowPagerAdapter;

public class UnidosNowPager extends ViewPager {

    /**
     * Starts true, so the pager swipes until told otherwise.
     */
    private boolean swipeable = true;

    public UnidosNowPager(Context context, AttributeSet attributeSet){
        super(context,attributeSet);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    public void setSwipeable(boolean swipeable){
        this.swipeable = swipeable;

    }

    @Override
    public UnidosNowPagerAdapter getAdapter() {
        return (UnidosNowPagerAdapter) super.getAdapter();
    }
}
