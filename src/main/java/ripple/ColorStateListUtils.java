package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

/**
 * Utilities related to {@link ColorStateList}.
 */
public abstract class ColorStateListUtils {

    public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATE = new int[]{android.R.attr.state_focused};
    public static final int[] SELECTED_PRESSED_STATE =
        new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE =
        new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = ColorStateListUtils.class.getSimpleName();

    public static ColorStateList createRippleColorStateList(ColorStateList inkColor) {
        return new ColorStateList(
            new int[][]{
                SELECTED_STATE,
                FOCUSED_STATE,
                StateSet.NOTHING
            },
            new int[]{
                getStateColor(inkColor, SELECTED_PRESSED_STATE),
                getStateColor(inkColor, FOCUSED_STATE),
                getStateColor(inkColor, PRESSED_STATE)
            });
    }

    /**
     * Returns the color with its alpha doubled, capped at 255.
     */
    public static int doubleAlpha(int color) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    public static int getStateColor(ColorStateList inkColor, int[] state) {
        return doubleAlpha(
            inkColor != null ? inkColor.getColorForState(state, inkColor.getDefaultColor()) : 0);
    }

    /**
     * Returns the given {@code inkColor}, or a transparent {@link ColorStateList} if it is null.
     *
     * <p>On API 27 and lower, a warning is logged when the default color is fully transparent
     * while the color for "{@code android:state_enabled=true},
     * {@code android:state_pressed=true}" is not, because the default color is used to finish
     * ripple animations.
     */
    public static ColorStateList normalizeColorStateList(ColorStateList inkColor) {
        if (inkColor == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            int defaultColor = inkColor.getDefaultColor();
            int enabledAndPressedColor = inkColor.getColorForState(ENABLED_PRESSED_STATE, 0);
            if (Color.alpha(defaultColor) == 0 && Color.alpha(enabledAndPressedColor) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used "
                    + "to finish ripple animations.");
            }
        }
        return inkColor;
    }

    /**
     * Returns whether the state set is enabled and also focused, pressed or hovered.
     */
    public static boolean isEnabledAndInteractive(int[] stateSet) {
        boolean isEnabled = false;
        boolean isInteractive = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                isEnabled = true;
            } else if (state == android.R.attr.state_focused
                || state == android.R.attr.state_pressed
                || state == android.R.attr.state_hovered) {
                isInteractive = true;
            }
        }
        return isEnabled && isInteractive;
    }
}
