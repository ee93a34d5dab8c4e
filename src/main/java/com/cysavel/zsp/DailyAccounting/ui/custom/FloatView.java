/*
 * An image view that can also show GIFs, living in its own window added through WindowManager,
 * which moves with the finger while dragged. Each touch turns raw screen coordinates into
 * coordinates below the status bar. The window then moves so the touch point keeps the offset it
 * had inside the view at the first press. Each new position is reported to FloatViewListener under
 * the view's tag, and the listener also supplies the pressed and normal drawables.
 * setWindowLayoutParams must be called before any touch or position call, because those write into
 * the stored params.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.WindowManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * 悬浮窗View,用来显示一个View,可以接受拖动事件。支持单击事件。不支持长按事件。
 */
public class FloatView extends GifImageView {
    /** WindowManager. */
    private WindowManager windowManager;
    /** 窗口参数. */
    private WindowManager.LayoutParams windowManagerParams;
    /** 控件在屏幕上的位置. */
    private float x, y;
    /** 刚开始点下触摸事件时，坐标. */
    private float mStartX, mStartY;
    /** 点下时，的相对控件左上角坐标. */
    private float mTouchX, mTouchY;

    /**
     * Only the tagged constructor sets this. Touch handling checks it for null; the public
     * position update calls it without a null check.
     */
    private FloatViewListener mFVListener;
    /**
     * Kept here because setOnClickListener is overridden, and a release that barely moved invokes
     * it.
     */
    private OnClickListener mClickListener;

    public interface FloatViewListener {
        /**
         * 位置改变后，保存新的坐标。
         * @param tag 控件唯一标记
         * @param x 新的x坐标
         * @param y 新的y坐标
         */
        void savePosition(String tag, int x, int y);

        /**
         * 获取触摸触摸状态时，控件的Drawable。
         * @param floatViewTag 控件唯一标记
         * @return 控件的Drawable
         */
        Drawable getDrawablePressed(String floatViewTag);

        /**
         * 获取非触摸状态时，控件的Drawable。
         * @param floatViewTag 控件唯一标记
         * @return 控件的Drawable
         */
        Drawable getDrawableNormal(String floatViewTag);
    }

    /**
     * 构造函数。
     * @param context context
     * @param tag 控件的唯一标记
     * @param listener 回调监听器
     */
    public FloatView(Context context, String tag, FloatViewListener listener) {
        super(context);
        // The WindowManager comes from the application context and places and moves this view's
        // window.
        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The tag is the key passed to every listener callback.
        setTag(tag);
        mFVListener = listener;
    }

    public FloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /** 更新控件在的屏幕上的位置，同时保存新的位置。 */
    private void updateViewPosition() {
        // Example: raw x 300 with a press offset of 40 inside the view puts the window at x 260.
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        // The view must already be added to this WindowManager for the layout update to apply.
        windowManager.updateViewLayout(this, windowManagerParams);
        if (mFVListener != null) {
            mFVListener.savePosition((String) getTag(), windowManagerParams.x, windowManagerParams.y);
        }
    }

    /** 获取窗口当前位置。 */
    public int[] getPostion() {
        // Returns a new array each call, with x at index 0 and y at index 1, read from the params.
        int[] position = new int[2];
        position[0] = windowManagerParams.x;
        position[1] = windowManagerParams.y;
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        Rect outRect = new Rect();
        this.getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;
        x = event.getRawX();
        // Subtracting the status bar top puts y in the same frame as the window params.
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point relative to the view's top-left corner is kept for the whole
                // drag.
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = x;
                mStartY = y;
                if (mFVListener != null) {
                    setImageDrawable(mFVListener.getDrawablePressed((String) getTag()));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move event repositions the window and saves the position.
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                if (mFVListener != null) {
                    setImageDrawable(mFVListener.getDrawableNormal((String) getTag()));
                }
                // The offsets are cleared only after the final reposition has used them.
                mTouchX = mTouchY = 0;
                // Example: a press at (100,200) and release at (103,198) differ by 3 and 2, both
                // under 5, so it counts as a click.
                if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        if (mClickListener != null) {
            mClickListener.onClick(this);
            return true;
        } else {
            // With no stored listener, the default click handling runs.
            return super.performClick();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super is not called, so the listener is only stored here and fired from performClick.
        mClickListener = listener;
    }

    public void setWindowLayoutParams(WindowManager.LayoutParams wp) {
        windowManagerParams = wp;
    }

    /**
     * 更新控件在的屏幕上的位置，同时保存新的位置。
     * @param xStep x坐标变化值
     * @param yStep y坐标变化值
     */
    public void updateViewPosition(int xStep, int yStep) {
        // The move is relative: params x 50 with xStep -10 gives x 40.
        windowManagerParams.x += xStep;
        windowManagerParams.y += yStep;
        windowManager.updateViewLayout(this, windowManagerParams);
        mFVListener.savePosition((String) getTag(), windowManagerParams.x, windowManagerParams.y);
    }
}
