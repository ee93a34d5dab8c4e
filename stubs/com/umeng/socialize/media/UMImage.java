package com.umeng.socialize.media;

import android.content.Context;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.media.UMImage (该 SDK 在仓库中没有提供).
 * 分享用的图片(资源 id)和它的缩略图; 系统分享界面只发文字和链接, 所以这里不保存它们.
 */
public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
