/*
 * Page transformers for the banner, exposed as Class constants so that Banner.setBannerAnimation
 * can create them by reflection.
 */
package com.cysavel.zsp.DailyAccounting.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图的翻页动画。
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;

    /** 向左翻出的页面照常移动，右侧进入的页面由远及近、淡入。 */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            // Positions at or below 0 and at or above 1 are drawn untransformed. Pages at -1 or
            // beyond, or at 1 or beyond, are hidden with alpha 0.
            if (position <= 0 || position >= 1) {
                page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            } else {
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                // Scale falls from 1 at position 0 to MIN_SCALE at 1. At 0.5 it is 0.75 + 0.25 ×
                // 0.5 = 0.875, and translating by -width × position cancels the slide so the page
                // stays in place.
                float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }
}
