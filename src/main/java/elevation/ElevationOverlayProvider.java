/*
 * Tints Material surface colors by elevation. The theme constructor reads the overlay flag,
 * overlay color, accent color, surface color and display density, defaulting to false and 0.
 * compositeSurface and compositeIfNeeded change only colors that match the surface color once
 * alpha is ignored. They layer the overlay color with an alpha that grows with elevation and, when
 * an accent is set, a faint accent on top.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider
{
   /**
    * Rounds to 5; it is used as the accent's alpha out of 255.
    */
   public static final int FIVE_UNIT_OFFSET = (int) Math.round(5.1000000000000005D);
   public final int accentColor;
   public final float density;
   public final boolean enabled;
   public final int overlayColor;
   public final int surfaceColor;

   public ElevationOverlayProvider(Context context)
   {
      this(
              MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
              MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
              MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
              MaterialColors.getColor(context, R.attr.colorSurface, 0),
              context.getResources().getDisplayMetrics().density);
   }

   // overlay alpha grows logarithmically with the elevation, capped at 1
   public float calculateOverlayAlpha(float elevation) {
      float density = this.density;
      if (!(density <= 0.0F) && !(elevation <= 0.0F)) {
         // Example: elevation 8 at density 2 gives log1p(4) of about 1.609; times 4.5 plus 2 is
         // about 9.24, so the alpha is about 0.092. Zero or negative elevation or density gives 0.
         return Math.min((((float)Math.log1p(elevation / density) * 4.5F) + 2.0F) / 100.0F, 1.0F);
      } else {
         return 0.0F;
      }
   }

   public int compositeOverlay(int color, float elevation) {
      float overlayAlpha = this.calculateOverlayAlpha(elevation);
      int alpha = Color.alpha(color);
      // The color is composited as opaque and its original alpha is put back at the end, so
      // elevation never changes transparency.
      color = ColorUtils.setAlphaComponent(color, 255);
      color = MaterialColors.layer(color, this.overlayColor, overlayAlpha);
      if (overlayAlpha > 0.0F) {
         int accent = this.accentColor;
         if (accent != 0) {
            accent = ColorUtils.setAlphaComponent(accent, FIVE_UNIT_OFFSET);
            color = MaterialColors.layer(color, accent);
         }
      }

      return ColorUtils.setAlphaComponent(color, alpha);
   }

   public int compositeIfNeeded(int color, float elevation) {
      boolean enabled = this.enabled;
      if (enabled && this.isSurfaceColor(color)) {
         color = this.compositeOverlay(color, elevation);
      }

      return color;
   }

   public int compositeSurface(float elevation) {
      return this.compositeIfNeeded(this.surfaceColor, elevation);
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public final boolean isSurfaceColor(int color) {
      boolean surface;
      // Only the input's alpha is forced to 255 before it is compared with the stored surface
      // color.
      if (ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor) {
         surface = true;
      } else {
         surface = false;
      }

      return surface;
   }

   public ElevationOverlayProvider(boolean enabled, int overlayColor, int accentColor, int surfaceColor, float density) {
      this.enabled = enabled;
      this.overlayColor = overlayColor;
      this.accentColor = accentColor;
      this.surfaceColor = surfaceColor;
      this.density = density;
   }
}
