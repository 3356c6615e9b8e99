/*
 * Wraps a MaterialShapeDrawable and forwards alpha, color filter, tint, bounds, drawable state and
 * shape appearance to it through a MaterialShapeState. onStateChange passes the new state to the
 * inner drawable and uses RippleUtils.isEnabledAndActive to recompute a flag, and draw paints the
 * shape only while that flag is set. Copies made through newDrawable or mutate get a new inner
 * drawable from the old one's constant state and keep the flag.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.TintAwareDrawable;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * Drawable that delegates to a shape drawable and draws it only while the state is enabled and
 * pressed, focused or hovered.
 */
public class ActiveShapeDrawable extends Drawable implements Shapeable, TintAwareDrawable {
    /**
     * Shared by every drawable made from the same constant state until mutate replaces it; all the
     * forwarding setters write to whatever instance it holds.
     */
    public MaterialShapeState state;

    /**
     * Guards mutate so the state is replaced at most once per drawable.
     */
    private boolean mutated;


    @Override
    public void draw(Canvas canvas) {
        // Example: the state set {enabled, pressed} draws, while {pressed} alone or {enabled}
        // alone draws nothing.
        if (state.enabledAndActive) {
            state.shapeDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.shapeDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.shapeDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opacity comes from the inner shape even while draw skips it.
        return state.shapeDrawable.getOpacity();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the inner drawable the same size as this one.
        state.shapeDrawable.setBounds(bounds);
    }

    @Override
    public boolean onStateChange(int[] state) {
        // Starts from the base class result and becomes true if the inner drawable reports a state
        // change.
        boolean handled = super.onStateChange(state);

        if (this.state.shapeDrawable.setState(state)) {
            handled = true;
        }

        boolean enabledAndActive = RippleUtils.isEnabledAndActive(state);
        // A change of the flag returns true, so the owner redraws even if nothing else changed.
        if (this.state.enabledAndActive != enabledAndActive) {
            this.state.enabledAndActive = enabledAndActive;
            return true;
        }

        return handled;
    }

    @Override
    public boolean isStateful() {
        // Always stateful, because visibility depends on the state set.
        return true;
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        // Returns the live state object, so copies are made from whatever state this drawable
        // holds at the time.
        return state;
    }

    /**
     * The first call swaps in a fresh state holding a new inner drawable, given the current bounds
     * and state. Later tint, alpha and bounds changes then stop reaching drawables that share the
     * old state.
     */
    @Override
    public ActiveShapeDrawable mutate() {
        if (!mutated) {
            state = new MaterialShapeState(state);
            state.shapeDrawable.setBounds(getBounds());
            state.shapeDrawable.setState(getState());
            mutated = true;
        }
        return this;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.shapeDrawable.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.shapeDrawable.setTintMode(tintMode);
    }

    @Override
    public void setTint(int tintColor) {
        state.shapeDrawable.setTint(tintColor);
    }

    /**
     * Constant state holding the shape drawable and whether it is currently drawn.
     */
    public static final class MaterialShapeState extends Drawable.ConstantState {
        public MaterialShapeDrawable shapeDrawable; // 用于绘制的形状drawable
        /**
         * Starts false and is changed only by onStateChange.
         */
        public boolean enabledAndActive;

        public MaterialShapeState(MaterialShapeDrawable drawable) {
            this.shapeDrawable = drawable;
            this.enabledAndActive = false;
        }

        public MaterialShapeState(MaterialShapeState orig) {
            // The copy gets a new inner drawable instance, made from the original's constant
            // state, plus the original's flag.
            this.shapeDrawable = (MaterialShapeDrawable) orig.shapeDrawable.getConstantState().newDrawable();
            this.enabledAndActive = orig.enabledAndActive;
        }

        @Override
        public int getChangingConfigurations() {
            // Returning 0 declares no configuration changes that this state depends on.
            return 0;
        }

        @Override
        public ActiveShapeDrawable newDrawable() {
            // Each new drawable gets its own copied state, so setters on it leave this one alone.
            return new ActiveShapeDrawable(new MaterialShapeState(this));
        }
    }

    public ActiveShapeDrawable(MaterialShapeState state) {
        this.state = state;
    }

    /**
     * Creates the drawable for the given shape appearance model.
     *
     * @param shapeAppearanceModel Model of shape.
     */
    public ActiveShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
        // The flag starts false, so nothing is drawn until a state change reports enabled together
        // with pressed, focused or hovered.
        this(
                new MaterialShapeState(new MaterialShapeDrawable(shapeAppearanceModel)));
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        state.shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
    }

    @Override
    public ShapeAppearanceModel getShapeAppearanceModel() {
        return state.shapeDrawable.getShapeAppearanceModel();
    }

}
