package com.cysavel.zsp.DailyAccounting.general;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示、隐藏监听：注册到根布局的 ViewTreeObserver 上，布局变化时比较可见区域高度，
 * 被遮住超过根视图高度的四分之一时认为软键盘已弹出。
 */
public class OnKeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnChangeListener {
        void onKeyboardHidden();

        void onKeyboardShow();
    }

    private final View mRootView;
    private final OnChangeListener mListener;
    private boolean mKeyboardShown = false;

    public OnKeyboardChangeListener(View rootView, OnChangeListener listener) {
        mRootView = rootView;
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mRootView.getRootView().getHeight();
        boolean shown = screenHeight - r.bottom > screenHeight / 4;
        // 只在状态改变时回调一次
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                if (shown) {
                    mListener.onKeyboardShow();
                } else {
                    mListener.onKeyboardHidden();
                }
            }
        }
    }
}
