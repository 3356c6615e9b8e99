package compat;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Sets an AppBarLayout's shadow. The layout drives its elevation through a state list animator,
 * so a fixed elevation is given to it as a one-state animator.
 */
public class AppBarElevationHelper {
    public static void setElevation(AppBarLayout appBar, int dp) {
        float px = dp * appBar.getResources().getDisplayMetrics().density;
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[0], ObjectAnimator.ofFloat(appBar, "elevation", px).setDuration(0));
        appBar.setStateListAnimator(animator);
    }
}
