package com.umeng.socialize.bean;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.bean.SHARE_MEDIA (该 SDK 在仓库中没有提供).
 * 应用用到的分享平台, 每个带有分享面板上显示的名字.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博"),
    EMAIL("邮件");

    private final String mShowWord;

    SHARE_MEDIA(String showWord) {
        mShowWord = showWord;
    }

    public String getShowWord() {
        return mShowWord;
    }
}
