/*
 * Makes an image view zoomable and pannable by driving the view's own scaleX/scaleY and
 * translation. Gestures are wired only after enable(). onTouchEvent then feeds every event to a
 * scale detector and a gesture detector, which route through setZoom and clamp. That keeps the
 * scale within 1 to 4 and stops the view's edges from moving inside its bounds.
 */
package com.cysavel.zsp.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片控件：enable() 之后支持双指缩放（1～4 倍）、放大后拖动，双击在原始大小和 2 倍之间切换。
 * 缩放和平移作用在控件本身（scale/translation），图片的 ScaleType 保持不变。
 */
public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;

    /**
     * Until enable() runs, both detectors are null and touches go straight to the superclass.
     */
    private boolean mEnabled = false;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 打开缩放和拖动手势。 */
    public void enable() {
        mEnabled = true;
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply. At 2x, a pinch factor of 1.5 requests 3x; at 3x the same
                // factor asks for 4.5, which setZoom caps at 4.
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is no extra size to pan into, so the drag is left unhandled for a
                // parent such as a pager.
                if (getScaleX() <= MIN_SCALE) return false;
                setTranslationX(clamp(getTranslationX() - distanceX, getWidth()));
                setTranslationY(clamp(getTranslationY() - distanceY, getHeight()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x, and 1x jumps to 2x.
                setZoom(getScaleX() > MIN_SCALE ? MIN_SCALE : 2f);
                return true;
            }
        });
    }

    private void setZoom(float scale) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // Re-clamps the existing translation against the new scale, because zooming out shrinks
        // the allowed range.
        setTranslationX(clamp(getTranslationX(), getWidth()));
        setTranslationY(clamp(getTranslationY(), getHeight()));
        if (scale == MIN_SCALE) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    /** 平移量不超过放大后多出的一半，图片边缘不会拖进画面里面。 */
    private float clamp(float translation, int size) {
        // Example: a width of 1000 at 2x gives 1000 extra pixels, so translation stays within
        // ±500.
        float limit = size * (getScaleX() - 1) / 2;
        return Math.max(-limit, Math.min(limit, translation));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        boolean handled = mGestureDetector.onTouchEvent(event);
        // 放大时不让 ViewPager 抢走拖动
        if (getScaleX() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The event counts as consumed when a detector handled it or a pinch is in progress;
        // otherwise normal view handling, such as clicks, applies.
        return handled || mScaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
