package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.UMShareListener (该 SDK 在仓库中没有提供).
 * 分享的开始和结果.
 */
public interface UMShareListener {
    void onStart(SHARE_MEDIA share_media);

    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
