package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.shareboard.SnsPlatform (该 SDK 在仓库中没有提供).
 * 分享面板上的一项: 显示的名字和对应的平台.
 */
public class SnsPlatform {
    public final String mShowWord;
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(String showWord, SHARE_MEDIA platform) {
        mShowWord = showWord;
        mPlatform = platform;
    }
}
