/*
 * Supplies a Drawable for an integer type code, so callers can get icons without knowing how they
 * are built.
 */
package map.overlay;

import android.graphics.drawable.Drawable;

public interface IconProvider {

    Drawable getIcon(int type);

}
