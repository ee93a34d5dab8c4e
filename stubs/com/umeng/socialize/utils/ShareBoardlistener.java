package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.utils.ShareBoardlistener (该 SDK 在仓库中没有提供).
 * 分享面板上选中一项时回调.
 */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
