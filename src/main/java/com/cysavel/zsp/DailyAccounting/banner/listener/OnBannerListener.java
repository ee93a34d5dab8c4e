/*
 * Callback contract that Banner invokes on a page click.
 */
package com.cysavel.zsp.DailyAccounting.banner.listener;

/**
 * 轮播图点击监听，position 为被点击图片在图片列表中的位置。
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
