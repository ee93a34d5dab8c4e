/*
 * Makes the status bar transparent and lets page content be laid out underneath it. Every public
 * method except setStatusBarLightMode only calls setTransparent, so those aliases behave
 * identically. setStatusBarLightMode ORs one extra flag into the decor view's current flags. That
 * lets it be combined with the transparent setup without undoing it.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：让状态栏透明，页面内容延伸到状态栏下面（标题栏再由 BaseTools.setViewStatusBarOffset 下移）。
 * 各页面以不同的名字调用同一个操作。
 */
public class StatusBarHelper {

    /** 透明状态栏 */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and
        // FLAG_TRANSLUCENT_STATUS is not set, hence these two flag changes before the color is
        // applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing keeps flags already set on the decor view. LAYOUT_FULLSCREEN lets content extend
        // under the bar, and LAYOUT_STABLE keeps the reported insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** 状态栏用深色图标和文字（浅色背景时） */
    public static void setStatusBarLightMode(Activity activity) {
        // The light-status-bar flag exists only from API 23 (M). On older versions this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void apply(Activity activity) {
        setTransparent(activity);
    }

    public static void applyTo(Activity activity) {
        setTransparent(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void applyStatusBarTheme(Activity activity) {
        setTransparent(activity);
    }

    public static void init(Activity activity) {
        setTransparent(activity);
    }

    public static void setup(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        setTransparent(activity);
    }
}
