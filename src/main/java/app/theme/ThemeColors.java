/*
 * Resolves theme attributes to colours and mixes colours. Lookups go through ThemeAttributes, and
 * resolveTypedColor then reads either the referenced colour resource or the inline data. The
 * nullable and OrDefault variants fall back when ThemeAttributes.resolve returns null. The
 * blending helpers scale alpha and composite colours with ColorUtils.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {

    /**
     * Multiplies the existing alpha by the new one instead of replacing it, with integer division
     * truncating. For example, alpha 128 combined with 128 gives 128 * 128 / 255 = 64.
     */
    public static int withAlpha(int color, int alpha) {
        int baseAlpha = Color.alpha(color);
        int combinedAlpha = baseAlpha * alpha / 255;
        return ColorUtils.setAlphaComponent(color, combinedAlpha);
    }

    public static int resolveColorOrDefault(Context context, int attr, int fallback) {
        Integer colorValue = resolveColorAttr(context, attr);
        return colorValue != null ? colorValue : fallback;
    }

    public static int resolveColorByName(Context context, int attr, String fallbackHex) {
        TypedValue typedValue = ThemeAttributes.resolveTypedValueOrThrow(context, attr, fallbackHex);
        return resolveTypedColor(context, typedValue);
    }

    public static int resolveViewColor(View view, int attr) {
        TypedValue typedValue = ThemeAttributes.resolveTypedValueOrThrow(view, attr);
        return resolveTypedColor(view.getContext(), typedValue);
    }

    public static int resolveViewColorOrDefault(View view, int attr, int fallback) {
        return resolveColorOrDefault(view.getContext(), attr, fallback);
    }

    /**
     * Returns null only when the attribute does not resolve; otherwise resolveTypedColor picks
     * between the resource and inline data.
     */
    public static Integer resolveColorAttr(Context context, int attr) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attr);
        if (typedValue == null) {
            return null;
        }
        return resolveTypedColor(context, typedValue);
    }

    /**
     * A referenced resource wins over inline data. Inline data is wrapped as a single-colour list,
     * but a data value of 0 returns null, the same as an unresolved attribute.
     */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attr);
        if (typedValue == null) {
            return null;
        }

        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }

        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }

        return null;
    }

    public static boolean isLightColor(int color) {
        // A color value of 0 is never treated as light, whatever luminance ColorUtils.calculateLuminance would report.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /**
     * The arguments reach ColorUtils.compositeColors in reverse order, base first.
     */
    public static int overlayColor(int overlay, int base) {
        return ColorUtils.compositeColors(base, overlay);
    }

    /**
     * Scales the overlay's own alpha by the ratio, e.g. alpha 255 at 0.4 becomes round(102.0) =
     * 102. Because overlayColor swaps its arguments, passing baseColor first ends with the scaled
     * overlay drawn as foreground over baseColor. setAlphaComponent throws if the scaled alpha
     * leaves 0 to 255, so the ratio must keep it in that range.
     */
    public static int blendColorsWithRatio(int baseColor, int overlayColor, float overlayRatio) {
        int adjustedOverlay = ColorUtils.setAlphaComponent(overlayColor, Math.round(overlayRatio * Color.alpha(overlayColor)));
        return overlayColor(baseColor, adjustedOverlay);
    }

    /**
     * Both attributes are resolved through resolveViewColor, with no fallback colour, before being
     * blended.
     */
    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float overlayRatio) {
        int baseColor = resolveViewColor(view, baseAttr);
        int overlayColor = resolveViewColor(view, overlayAttr);
        return blendColorsWithRatio(baseColor, overlayColor, overlayRatio);
    }

    public static int resolveTypedColor(Context context, TypedValue typedValue) {
        // A non-zero resourceId means the attribute points at a colour resource, which is loaded
        // through ContextCompat. Otherwise data is taken as an inline ARGB value.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }
}
