/*
 * Runs a two-step share flow. showShareBoard opens a board of six platforms, and a click records
 * the chosen media in mSelectedShareMedia, maps it to a platform string and starts
 * FetchShareInfoTask with this tool as its receiver. When the task finishes, onReceiveShareInfo
 * dispatches on the recorded media to a per-platform builder. Each builder joins string resources
 * with the server's invite_code and download_url, falling back to AppConstants.appStoreUrl when no
 * URL is usable. Five platforms share through the SDK with the shared logging listener, while
 * email goes through a mailto intent. mSelectedShareMedia is read when the result arrives, so a
 * second click before then replaces the media the earlier result is shared to.
 */
package com.cysavel.zsp.DailyAccounting.user.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import app.core.AppConstants;

import java.util.Map;

public class ShareTool implements FetchShareInfoTask.ShareInfoReceiver {
    private FragmentActivity mActivity;
    private ShareBoardlistener mShareBoardlistener;
    private UMShareListener mShareListener;
    private SHARE_MEDIA mSelectedShareMedia;


    public ShareTool(FragmentActivity activity){
        mActivity = activity;

        mShareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Written before the task starts so that onReceiveShareInfo, which runs later on
                // the main thread, can pick the matching builder.
                mSelectedShareMedia = share_media;
                String sharePlatform = transferToMyPlatform(mSelectedShareMedia);
                FetchShareInfoTask task = new FetchShareInfoTask(mActivity, sharePlatform);
                // This tool is the only receiver, so the fetched map comes back through
                // onReceiveShareInfo.
                task.execute(ShareTool.this);
            }
        };

        // Attached to the board and to every SDK share; its callbacks only log and onStart does
        // nothing, so success, failure and cancel have no effect on this tool.
        mShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d("zsp","shareListener -> 成功了");

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.d("zsp","shareListener -> 失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d("zsp","shareListener -> 取消了");

            }
        };
    }

    /**
     * Produces the platform value sent in the request. Any other media, including null, gives an
     * empty string, because each comparison calls equals on a constant.
     */
    private String transferToMyPlatform(SHARE_MEDIA platform){
        if(SHARE_MEDIA.WEIXIN.equals(platform)){
            return "weixin";
        }
        else if(SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
            return "weixin_circle";
        }
        else if(SHARE_MEDIA.SINA.equals(platform)){
            return "sina_weibo";
        }
        else if(SHARE_MEDIA.QQ.equals(platform)){
            return "qq";
        }
        else if(SHARE_MEDIA.QZONE.equals(platform)){
            return "qzone";
        }
        else if(SHARE_MEDIA.EMAIL.equals(platform)){
            return "email";
        }

        return "";
    }

    /**
     * The six displayed media are exactly the ones onReceiveShareInfo handles, so every board
     * click leads to a share.
     */
    public void showShareBoard(){
        new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.EMAIL)
                .setCallback(mShareListener)
                .setShareboardclickCallback(mShareBoardlistener)
                .open();
    }

    /**
     * The invite line comes from the invite_code format resource filled with the server's code and
     * is appended after share_content to form the description. For example, a code of AB12 adds
     * that resource with AB12 substituted.
     */
    private void shareToWeixin(Map<String,String> shareInfo){
        String inviteInfo =mActivity.getString(R.string.share_content);
        String downloadUrl = null;

        if(shareInfo != null){
            if(shareInfo.containsKey("invite_code")){
                String inviteCode = shareInfo.get("invite_code");
                inviteInfo += String.format(mActivity.getString(R.string.invite_code),inviteCode);
            }

            if(shareInfo.containsKey("download_url")){
                downloadUrl = shareInfo.get("download_url");
            }
        }

        // Also covers a download_url key that is present but empty, not just a missing key or a
        // null map.
        if(BaseTools.isEmpty(downloadUrl)){
            downloadUrl = AppConstants.appStoreUrl;
        }


        UMImage appIcon = new UMImage(mActivity,R.drawable.dailyaccount_share_image);
        // Only this builder gives the shared image its own separate thumbnail.
        appIcon.setThumb(new UMImage(mActivity,R.drawable.thumb_weixin_share));
        UMWeb web = new UMWeb(downloadUrl);
        web.setTitle(mActivity.getString(R.string.app_name));//标题
        web.setThumb(appIcon);  //缩略图
        web.setDescription(inviteInfo);//描述

        // Uses the recorded media rather than a fixed constant, so the result depends on
        // onReceiveShareInfo having dispatched on that same value.
        new ShareAction(mActivity)
                .setPlatform(mSelectedShareMedia)
                .setCallback(mShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Everything goes into the title here: app name, a newline, the qzone content, then the invite
     * line. No description is set.
     */
    private void shareToWeixinCircle(Map<String,String> shareInfo){
        String inviteInfo =mActivity.getString(R.string.app_name) + "\n"
                + mActivity.getString(R.string.share_content_qzone);
        String downloadUrl = null;

        if(shareInfo != null){
            if(shareInfo.containsKey("download_url")){
                downloadUrl = shareInfo.get("download_url");
            }
            if(shareInfo.containsKey("invite_code")){
                String inviteCode = shareInfo.get("invite_code");
                inviteInfo += String.format(mActivity.getString(R.string.invite_code),inviteCode);
            }
        }

        if(BaseTools.isEmpty(downloadUrl)){
            downloadUrl = AppConstants.appStoreUrl;
        }

        UMWeb web = new UMWeb(downloadUrl);
        web.setTitle(inviteInfo);//标题
        web.setThumb(new UMImage(mActivity,R.drawable.dailyaccount_share_image));  //缩略图

        new ShareAction(mActivity).withMedia(web)
                .setPlatform(mSelectedShareMedia)
                .setCallback(mShareListener)
                .share();
    }

    private void shareToSinaWeibo(Map<String,String> shareInfo){
        // A newline follows the content, and another follows the invite line when one is added.
        String inviteInfo =mActivity.getString(R.string.share_content) + "\n";
        String downloadUrl = null;

        if(shareInfo != null){
            if(shareInfo.containsKey("download_url")){
                downloadUrl = shareInfo.get("download_url");
            }
            if(shareInfo.containsKey("invite_code")){
                String inviteCode = shareInfo.get("invite_code");
                inviteInfo += String.format(mActivity.getString(R.string.invite_code),inviteCode) + "\n";
            }
        }

        if(BaseTools.isEmpty(downloadUrl)){
            downloadUrl = AppConstants.appStoreUrl;
        }

        UMWeb web = new UMWeb(downloadUrl);
        web.setTitle(mActivity.getString(R.string.app_name));//标题
        web.setThumb(new UMImage(mActivity,R.drawable.dailyaccount_share_image));  //缩略图
        web.setDescription(inviteInfo);//描述

        new ShareAction(mActivity)
                .setPlatform(mSelectedShareMedia)
                .setCallback(mShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Same shape as the other link shares, but the description starts from share_content_qzone
     * instead of share_content.
     */
    private void shareToQZone(Map<String,String> shareInfo){
        String inviteInfo =mActivity.getString(R.string.share_content_qzone);
        String downloadUrl = null;

        if(shareInfo != null){
            if(shareInfo.containsKey("invite_code")){
                String inviteCode = shareInfo.get("invite_code");
                inviteInfo += String.format(mActivity.getString(R.string.invite_code),inviteCode);
            }

            if(shareInfo.containsKey("download_url")){
                downloadUrl = shareInfo.get("download_url");
            }
        }

        if(BaseTools.isEmpty(downloadUrl)){
            downloadUrl = AppConstants.appStoreUrl;
        }

        UMWeb web = new UMWeb(downloadUrl);
        web.setTitle(mActivity.getString(R.string.app_name));//标题
        web.setThumb(new UMImage(mActivity,R.drawable.dailyaccount_share_image));  //缩略图
        web.setDescription(inviteInfo);//描述

        new ShareAction(mActivity).withMedia(web)
                .setPlatform(mSelectedShareMedia)
                .setCallback(mShareListener)
                .share();
    }

    private void shareToQQ(Map<String,String> shareInfo){
        String inviteInfo =mActivity.getString(R.string.share_content);
        String downloadUrl = null;

        if(shareInfo != null){
            if(shareInfo.containsKey("invite_code")){
                String inviteCode = shareInfo.get("invite_code");
                // Unlike the other builders, the invite line is placed before the share content.
                inviteInfo = String.format(mActivity.getString(R.string.invite_code),inviteCode) + inviteInfo;
            }

            if(shareInfo.containsKey("download_url")){
                downloadUrl = shareInfo.get("download_url");
            }
        }

        if(BaseTools.isEmpty(downloadUrl)){
            downloadUrl = AppConstants.appStoreUrl;
        }

        UMWeb web = new UMWeb(downloadUrl);
        web.setTitle(mActivity.getString(R.string.app_name));//标题
        web.setThumb(new UMImage(mActivity,R.drawable.dailyaccount_share_image));  //缩略图
        web.setDescription(inviteInfo);//描述

        new ShareAction(mActivity).withMedia(web)
                .setPlatform(mSelectedShareMedia)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * The body is built as app name, share content, optional invite line and download tips, each
     * followed by a blank line.
     */
    private void shareToEmail(Map<String,String> shareInfo){
        String inviteInfo =mActivity.getString(R.string.app_name)
                + "\n\n" + mActivity.getString(R.string.share_content)
                + "\n\n";
        String inviteCode = null;
        String downloadUrl = null;

        if(shareInfo != null){
            if(shareInfo.containsKey("download_url")){
                downloadUrl = shareInfo.get("download_url");
            }
            if(shareInfo.containsKey("invite_code")){
                inviteCode = String.format(mActivity.getString(R.string.invite_code),
                        shareInfo.get("invite_code"));
            }
        }

        // The invite line is added only when invite_code was present and formatting produced a
        // non-empty string.
        if(!BaseTools.isEmpty(inviteCode)){
            inviteInfo += (inviteCode + "\n\n");
        }

        if(BaseTools.isEmpty(downloadUrl)){
            downloadUrl = AppConstants.appStoreUrl;
        }

        // The download tips resource is formatted with the final URL, which may be the app store
        // fallback.
        inviteInfo += (String.format(mActivity.getString(R.string.download_tips), downloadUrl) + "\n\n");
        final String emailSubject = mActivity.getString(R.string.share_content_email_subject);
        // A bare mailto with no recipient lets the user choose the address, and ACTION_SENDTO with
        // a mailto URI targets email apps.
        String emailAddress = "mailto:";
        Uri uri = Uri.parse(emailAddress);

        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
        intent.putExtra(Intent.EXTRA_SUBJECT,emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT,inviteInfo);
        // Checking resolveActivity first means startActivity is only called when an app can handle
        // the intent; otherwise a toast is shown.
        if(mActivity.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY) != null){
            mActivity.startActivity(intent);
        }
        else{
            Toast.makeText(mActivity,R.string.cannot_match_app,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Media outside the six handled values does nothing. A null map still produces a share,
     * because every builder falls back to resource text and the app store URL.
     */
    @Override
    public void onReceiveShareInfo(Map<String, String> shareInfo) {
        if(SHARE_MEDIA.QQ.equals(mSelectedShareMedia)){
            shareToQQ(shareInfo);
        }
        else if(SHARE_MEDIA.QZONE.equals(mSelectedShareMedia)){
            shareToQZone(shareInfo);
        }
        else if(SHARE_MEDIA.WEIXIN.equals(mSelectedShareMedia)){
            shareToWeixin(shareInfo);
        }
        else if(SHARE_MEDIA.WEIXIN_CIRCLE.equals(mSelectedShareMedia)){
            shareToWeixinCircle(shareInfo);
        }
        else if(SHARE_MEDIA.SINA.equals(mSelectedShareMedia)){
            shareToSinaWeibo(shareInfo);
        }
        else if(SHARE_MEDIA.EMAIL.equals(mSelectedShareMedia)){
            shareToEmail(shareInfo);
        }
    }
}
