/*
 * Wraps a single Android Toast that is styled once in the constructor and then reused, so each
 * show call swaps in new text and shows the same instance. Type 1 gives a yellow background with
 * black text and type 2 a red background with white text. Any other type keeps the default
 * background and text color but still gets bold 16sp text. setGravity, setDuration and cancel all
 * act on that same instance.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

public class MyToast {
    /**
     * Read as sp, because the one-argument TextView.setTextSize uses that unit.
     */
    private static final int TEXT_SIZE = 16;

    private Context mContext;
    private Toast mToast;

    public MyToast(int type, Context context, int duration) {
        mContext = context;
        // The toast starts with empty text so its default view exists to be styled here; the real
        // text is set in show.
        mToast = Toast.makeText(mContext, "", duration);
        View toastView = mToast.getView();
        if (type == 1) {
            toastView.setBackgroundResource(R.drawable.toast_yellow_background);
        } else if (type == 2) {
            toastView.setBackgroundResource(R.drawable.toast_red_background);
        }
        // Only direct children of a container view are scanned, so a TextView nested deeper keeps
        // its default style.
        if (toastView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) toastView;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View subView = parent.getChildAt(i);
                if (subView instanceof TextView) {
                    TextView tv = (TextView) subView;
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    tv.setTextSize(TEXT_SIZE);
                    if (type == 1) {
                        tv.setTextColor(Color.BLACK);
                    } else if (type == 2) {
                        tv.setTextColor(Color.WHITE);
                    }
                }
            }
        } else if (toastView instanceof TextView) {
            TextView tv = (TextView) toastView;
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(TEXT_SIZE);
            if (type == 1) {
                tv.setTextColor(Color.BLACK);
            } else if (type == 2) {
                tv.setTextColor(Color.WHITE);
            }
        }
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public View getView() {
        return mToast.getView();
    }

    public void setDuration(int duration) {
        if (mToast != null) {
            mToast.setDuration(duration);
        }
    }

    /**
     * Only an exact BOTTOM or TOP gets a vertical offset of a tenth of the window height. If
     * BaseTools.getWindowHeigh returns 1920, the offset is 1920 / 10 = 192 pixels. A combined
     * value such as BOTTOM | LEFT falls to the last branch and gets no offset.
     */
    public void setGravity(int gravity) {
        if (Gravity.BOTTOM == gravity) {
            mToast.setGravity(gravity, 0, BaseTools.getWindowHeigh(mContext)/10);
        } else if (Gravity.TOP == gravity) {
            mToast.setGravity(gravity, 0, BaseTools.getWindowHeigh(mContext)/10);
        } else {
            mToast.setGravity(gravity, 0, 0);
        }
    }

    public void show(String info){
        mToast.setText(info);
        mToast.show();
    }
}
