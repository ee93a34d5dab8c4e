package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.ShareAction (该 SDK 在仓库中没有提供).
 * open() 显示分享面板(列出各平台), 选中后交给 ShareBoardlistener;
 * share() 把分享交给 Android 的分享界面 (ACTION_SEND, 带标题, 文字和链接),
 * 并把结果告诉 UMShareListener.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    /** 显示分享面板 */
    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDisplayList[i].getShowWord();
        }
        new AlertDialog.Builder(mActivity)
                .setItems(names, (dialog, which) -> {
                    SHARE_MEDIA media = mDisplayList[which];
                    // The board item passed on is empty, unlike Umeng's, which describes the
                    // chosen platform.
                    mBoardListener.onclick(new SnsPlatform(), media);
                })
                .show();
    }

    /** 通过系统的分享界面分享 */
    public void share() {
        mListener.onStart(mPlatform);
        String title = mWeb.getTitle();
        StringBuilder text = new StringBuilder();
        if (mWeb.getDescription() != null) {
            text.append(mWeb.getDescription()).append('\n');
        } else {
            text.append(title).append('\n');
        }
        text.append(mWeb.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TITLE, title);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        mActivity.startActivity(Intent.createChooser(send, title));
        // onResult comes right after the chooser opens, whether or not anything is sent, unlike
        // Umeng's SDK, which reports it once the share succeeds.
        mListener.onResult(mPlatform);
    }
}
