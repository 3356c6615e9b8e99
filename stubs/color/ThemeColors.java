// Stand-in for MaterialColors.getColorStateList, which material 1.2.1 (the newest whose resources
// Debian's aapt compiles) does not have: resolves a theme colour attribute to a colour state list,
// or gives the default when the theme sets none.
package color;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

public class ThemeColors {

    public static ColorStateList getColorStateList(Context context, int attr, ColorStateList defaultValue) {
        ColorStateList colors = ThemeUtils.getThemeAttrColorStateList(context, attr);
        return colors != null ? colors : defaultValue;
    }
}
