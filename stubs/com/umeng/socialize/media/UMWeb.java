package com.umeng.socialize.media;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.media.UMWeb (该 SDK 在仓库中没有提供).
 * 分享的网页: 链接, 标题, 描述 (缩略图不保存: 系统分享界面只发文字和链接).
 */
public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
