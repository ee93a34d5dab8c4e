package com.umeng.socialize.shareboard;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.shareboard.SnsPlatform (该 SDK 在仓库中没有提供).
 * 分享面板上的一项 (应用只看选中的平台, 不读这一项的内容).
 */
public class SnsPlatform {
}
