/*
 * Image carousel built on a ViewPager that fills this FrameLayout. The fluent setters store the
 * image list, loader, listener, auto-play flag and delay, while the page transformer goes straight
 * to the ViewPager. start installs a fresh adapter over that state and schedules mTurnTask on the
 * main-thread handler; the task advances one page and reschedules itself. releaseBanner removes
 * every pending callback on that handler.
 */
package com.cysavel.zsp.DailyAccounting.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cysavel.zsp.DailyAccounting.banner.listener.OnBannerListener;
import com.cysavel.zsp.DailyAccounting.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件：按设置的图片列表、加载器、翻页动画和间隔自动轮播，点击时回调图片位置。
 * 所有设置完成后调用 start()，不再使用时调用 releaseBanner()。
 */
public class Banner extends FrameLayout {
    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mImages = new ArrayList<>();
    private GlideImageLoader mImageLoader;
    private OnBannerListener mListener;
    private boolean mAutoPlay = true;
    /**
     * Auto-play delay in milliseconds, used both before the first turn after start and between
     * turns. Zero or less makes start skip auto-play.
     */
    private int mDelayTime = 3000;

    /**
     * Advances and reposts itself only while there are at least two images, so with zero or one
     * image the chain ends after its first run.
     */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                // Wraps from the last page to the first: with 3 images, item 2 goes to (2 + 1) % 3
                // = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size(), true);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 指示器样式；此控件只有样式 0：不画指示器。 */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImageLoader(GlideImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /**
     * The items are copied, so later changes to the caller's list do not reach the carousel. Null
     * leaves it empty.
     */
    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    /**
     * Creates the transformer through its no-argument constructor and draws pages in reverse
     * order. If creation fails, the stack trace is printed and the previous transformer stays.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mViewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Call this after the setters. It sets a new adapter over the current images and cancels any
     * pending turn before scheduling one, so calling it twice does not run two auto-play chains.
     */
    public Banner start() {
        mViewPager.setAdapter(new BannerPagerAdapter());
        mHandler.removeCallbacks(mTurnTask);
        if (mAutoPlay && mDelayTime > 0) {
            mHandler.postDelayed(mTurnTask, mDelayTime);
        }
        return this;
    }

    /**
     * Stops auto-play but keeps the adapter and images, so a later start resumes it.
     */
    public void releaseBanner() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates one ImageView per page on demand and removes it when the ViewPager destroys the
     * page. The view itself serves as the page's key object.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Without a loader the page stays blank.
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(position), imageView);
            }
            imageView.setOnClickListener(v -> {
                // The position reported is the index in the list passed to setImages.
                if (mListener != null) mListener.OnBannerClick(position);
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
