/*
 * Shows the signed-in user's email and an expandable list backed by
 * UserCenterExpandableListAdapter, and handles logout. While the activity lives between onCreate
 * and onDestroy, any SharedPreferences change refreshes the list, and onUserInfoUpdateFinished
 * collapses the group at the position it is given. Logout runs in this order: a confirmation
 * dialog, an optional cloud upload, a server logout with the stored token, then local cleanup and
 * a local broadcast. Both the back key and the title back button go to the overview screen instead
 * of simply finishing.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.commTask.Response;
import com.cysavel.zsp.DailyAccounting.sync.SyncUtils;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.user.UserCenterExpandableListAdapter.OnUserInfoUpdateFinishListener;
import com.cysavel.zsp.DailyAccounting.user.coupon.FetchCouponInfoTask;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.core.AppConstants;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import statusbar.StatusBarHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/*
	用户中心主界面的Activity类
 */
public class UserCenterAtv extends FragmentActivity implements OnSharedPreferenceChangeListener,
        OnUserInfoUpdateFinishListener{

    ExpandableListView mExpandableListView;
    UserCenterExpandableListAdapter mExpandableListAdapter;

    @Override
    public void onUserInfoUpdateFinished(int groupPosition) {
        mExpandableListView.collapseGroup(groupPosition);
    }

    /**
     * Kept in a field so the click handlers inside the dialog's custom view can dismiss it; it is
     * assigned before show, so any click finds it set.
     */
    AlertDialog mLogoutConfirmDialog;

    //返回主界面
    private void goBackHome(){
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing overview activity forward and finishes the
        // activities above it, this one included; the method itself never calls finish.
        Intent i = new Intent(this, OverViewAtv.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    //初始化列表视图
    private void initExpandableListView(){
        mExpandableListView = (ExpandableListView) findViewById(android.R.id.list);
        // A cache colour hint of 0 turns off the solid-colour scrolling cache, so the list
        // background shows through while scrolling.
        mExpandableListView.setCacheColorHint(0);
        mExpandableListAdapter = new UserCenterExpandableListAdapter(this);
        mExpandableListView.setAdapter(mExpandableListAdapter);

    }

    //弹出登出确认对话框
    private void showLogoutConfirmDlg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View logoutConfirmView = this.getLayoutInflater().inflate(R.layout.dlg_logout_confirm, null);
        TextView logout_title_tv = (TextView) logoutConfirmView.findViewById(R.id.logout_title_tv);
        logout_title_tv.setText(getString(R.string.logout_confirm));
        logoutConfirmView.findViewById(R.id.logout_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before logout starts, since userLogout shows its own waiting
                        // dialog.
                        mLogoutConfirmDialog.dismiss();
                        userLogout();
                    }});
        logoutConfirmView.findViewById(R.id.logout_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLogoutConfirmDialog.dismiss();
                    }});
        builder.setView(logoutConfirmView);
        mLogoutConfirmDialog = builder.create();
        mLogoutConfirmDialog.show();
    }

    private void userLogout(){
        final WaitingDialog waitingDialog = BaseTools.showWaitingDialog(UserCenterAtv.this,
                getString(R.string.logouting), false);
        // Users with the "CADB" privilege start a cloud upload first, "all_upload" when the
        // upload-all flag is set and "delta_upload" otherwise; the logout request is issued right
        // after cloudSync returns.
        if(PreferenceBusinessTool.userHasValidPrivilege(this, "CADB")){
            if(PreferenceAccessTools.getSyncUploadAllFlag(this)){
                SyncUtils.cloudSync((DaApplication)(this.getApplication()),
                    "all_upload");
            }else{
                SyncUtils.cloudSync((DaApplication)(this.getApplication()),
                        "delta_upload");
            }
        }

        // The stored token is the only argument of the logout request.
        String func = PreferenceAccessTools.getUserToken(UserCenterAtv.this);
        Observable<Response<String>> request = NetWorkManager.getRequest().userLogout(func);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<String>>(this){
                    @Override
                    public void onError(Throwable t) {
                        waitingDialog.dismissAllowingStateLoss();
                        BaseTools.showMyToast(UserCenterAtv.this, Gravity.CENTER,
                                UserCenterAtv.this.getString(R.string.logout_failed));
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        waitingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onHandleResult(Response<String> response) {
                        userLogoutResponseHandle(response);
                    }
                });
    }

    /**
     * A null response becomes an empty result and takes the failure branch. "OK" and "invalid
     * token" both lead to local logout: third-party authorization is revoked if a platform is
     * found, stored user info is cleared, userLogoutAction is broadcast locally, and the activity
     * finishes. Any other result only shows a toast.
     */
    private void userLogoutResponseHandle(Response<String> response){
        String result = "";
        if(response == null){
            result = "";
        }else{
            result = response.getResult();
        }
        if("OK".equals(result) || "invalid token".equals(result)){
            SHARE_MEDIA platform = findThirdPartyLoginUmengPlatform();
            if(platform != null){
                // The null listener means the outcome of the revoke is not observed.
                UMShareAPI.get(this).deleteOauth(this, platform, null);
            }
            // 清除本地保存的登录用户信息
            PreferenceBusinessTool.clearLoginUserInfo(UserCenterAtv.this);

            //发送登出消息
            LocalBroadcastManager.getInstance(UserCenterAtv.this).sendBroadcast(
                    new Intent(AppConstants.userLogoutAction));

            finish();
            UserCenterAtv.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }else{
            BaseTools.showMyToast(UserCenterAtv.this, Gravity.CENTER,
                    getString(R.string.logout_failed));
        }
    }

    //查找当前用户使用的第三方平台
    public SHARE_MEDIA findThirdPartyLoginUmengPlatform(){
        // loginType is a comma-separated list, and the first match in the fixed order weixin, qq,
        // sina_weibo wins whatever its position in the string; for example "qq,weixin" returns
        // WEIXIN. Empty or unrecognized values return null, so logout skips the revoke step.
        SHARE_MEDIA platform = null;
        String thirdPartyPlatformStr = PreferenceAccessTools.getLoginType(UserCenterAtv.this);
        if(!BaseTools.isEmpty(thirdPartyPlatformStr)){
            String strArray[] = thirdPartyPlatformStr.split(",");
            List<String> platformList = Arrays.asList(strArray);
            if(platformList.contains("weixin")){
                return SHARE_MEDIA.WEIXIN;
            }else if(platformList.contains("qq")){
                return SHARE_MEDIA.QQ;
            }else if(platformList.contains("sina_weibo")){
                return SHARE_MEDIA.SINA;
            }
        }
        return platform;
    }

    @Override
    public void onBackPressed() {
        // Routed to the overview screen instead of the default finish.
        goBackHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_usercenter);

        StatusBarHelper.setup(this);
        // 根据状态栏的高度对布局进行适配
        BaseTools.setViewStatusBarOffset(this,
                findViewById(R.id.userCenter_content_container));

        //设置返回按钮上的操作
        findViewById(R.id.backToUp_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goBackHome();
                    }
                });
        //设置标题栏文字
        TextView text = (TextView) findViewById(R.id.backUpContentTitle);
        text.setText(R.string.usercenter);

        //设置注销按钮的监听
        findViewById(R.id.logout_imgbtn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLogoutConfirmDlg();
                    }
                });

        TextView email_tv = (TextView) findViewById(R.id.email_tv);
        // Read once here; later preference changes refresh only the list adapter, not this text
        // view.
        email_tv.setText(PreferenceAccessTools.getEmail(this));
        initExpandableListView();

        // Registered here and unregistered in onDestroy, so the listener lasts as long as the
        // activity.
        PreferenceAccessTools.
                getSharedPreferences(this).
                registerOnSharedPreferenceChangeListener(this);

        // 获取取用户下发的优惠券信息
        FetchCouponInfoTask task = new FetchCouponInfoTask(getApplicationContext());
        // Started on every creation of this activity, using the application context.
        task.execute();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no change callback reaches a destroyed activity.
        PreferenceAccessTools.
                getSharedPreferences(this).
                unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every change refreshes the whole list, whatever the key.
        mExpandableListAdapter.notifyDataSetChanged();
    }
}
