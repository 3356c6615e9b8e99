/*
 * Radio button that applies Material theming. The constructor wraps its context in the Material
 * theme overlay, reads buttonTint and useMaterialThemeColors from the attributes, and applies an
 * explicit tint at once. When the flag is set, attaching to a window installs a theme-derived
 * tint, but only if no tint is already present. That tint is built lazily and cached in
 * themeTintList.
 */
package ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.internal.ThemeEnforcement;
import androidx.core.widget.CompoundButtonCompat;

public class MaterialRadioButton extends AppCompatRadioButton {

    public static final int defStyleRes =
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    public boolean useMaterialThemeColors;
    /**
     * Row order matches the colors array built in getMaterialThemeColorsTintList: enabled checked,
     * enabled unchecked, disabled checked, disabled unchecked.
     */
    public static final int[][] stateSpecs = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    public ColorStateList themeTintList;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and reused afterwards, so theme colors are resolved against the view
        // only once.
        if (themeTintList == null) {
            int controlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int controlNormal = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int materialControlDisabled = MaterialColors.getColor(this, R.attr.colorSurface);

            int[] colors = new int[stateSpecs.length];
            // Each state color lays a control color over colorSurface: full opacity when enabled
            // and checked, 0.54 when enabled and unchecked, and 0.38 for both disabled states.
            colors[0] = MaterialColors.layer(materialControlDisabled, controlActivated, 1.0f);
            colors[1] = MaterialColors.layer(materialControlDisabled, controlNormal, 0.54f);
            colors[2] = MaterialColors.layer(materialControlDisabled, controlNormal, 0.38f);
            colors[3] = MaterialColors.layer(materialControlDisabled, controlNormal, 0.38f);

            themeTintList = new ColorStateList(stateSpecs, colors);
        }
        return themeTintList;
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

        // Uses the overlay-wrapped context from super, so the attributes below resolve with the
        // Material theme.
        context = getContext();

        int[] attributes = R.styleable.MaterialRadioButton;

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        attributes,
                        defStyleAttr,
                        defStyleRes);
        if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(context, a, R.styleable.MaterialRadioButton_buttonTint));
        }

        // Defaults to false, so the theme tint applies only when requested.
        useMaterialThemeColors =
                a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        a.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An explicit tint, such as buttonTint from the attributes, wins because the theme tint is
        // applied only when none is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off clears the tint to null rather than restoring an earlier tint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
