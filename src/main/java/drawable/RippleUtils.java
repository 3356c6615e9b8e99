package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import color.ThemeColors;

import com.google.android.material.R;

/**
 * Ripple helpers and the state check that decides when ActiveShapeDrawable draws.
 */
public class RippleUtils {
    public static final String TAG = RippleUtils.class.getSimpleName();

    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] HOVERED_FOCUSED_STATE_SET = {
            android.R.attr.state_hovered, android.R.attr.state_focused
    };
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] HOVERED_STATE_SET = {android.R.attr.state_hovered};
    public static final int[] SELECTED_PRESSED_STATE_SET = {
            android.R.attr.state_selected, android.R.attr.state_pressed
    };
    public static final int[] SELECTED_HOVERED_FOCUSED_STATE_SET = {
            android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused
    };
    public static final int[] SELECTED_FOCUSED_STATE_SET = {
            android.R.attr.state_selected, android.R.attr.state_focused
    };
    public static final int[] SELECTED_HOVERED_STATE_SET = {
            android.R.attr.state_selected, android.R.attr.state_hovered
    };

    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};

    public static final int[] ENABLED_PRESSED_STATE_SET = {
            android.R.attr.state_enabled, android.R.attr.state_pressed
    };

    /**
     * Evaluated once when the class loads.
     */
    public static final boolean LOLLIPOP_OR_LATER =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static class RippleHelper {
        public static Drawable createDrawable(Context context, int cornerSize) {
            return buildRipple(context, cornerSize);
        }

        /**
         * The mask limits where the ripple shows. Its white colour does not tint it. The oval is
         * inset by cornerSize on every side. For example, 48x48 bounds with cornerSize 8 give a
         * 32x32 oval.
         */
        private static Drawable buildRipple(Context context, int cornerSize) {
            // No mask color specified, use white as the default mask color.
            GradientDrawable mask = new GradientDrawable();
            mask.setColor(Color.WHITE);

            mask.setShape(GradientDrawable.OVAL);

            InsetDrawable insetDrawable = new InsetDrawable(mask, cornerSize, cornerSize, cornerSize, cornerSize);
            // Ripple colour comes from the theme's colorControlHighlight, falling back to fully
            // transparent. Content is null, so only the ripple itself is drawn.
            return new RippleDrawable(
                    ThemeColors.getColorStateList(
                            context, R.attr.colorControlHighlight, ColorStateList.valueOf(0)),
                    null,
                    insetDrawable);
        }
    }

    /**
     * Returns the given ripple color, or a transparent one if none is given.
     *
     * @param rippleColor a {@link ColorStateList} representing the ripple color.
     * @return the ripple color to use.
     */
    public static ColorStateList sanitizeRippleColor(ColorStateList rippleColor) {
        // Transparent as a fallback.
        if (rippleColor != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 22 && sdkInt <= 27 && Color.alpha(rippleColor.getDefaultColor()) == 0) {
                // The result of this lookup is not used.
                Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, 0));
            }
            // Any non-null input is returned unchanged on every API level. Only null is replaced.
            return rippleColor;
        }
        // Null input becomes a transparent list, so callers never receive null.
        return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    /**
     * Returns a Drawable for a new ripple effect.
     *
     * @param context    a {@link Context} to access resources from.
     * @param cornerSize inset of the oval mask on each side.
     * @return a {@link RippleDrawable} for a new ripple effect.
     */
    public static Drawable createRippleDrawable(Context context, int cornerSize) {
        return RippleHelper.createDrawable(context, cornerSize);
    }

    /**
     * True only if the set holds state_enabled plus at least one of focused, pressed or hovered,
     * in any order. {enabled, hovered} gives true. {pressed} alone, {enabled, selected} and an
     * empty array give false.
     */
    public static boolean isEnabledAndActive(int[] state) {
        boolean isStateEnabled = false;
        boolean isStateActive = false;

        for (int s : state) {
            if (s == android.R.attr.state_enabled) {
                isStateEnabled = true;
            } else if (s == android.R.attr.state_focused
                    || s == android.R.attr.state_pressed
                    || s == android.R.attr.state_hovered) {
                isStateActive = true;
            }
        }
        return isStateEnabled && isStateActive;
    }
}
