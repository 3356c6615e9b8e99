package parallax;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Main container for applying parallax to a view
 */
public abstract class ParallaxTarget {
    /**
     * Held weakly so a recycled or detached row can be collected. Every use checks get() for null.
     */
    public WeakReference<View> viewRef;
    public int counter = 0;
    public List<Animation> animations = new ArrayList<>();
    /**
     * When set, alpha and translation are applied to the view's properties instead of animations.
     */
    public static boolean useNativeAnimation = true;


    public synchronized void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public void addFadeAnimation(View view, float alphaValue) {
        addAnimation(new AlphaAnimation(alphaValue, alphaValue));
    }


    /**
     * Queued animations are applied and cleared only while the view is alive. If it is gone, the
     * queue is kept.
     */
    public synchronized void commitAnimations() {
        View view = viewRef.get();
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            for (Animation a : animations) {
                if (a != null)
                    animationSet.addAnimation(a);
            }
            // Zero duration with fill-after makes the end state appear immediately and stay after
            // the set ends.
            animationSet.setDuration(0);
            animationSet.setFillAfter(true);
            view.setAnimation(animationSet);
            animationSet.start();
            animations.clear();
        }
    }

    public abstract void translateView(View view, float translation);


    public ParallaxTarget(View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * @param view the view to be compaired
     * @return if the view has the same reference as the current target view
     */
    public boolean isSameView(View view) {
        // viewRef is checked for null before get(); get() is called twice and may differ between
        // the calls.
        return view != null /* We do not compere null references */ && null != viewRef /* During other thread access */
                && viewRef.get() != null && viewRef.get().equals(view);
    }

    public void applyAlpha(float alphaValue) {
        View view = viewRef.get();
        if (view == null) return;
        // In native mode nothing is queued, so commitAnimations applies an empty set.
        if (useNativeAnimation) {
            view.setAlpha(alphaValue);
        } else {
            addFadeAnimation(view, alphaValue);
        }
    }

    /**
     * setTranslationY needs API level 11.
     */
    @SuppressLint("NewApi")
    public void applyTranslation(float translation) {
        View view = viewRef.get();
        if (view == null) return;
        if (useNativeAnimation) {
            view.setTranslationY(translation);
        } else {
            translateView(view, translation);
        }
    }

    public void setView(View view) {
        viewRef = new WeakReference<>(view);
    }
}
