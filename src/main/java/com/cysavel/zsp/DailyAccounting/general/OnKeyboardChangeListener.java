/*
 * Global-layout listener that infers whether the soft keyboard is shown and calls the listener
 * only when that state changes. The last state is kept in mShown.
 */
package com.cysavel.zsp.DailyAccounting.general;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：比较根视图的可见区域与其高度，状态改变时才通知
 */
public class OnKeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnChangeListener {
        void onKeyboardHidden();

        void onKeyboardShow();
    }

    private final View mRoot;
    private final OnChangeListener mListener;
    /**
     * Starts false, so a first layout with the keyboard already open reports onKeyboardShow.
     */
    private boolean mShown = false;

    public OnKeyboardChangeListener(View root, OnChangeListener listener) {
        mRoot = root;
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRoot.getWindowVisibleDisplayFrame(r);
        // Worked case: root height 2000 and visible frame 1200 give 800 > 500, so shown; a
        // 100-pixel gap gives 100 < 500, so hidden.
        int screenHeight = mRoot.getRootView().getHeight();
        // 可见区域比屏幕矮出四分之一以上时认为键盘已弹出
        boolean shown = screenHeight - r.height() > screenHeight / 4;
        if (shown != mShown) {
            mShown = shown;
            if (shown) {
                mListener.onKeyboardShow();
            } else {
                mListener.onKeyboardHidden();
            }
        }
    }
}
