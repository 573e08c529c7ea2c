/*
 * Tints backgrounds that match the theme's surface color, depending on elevation, using Material
 * attributes and color blending. applyOverlay returns any other color unchanged, and every color
 * unchanged when the feature is off; otherwise compositeOverlay blends in theme colors with an
 * alpha that grows logarithmically with elevation.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialAttributes;
import app.res2.AttrIds;

public class ElevationOverlay {

  /**
   * 2% of 255 is 5.1, which rounds to 5. That is the fixed alpha of the second overlay layer.
   */
  private static final int OVERLAY_ALPHA = (int) Math.round(255 * 0.02);
  private final boolean enabled;
  private final int backgroundColor;
  private final int overlayColor;
  private final int surfaceColor;
  private final float density;

  public ElevationOverlay(Context context) {
    this(
        MaterialAttributes.resolveBoolean(context, AttrIds.overlayEnabled, false),
        MaterialColors.getColor(context, AttrIds.backgroundColor, 0),
        MaterialColors.getColor(context, AttrIds.overlayColor, 0),
        MaterialColors.getColor(context, AttrIds.surfaceColor, 0),
        context.getResources().getDisplayMetrics().density);
  }

  public ElevationOverlay(
      boolean enabled, int backgroundColor,  int overlayColor, int surfaceColor, float density) {
    this.enabled = enabled;
    this.backgroundColor = backgroundColor;
    this.surfaceColor = surfaceColor;
    this.overlayColor = overlayColor;
    this.density = density;
  }


  private boolean isSurfaceColor(int color) {
    // The input's alpha is forced to 255 first, so a translucent surface color still matches.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  public float calculateOverlayAlpha(float elevation) {
    if (density <= 0 || elevation <= 0) {
      return 0;
    }

    // The alpha in percent is 4.5 * ln(1 + elevation/density) + 2, then it is divided by 100 and
    // capped at 1. Example: elevation 8 at density 2 gives 4.5 * ln 5 + 2 ≈ 9.24, so the fraction
    // is 0.0924.
    float alpha = (4.5f * ((float) Math.log1p(elevation / density))) + 2f;
    return Math.min(alpha / 100, 1f);
  }

  public int compositeOverlay(int backgroundColor, float elevation) {
    float overlayAlphaFraction = calculateOverlayAlpha(elevation);
    int backgroundAlpha = Color.alpha(backgroundColor);
    int opaqueBackgroundColor = androidx.core.graphics.ColorUtils.setAlphaComponent(backgroundColor, 255);
    // The parameter shadows the field. this.backgroundColor, the theme color, is layered over an
    // opaque copy of the input, and the input's own alpha is restored at the end.
    int compositeColor = MaterialColors.layer(opaqueBackgroundColor, this.backgroundColor, overlayAlphaFraction);
    if (overlayAlphaFraction > 0.0f && overlayColor != 0) {
      compositeColor =
          MaterialColors.layer(
              compositeColor, androidx.core.graphics.ColorUtils.setAlphaComponent(
                      overlayColor, OVERLAY_ALPHA));
    }
    return androidx.core.graphics.ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
  }

  public int applyOverlay(int backgroundColor, float elevation) {
    if (enabled && isSurfaceColor(backgroundColor)) {
      return compositeOverlay(backgroundColor, elevation);
    }
    return backgroundColor;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
