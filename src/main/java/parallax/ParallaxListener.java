package parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nirhart.parallaxscroll.R;

/**
 * Parallax Scroller logic.
 */
public class ParallaxListener implements AbsListView.OnScrollListener {
    public ListView listView;
    public boolean animate;
    /**
     * Speed Factor, determenis translation computation.
     */
    public float speedFactor = 1.9f;
    /**
     * Alpha factor. Setting it to -1.0f disables fading.
     */
    public float alphaScale = -1.0f;

    public AbsListView.OnScrollListener scrollListener = null;

    /**
     * Current listItem translation
     */
    public ParallaxTarget target;

    public ParallaxListener(Context context, AttributeSet attrs, ListView listView) {
        initFromAttributes(context, attrs, listView);
    }

    public void attachView(View view) {
        createTarget(view);
    }

    public void createTarget(View view) {
        target = new TranslateTarget(view);
    }

    /**
     * Applies tanslation (with animation or scroll-offset)
     */
    public final void animateScroll() {
        if (listView.getChildCount() > 0) {
            // Positive when the first visible child has scrolled above the list's top edge. Only
            // offsets of zero or more are applied.
            int scrollY = -listView.getChildAt(0).getTop();
            if (scrollY >= 0) {
                ensureTarget();
                applyOffset(scrollY);
            }
        }
    }

    /**
     * Ensures that item in target is the first item in list
     */
    public final void ensureTarget() {
        // List rows are recycled, so the target is rebound whenever the first child is a different
        // view than the one tracked.
        if (target == null || !target.isSameView(listView.getChildAt(0))) {
            if (target != null) {
                // Resets previous target
                resetTarget();
                // The rebind comes after resetTarget, because the reset must act on the old view
                // so it does not keep its offset and fade.
                target.setView(listView.getChildAt(0));
            } else {
                target = new TranslateTarget(listView.getChildAt(0));
            }
        }
    }

    /**
     * Applies translation to the current target only
     */
    public final void applyScrollOffset() {
        if (target == null) return;
        int scrollY = 0;
        if (listView.getChildCount() > 0) {
            scrollY = -listView.getChildAt(0).getTop();

            if (scrollY >= 0) {
                applyOffset(scrollY);
            }
        }
    }

    /**
     * Init From XML attributes
     *
     * @param context  the context
     * @param attrs    the XML attributes
     * @param listView the list (or subclass) that we will setOnScrollListener to.
     */
    public void initFromAttributes(Context context, AttributeSet attrs, ListView listView) {
        this.listView = listView;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScroll);
        // Values are read by index in R.styleable.ParallaxScroll. Reordering that styleable
        // changes which attribute lands in which field.
        speedFactor = a.getFloat(0, 1.9f);
        alphaScale = a.getFloat(1, -1.0f);
        animate = a.getBoolean(4, false);
        // The TypedArray must not be touched after recycle.
        a.recycle();
    }

    public void updateParallax() {
        if (animate) {
            animateScroll();
        } else {
            // Only moves a target already set through attachView or createTarget. It never rebinds
            // to the current first child.
            applyScrollOffset();
        }
    }


    /**
     * Resets view to original state:
     * with no translation and solid
     */
    public final void resetTarget() {
        target.applyTranslation(0);
        // -1.0f is a sentinel compared exactly. Any other value, including other negatives,
        // enables fading.
        if (alphaScale != -1.0f) {
            target.applyAlpha(1);
        }
        target.commitAnimations();
    }

    /**
     *
     * Applies offset
     *
     * @param scrollY FirstItemView's distanceFrom Top
     */
    public final void applyOffset(int scrollY) {
        // With scrollY 190 and speedFactor 1.9 the view is shifted down by 100, so it lags the
        // scroll by about half.
        float translationY = scrollY / speedFactor;
        target.applyTranslation(translationY);
        if (alphaScale != -1.0f) {
            float alphaValue = 1;
            if (scrollY <= 0)
                alphaValue = 1f;
            else {
                // With alphaScale 1, scrollY 200 gives alpha 0.5 and scrollY 50 gives 2.0. The
                // result is passed on without clamping.
                alphaValue = 100f / (scrollY * alphaScale);
            }
            target.applyAlpha(alphaValue);
        }
        target.commitAnimations();
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Instead of {@link AbsListView.OnScrollListener}
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItems) {
        // The parallax update runs before the event is forwarded to the chained listener.
        updateParallax();
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisible, visibleItemCount, totalItems);
        }
    }

    /**
     * Instead of {@link AbsListView.OnScrollListener}
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    public class TranslateTarget extends ParallaxTarget {

        public TranslateTarget(View view) {
            super(view);
        }

        @Override
        public void translateView(View view, float translation) {
            // Equal from and to values make a fixed offset rather than motion. commitAnimations
            // gives it zero duration and fill-after.
            addAnimation(new TranslateAnimation(0, 0, translation, translation));
        }
    }

}
