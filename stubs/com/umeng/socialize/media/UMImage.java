package com.umeng.socialize.media;

import android.content.Context;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.media.UMImage (该 SDK 在仓库中没有提供).
 * 分享用的图片(资源 id)和它的缩略图.
 */
public class UMImage {
    private final int mResId;
    private UMImage mThumb;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public int getResId() {
        return mResId;
    }

    public UMImage getThumb() {
        return mThumb;
    }
}
