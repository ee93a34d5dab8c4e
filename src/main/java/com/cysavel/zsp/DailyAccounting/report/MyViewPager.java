/*
 * ViewPager whose touch handling can be switched off with setCanSlide. While sliding is disabled,
 * every touch event goes to a separately set view instead of the pager and its pages.
 */
package com.cysavel.zsp.DailyAccounting.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private boolean mIsSlide = true; // 是否开启滑动效果
    // 禁止滑动时接收触摸事件的视图
    private View mTouchHandleView;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean isSlide) {
        mIsSlide = isSlide;
    }

    public boolean canSlide() {
        return mIsSlide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With sliding off and no handling view set, the event is dropped and false is returned.
        return mIsSlide ? super.dispatchTouchEvent(ev) : (mTouchHandleView != null && mTouchHandleView.dispatchTouchEvent(ev));
    }

    public void setTouchHandleView(View v) {
        mTouchHandleView = v;
    }

}
