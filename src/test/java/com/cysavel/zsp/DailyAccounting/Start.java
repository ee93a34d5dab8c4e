package com.cysavel.zsp.DailyAccounting;

import android.graphics.Bitmap;
import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in (stubs/server) on a free loopback port with
 * server.url set, then the app as Android starts it, DaApplication and then the launcher
 * through onCreate, onStart and onResume; writes target/screen.png and prints the screen's texts.
 * Not one of the tests that CI runs (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + TestServer.get().url());
        OverViewAtv atv = Robolectric.buildActivity(OverViewAtv.class).setup().get();
        View root = atv.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog that start-up shows (the privacy agreement on a first launch) is drawn on top.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            canvas.drawColor(0x99000000);
            dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            dialogRoot.layout(0, 0, 960, dialogRoot.getMeasuredHeight());
            canvas.save();
            canvas.translate(60, (1920 - dialogRoot.getMeasuredHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen texts ==");
        printTexts(root);
        if (dialogRoot != null) {
            System.out.println("== dialog texts ==");
            printTexts(dialogRoot);
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
