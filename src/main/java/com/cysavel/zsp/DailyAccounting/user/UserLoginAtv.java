/*
 * Runs the sign-in screen: a user logs in by email and password or through a WEIXIN, QQ or SINA
 * account fetched by UMShareAPI, and the server's reply map drives everything after it. A
 * successful reply is saved to preferences and broadcast as a login, then cloud and local record
 * counts decide whether to upload, download or ask the user which way to sync. nextStep then sends
 * WeChat logins through a check for mini-program data, which can be downloaded into a new account
 * book, uploaded and deleted on the server, before the user center opens. mWaitingDialog and
 * mConfirmDialog are shared by these steps, and inSyncing is toggled by the sync observer
 * callbacks this activity receives.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.commTask.Response;
import com.cysavel.zsp.DailyAccounting.dto.DayBookDTO;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.CategoryEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.sync.SyncAdapter;
import com.cysavel.zsp.DailyAccounting.sync.SyncUtils;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.ui.main.ShowLocalHtmlAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.core.AppConstants;
import statusbar.StatusBarHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives sync start and finish callbacks because it passes itself to SyncUtils.cloudSync, which
 * lets the mini-program download wait for a running upload.
 */
public class UserLoginAtv extends FragmentActivity implements MySyncStatusObserver.Callback {

    private ImageButton mClearEmail_btn;
    private ImageButton mClearPasswd_btn;
    private AutoCompleteTextView mEmail_ET;
    private EditText mPasswd_ET;
    private Button mLogin_btn;
    private CheckBox mAgree_checkbox;
    /**
     * Passed to startActivityForResult for the bind-email screen and matched in onActivityResult
     * to resume the login flow.
     */
    private static final int REQUEST_CODE_BIND_EMAIL = 1;
    /**
     * Stays null until a third-party button is tapped; onActivityResult forwards results to it
     * only once it has been set.
     */
    private UMShareAPI mShareAPI;
    /**
     * Shared by email login, third-party server login and the mini-program download; each flow
     * replaces the reference and dismisses it in its error and completion handlers.
     */
    private WaitingDialog mWaitingDialog;
    /**
     * Holds whichever choice dialog is showing, either the sync-direction dialog or the
     * mini-program move dialog, so button handlers and onDestroy can dismiss it.
     */
    private AlertDialog mConfirmDialog;
    /**
     * Set to true by onSyncsStarted and false by onSyncsFinished, and read on an io thread by
     * wxspDataDownload.
     */
    private boolean inSyncing;// 如果正在同步中，休眠一段时间再上传微信小程序数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById in the init methods below depends on this layout being set first.
        setContentView(R.layout.atv_user_login);
        StatusBarHelper.setup(this);

        // 设置TopBar偏移量
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.root_layout));
        // 初始化邮箱地址清除按钮
        initClearInputBtn();
        // 初始化邮箱地址输入框
        initEmailEditText();
        // 初始化密码输入框
        initPasswdEditText();
        // 初始化登录按钮
        initLoginBtn();
        // 初始化其它登录方式
        initOtherLoginBtn();
        // 初始化新用户注册
        findViewById(R.id.create_account_tv).setOnClickListener(v -> {
            Intent intent = new Intent(this, NewUserRegisterAtv.class);
            startActivity(intent);
            overridePendingTransition(R.anim.rgt_fade_in, R.anim.lft_fade_out);
        });
        // 初始化忘记密码
        findViewById(R.id.forget_password_tv).setOnClickListener(v -> {
            Intent intent = new Intent(this, ForgetPasswdAtv.class);
            String email = mEmail_ET.getText().toString();
            // The typed email is passed along only when non-empty, so the reset screen can prefill
            // it.
            if (!BaseTools.isEmpty(email)) {
                intent.putExtra("email", email);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.rgt_fade_in, R.anim.lft_fade_out);
        });
        // Privacy
        TextView privacyTV = (TextView)findViewById(R.id.privacy_tv);
        // Underlining makes the privacy text read as a link.
        privacyTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginAtv.this, ShowLocalHtmlAtv.class);
                // The "filename" extra tells ShowLocalHtmlAtv which local page to display.
                intent.putExtra("filename", "privacy.html");
                UserLoginAtv.this.startActivity(intent);
            }
        });
        // Agreement
        TextView agreementTV = (TextView)findViewById(R.id.agreement_tv);
        agreementTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginAtv.this, ShowLocalHtmlAtv.class);
                intent.putExtra("filename", "user_agreement.html");
                UserLoginAtv.this.startActivity(intent);
            }
        });

        // 初始化返回
        findViewById(R.id.back_ib).setOnClickListener(v -> {
            backAction();
        });
        // 初始化TopBar标题
        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText(R.string.user_login);
    }

    /**
     * Used by both the top-bar back button and onBackPressed, so both exits play the same
     * slide-out animation.
     */
    private void backAction() {
        finish();
        overridePendingTransition(R.anim.lft_fade_in, R.anim.rgt_fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library sees when this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initClearInputBtn() {
        mClearEmail_btn = findViewById(R.id.clear_email_btn);
        mClearEmail_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and disables
                // the login button.
                mEmail_ET.setText("");
            }
        });
        mClearPasswd_btn = findViewById(R.id.clear_pwd_btn);
        mClearPasswd_btn.setOnClickListener(v -> mPasswd_ET.setText(""));
    }

    private void initEmailEditText() {
        mEmail_ET = findViewById(R.id.email_editText);
        mEmail_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The suggestion adapter is rebuilt on every change from the current text, so
                // completions follow what has been typed so far.
                if (s != null && s.length() > 0) {
                    // 设置自动提示功能
                    mEmail_ET.setAdapter(BaseTools.getSuggestEmails(UserLoginAtv.this, s.toString()));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only while there is text, and the login button is
                // recomputed after every edit.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearEmail_btn.setVisibility(View.VISIBLE);
                } else {
                    mClearEmail_btn.setVisibility(View.INVISIBLE);
                }
                // 设置按钮状态
                setLoginBtnStatus();
            }
        });
        mEmail_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear button only if the field has text; losing focus
                // always hides it, so only the focused field can show one.
                if (hasFocus) {
                    if (isEmailInput()) {
                        mClearEmail_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mClearEmail_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initPasswdEditText() {
        mPasswd_ET = findViewById(R.id.pwd_editText);
        mPasswd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the email field: the clear button tracks non-empty text and the
                // login button is re-evaluated.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearPasswd_btn.setVisibility(View.VISIBLE);
                } else {
                    mClearPasswd_btn.setVisibility(View.INVISIBLE);
                }
                // 设置按钮状态
                setLoginBtnStatus();
            }
        });
        mPasswd_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (isPasswdInput()) {
                        mClearPasswd_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mClearPasswd_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initLoginBtn() {
        mAgree_checkbox = findViewById(R.id.agree_checkbox);
        mLogin_btn = findViewById(R.id.login_btn);
        // Checks run in order (email format, agreement checkbox, network), and the first failure
        // shows a toast and stops; the password is not checked here beyond the button being
        // enabled.
        mLogin_btn.setOnClickListener(v -> {
            // 检查邮箱地址是否正确
            if (!BaseTools.isEmailFormat(mEmail_ET.getText().toString())) {
                BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.email_format_err));
                return;
            }
            // 检查是否同意《用户使用协议》
            if (!mAgree_checkbox.isChecked()) {
                BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.agree_user_term_use));
                return;
            }
            // 检查网络情况
            if (!BaseTools.isNetworkOK(this)) {
                BaseTools.showMyToast(this, Gravity.CENTER, getString(R.string.network_unavailable));
                return;
            }
            // 请求登录
            userLoginByEmailRequest();
        });
    }

    private void initOtherLoginBtn() {
        // WeiXin
        findViewById(R.id.weixin_login_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each third-party button needs the agreement checkbox ticked, then gets a
                // UMShareAPI instance and starts fetching that platform's user info.
                if (!mAgree_checkbox.isChecked()) {
                    BaseTools.showMyToast(UserLoginAtv.this, Gravity.CENTER, getString(R.string.agree_user_term_use));
                    return;
                }
                mShareAPI = UMShareAPI.get(UserLoginAtv.this);
                if (mShareAPI != null) {
                    UserLoginAtv.this.requestThirdPartyUserInfoAndLogin(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        // QQ
        findViewById(R.id.qq_login_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAgree_checkbox.isChecked()) {
                    BaseTools.showMyToast(UserLoginAtv.this, Gravity.CENTER, getString(R.string.agree_user_term_use));
                    return;
                }
                mShareAPI = UMShareAPI.get(UserLoginAtv.this);
                if (mShareAPI != null) {
                    UserLoginAtv.this.requestThirdPartyUserInfoAndLogin(SHARE_MEDIA.QQ);
                }
            }
        });
        // Sina
        findViewById(R.id.sina_login_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAgree_checkbox.isChecked()) {
                    BaseTools.showMyToast(UserLoginAtv.this, Gravity.CENTER, getString(R.string.agree_user_term_use));
                    return;
                }
                mShareAPI = UMShareAPI.get(UserLoginAtv.this);
                if (mShareAPI != null) {
                    UserLoginAtv.this.requestThirdPartyUserInfoAndLogin(SHARE_MEDIA.SINA);
                }
            }
        });
    }

    // 设置登录按钮状态
    private void setLoginBtnStatus() {
        // The button is enabled only when both fields are non-empty; for example, email "a" with
        // an empty password leaves it disabled.
        if (isPasswdInput() && isEmailInput()) {
            mLogin_btn.setEnabled(true);
        } else {
            mLogin_btn.setEnabled(false);
        }
    }
    // 检查是否输入邮箱地址
    private boolean isEmailInput() {
        return mEmail_ET.getText().length() > 0 ? true : false;
    }
    // 检查是否输入密码
    private boolean isPasswdInput() {
        return mPasswd_ET.getText().length() > 0 ? true : false;
    }

    // 根据电子邮箱地址登录
    private void userLoginByEmailRequest() {
        // base64编码 for email address
        String email = mEmail_ET.getText().toString();
        // getBytes uses the platform default charset, and Base64.DEFAULT output ends with a line
        // break and wraps long input, so the server receives that exact form.
        byte[] emailByteArr = email.getBytes();
        String email_base64 = Base64.encodeToString(emailByteArr, Base64.DEFAULT);
        // base64编码 for passwd
        String passwd = mPasswd_ET.getText().toString();
        byte[] passwdByteArr = passwd.getBytes();
        String passwd_base64 = Base64.encodeToString(passwdByteArr, Base64.DEFAULT);
        // The request is created before the waiting dialog is shown; the subscription runs the
        // call on an io thread and delivers results on the main thread.
        Observable<HashMap<String, String>> observable = NetWorkManager.getRequest().userLoginByEmail(email_base64, passwd_base64, BaseTools.getClientInfo(this));
        mWaitingDialog = BaseTools.showWaitingDialog(this, getString(R.string.send_request_please_wait), false);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(this) {
                    @Override
                    public void onHandleResult(HashMap<String, String> result) {
                        // The reply map goes to loginResponseHandle, and the waiting dialog is
                        // closed in onComplete.
                        loginResponseHandle(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is closed here because onComplete will not follow,
                        // and a generic network error toast is shown.
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismissAllowingStateLoss();
                        }
                        BaseTools.showMyToast(UserLoginAtv.this, Gravity.CENTER, getString(R.string.network_err));
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    // 请求获取第三方用户信息&登录
    private void requestThirdPartyUserInfoAndLogin(SHARE_MEDIA platform) {
        // This local dialog is separate from mWaitingDialog and covers only the platform info
        // fetch; the isAdded check dismisses it only while it is attached.
        WaitingDialog waitingDialog = BaseTools.showWaitingDialog(UserLoginAtv.this, getString(R.string.send_request_please_wait), false);
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("zsp", "UMAuthListener --> onStart ");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("zsp", "UMAuthListener --> Get user info succeed");
                if (waitingDialog != null && waitingDialog.isAdded()) {
                    waitingDialog.dismissAllowingStateLoss();
                }
                // 根据第三方用户信息登录
                userLoginThirdPartyRequest(platform, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d("zsp", "UMAuthListener --> Get user info fail");
                if (waitingDialog != null && waitingDialog.isAdded()) {
                    waitingDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d("zsp", "UMAuthListener --> Get user info cancel");
                if (waitingDialog != null && waitingDialog.isAdded()) {
                    waitingDialog.dismissAllowingStateLoss();
                }
            }
        };
        // mShareAPI was set by the click handler just before this call, and the authorization
        // result comes back through onActivityResult.
        mShareAPI.getPlatformInfo(this, platform, umAuthListener);
    }

    /**
     * Modifies the caller's map by adding "platform" and "uClient"; that same map is later turned
     * into JSON for the bind-email screen, so both keys travel with it. For example, QQ adds
     * "platform"="qq".
     */
    private void userLoginThirdPartyRequest(SHARE_MEDIA platform, Map<String, String> data) {
        // A platform other than these three leaves "platform" unset; the three login buttons pass
        // only these values.
        if (platform.equals(SHARE_MEDIA.SINA)) {
            data.put("platform", "sina_weibo");
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            data.put("platform", "qq");
        } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            data.put("platform", "weixin");
        }
        data.put("uClient", BaseTools.getClientInfo(this));
        Observable<HashMap<String, String>> observable = NetWorkManager.getRequest().userLoginThirdParty(data);
        mWaitingDialog = BaseTools.showWaitingDialog(this, getString(R.string.send_request_please_wait), false);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(this) {
                    @Override
                    public void onHandleResult(HashMap<String, String> result) {
                        // A "need bind email" reply opens the bind screen with the enriched
                        // third-party data; any other reply goes to loginResponseHandle, and a
                        // null map is ignored.
                        if (result != null) {
                            String strRes = result.get("result");
                            if ("need bind email".equals(strRes)) {
                                // 跳转到绑定邮箱页面
                                skipToBindEmail(BaseTools.mapToJson(data));
                                return;
                            }
                            loginResponseHandle(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismissAllowingStateLoss();
                        }
                        BaseTools.showMyToast(UserLoginAtv.this, Gravity.CENTER, getString(R.string.network_err));
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * Proceeds only on "OK" with a non-empty token. Other results, except "need bind email",
     * become a toast: "error password" and "user does not exist" get specific messages, and
     * anything else shows the network error.
     */
    private void loginResponseHandle(Map<String, String> data) {
        String result = data.get("result");
        if ("OK".equals(result)) {
            String userToken = data.get("token");
            if (!BaseTools.isEmpty(userToken)) {
                // 保存用户信息到Preference
                saveLoginUserInfo(data);
                // When the reply carries cloud_data_count, the sync direction is decided before
                // moving on; without it the flow goes straight to nextStep.
                if (data.containsKey("cloud_data_count")) {
                    // Integer.valueOf throws NumberFormatException if the count is not numeric.
                    int cloud_data_count = Integer.valueOf(data.get("cloud_data_count"));
                    String cloud_data_latest = data.get("cloud_data_latest");
                    // Keeps the first ten characters of the latest cloud date for display;
                    // substring throws if the value is shorter than ten characters.
                    String cloudLatest = cloud_data_latest != null ? cloud_data_latest.substring(0, 10) : null;
                    DaApplication application = (DaApplication)getApplication();
                    // The local count and latest date are read on the disk IO executor, and every
                    // UI step is posted back to the main-thread executor.
                    application.getAppExecutors().diskIO().execute(() -> {
                        int local_data_count = application.getRepository().countDayBooks();
                        Log.d("zsp", "cloud_data_count: " + cloud_data_count + " local_data_count: " + local_data_count);
                        // Decision order: cloud 0 uploads everything, even when local is also 0;
                        // otherwise local 0 downloads everything; otherwise the user chooses. For
                        // example, cloud 12 and local 0 downloads, while cloud 12 and local 5
                        // shows the dialog.
                        if (cloud_data_count == 0) {
                            // 把本地数据同步到云端
                            SyncUtils.cloudSync((DaApplication)getApplication(), "all_upload", this);
                            application.getAppExecutors().mainThread().execute(this::nextStep);
                            return;
                        }
                        if (local_data_count == 0) {
                            // 开始同步数据，把云端数据全部同步到本地数据库
                            application.getAppExecutors().mainThread().execute(this::startDownloadAllSync);
                            return;
                        }
                        // 提示用户选择同步方向
                        String localLatest = application.getRepository().getLatestDayBookDate();
                        application.getAppExecutors().mainThread().execute(() -> {
                            showSyncActionSelectDialog(cloud_data_count, cloudLatest, local_data_count, localLatest);
                        });
                    });
                } else {
                    nextStep();
                }
            }
        } else if (!"need bind email".equals(result)) {
            String msg = getString(R.string.network_err);
            if ("error password".equals(result)) {
                msg = getString(R.string.err_pwd_3);
            } else if ("user does not exist".equals(result)) {
                msg = getString(R.string.user_none_exist);
            }
            BaseTools.showMyToast(this, Gravity.CENTER, msg);
        }
    }

    // 保存登录用户信息到Preference，并广播登录
    private void saveLoginUserInfo(Map<String, String> data) {
        // An empty map or a missing token returns before anything is stored, so no login broadcast
        // is sent in that case.
        if (data == null || data.size() == 0) {
            return;
        }
        String userToken = data.get("token");
        if (BaseTools.isEmpty(userToken)) {
            return;
        }
        // Token, email, nick name, login type and privileges are stored unconditionally, and null
        // values are passed through as they are.
        PreferenceAccessTools.setUserToken(this, userToken);
        String email = data.get("email");
        PreferenceAccessTools.setEmail(this, email);
        PreferenceAccessTools.setNickName(this, data.get("nickName"));
        PreferenceAccessTools.setLoginType(this, data.get("loginType"));
        PreferenceAccessTools.setUserPrivileges(this, data.get("privileges"));
        // Optional fields are stored only when present; a non-numeric totalPoints, continuousDay
        // or circleDay throws NumberFormatException.
        if (data.containsKey("totalPoints")) {
            PreferenceAccessTools.setUserPoints(this, Integer.parseInt(data.get("totalPoints")));
        }
        if (data.containsKey("firstAccountToday")) {
            PreferenceAccessTools.setFirstAccountTodayFlag(this, Boolean.parseBoolean(data.get("firstAccountToday")));
        }
        if (data.containsKey("continuousDay")) {
            PreferenceAccessTools.setContinuousDay(this, Integer.parseInt(data.get("continuousDay")));
        }
        if (data.containsKey("circleDay")) {
            PreferenceAccessTools.setCircleDay(this, Integer.parseInt(data.get("circleDay")));
        }
        // The login broadcast goes out after the preferences are written, so receivers in this
        // process read the new values.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(AppConstants.userLoginAction));
        Log.d("zsp", "sendBroadcast2: " + AppConstants.userLoginAction);
        BaseTools.setUmengPushUserAlias(this, email, "email");
    }

    // 下一步动作
    private void nextStep() {
        Log.d("zsp", "nextStep() in");
        // 判断是否刚刚使用微信登录，如果刚刚微信登录了，获取微信小程序数据
        String loginType = PreferenceAccessTools.getLoginType(this);
        String userToken = PreferenceAccessTools.getUserToken(this);
        if (!BaseTools.isEmpty(userToken) && !BaseTools.isEmpty(loginType) && loginType.contains("weixin")) {
            checkWxSmallProgData(userToken);
        } else {
            // 跳转到个人信息页面
            skipToUserCenter();
        }
    }

    private void startDownloadAllSync() {
        // Supplies UserCommTask with the download work, its wait text and a result handler. Only
        // "OK" or "no data" counts as success; any other result clears the stored login,
        // broadcasts a logout and leaves the user on this screen with an error toast.
        UserCommTask.UserCommTaskCallback callback = new UserCommTask.UserCommTaskCallback() {
            @Override
            public Map<String, String> backgroundTask() {
                // 下载云端数据并同步到本地
                return SyncAdapter.downloadAllSync((DaApplication)getApplication());
            }

            @Override
            public String getWaitMessage() {
                return getString(R.string.data_downloading);
            }

            @Override
            public void responseHandle(Map<String, String> result) {
                String res = result.get("result");
                if ("OK".equals(res) || "no data".equals(res)) {
                    // 下一步
                    nextStep();
                    return;
                }
                // 如果同步不成功，则清除本地保存的用户信息
                PreferenceBusinessTool.clearLoginUserInfo(UserLoginAtv.this);
                // 广播用户注销
                LocalBroadcastManager.getInstance(UserLoginAtv.this).sendBroadcast(
                        new Intent(AppConstants.userLogoutAction));
                BaseTools.showMyToast(UserLoginAtv.this, Gravity.CENTER, getString(R.string.network_err));
            }
        };
        new UserCommTask(this, callback).execute();
    }

    private void showSyncActionSelectDialog(int remoteCount, String remoteLatestDate,
                                            int localCount, String localLatestDate) {
        // Shows cloud and local counts and latest dates side by side so the user can pick which
        // copy wins.
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.da_sync_action_select_dialog, null);
        // 设置远程记录数
        ((TextView)view.findViewById(R.id.remote_record_count_text)).setText(String.valueOf(remoteCount));
        // 设置远程最新记录日期
        ((TextView)view.findViewById(R.id.remote_latest_date_text)).setText(remoteLatestDate);
        // 设置本地记录数
        ((TextView)view.findViewById(R.id.local_record_count_text)).setText(String.valueOf(localCount));
        // 设置本地最新记录日期
        ((TextView)view.findViewById(R.id.local_latest_date_text)).setText(localLatestDate);
        // “从云端下载”按钮
        Button download_btn = view.findViewById(R.id.download_button);
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭对话框
                mConfirmDialog.dismiss();
                // 开始从云端下载
                startDownloadAllSync();
            }
        });
        // “上传到云端”按钮
        Button upload_btn = view.findViewById(R.id.upload_button);
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传本地数据到云端
                SyncUtils.cloudSync((DaApplication)getApplication(), "all_upload", UserLoginAtv.this);
                // 关闭对话框
                mConfirmDialog.dismiss();
                // 执行下一步
                nextStep();
            }
        });
        dialog_builder.setView(view);
        mConfirmDialog = dialog_builder.create();
        // Not cancelable, so the user must pick download or upload to continue.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.show();
    }

    private void skipToBindEmail(JSONObject jsonObject) {
        Intent intent = new Intent(this, UserBindEmailAtv.class);
        // The JSON carries the third-party user data plus the added platform and uClient keys.
        intent.putExtra("userinfo", jsonObject.toString());
        // 启动界面跳转动画
        startActivityForResult(intent, REQUEST_CODE_BIND_EMAIL);
        overridePendingTransition(R.anim.rgt_fade_in, R.anim.lft_fade_out);
    }

    private void skipToUserCenter() {
        Intent intent = new Intent(UserLoginAtv.this, UserCenterAtv.class);
        startActivity(intent);
        overridePendingTransition(R.anim.rgt_fade_in, R.anim.lft_fade_out);
        // Finishing this activity keeps the back key on the user center from returning to the
        // login screen.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind broadcasts the login and continues with nextStep; any other result
        // code leaves the user on this screen.
        if (requestCode == REQUEST_CODE_BIND_EMAIL && resultCode == RESULT_OK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(AppConstants.userLoginAction));
            Log.d("zsp", "sendBroadcast1: " + AppConstants.userLoginAction);
            // 下一步动作
            nextStep();
        }
        // 第三方登录授权结果交给友盟组件处理
        if (mShareAPI != null) {
            // Every result is forwarded once the share API exists, since the third-party
            // authorization completes through this callback.
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkWxSmallProgData(String token) {
        Log.d("zsp", "checkWxSmallProgData() in");
        Observable<Response<Integer>> observable = NetWorkManager.getRequest().
                checkWxspData(token, BaseTools.getClientInfo(this));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<Integer>>(this) {
                    @Override
                    public void onHandleResult(Response<Integer> response) {
                        // A mini-program count above zero offers to move the records; for example,
                        // data 3 shows the dialog with 3. A non-OK result, a zero count or an
                        // error goes straight to the user center.
                        if (response.getResult().equals("OK") && response.getData() > 0) {
                            // 提示用户是否把小程序数据移动到主数据库中
                            showWxspDataMoveDlg(token, response.getData());
                        } else {
                            // 跳转到个人信息页面
                            skipToUserCenter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 跳转到个人信息页面
                        skipToUserCenter();
                    }

                    // Nothing to close here because this check shows no waiting dialog.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showWxspDataMoveDlg(String token, int moveDataCount) {
        Log.d("zsp", "showWxspDataMoveDlg() in");
        // With an empty token or a count of zero or less it returns without showing a dialog or
        // navigating.
        if (BaseTools.isEmpty(token) || moveDataCount <= 0) {
            return;
        }
        // 显示提示对话框
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        TextView confirmMsg_tv = view.findViewById(R.id.confirmMsg_tv);
        // The format string receives the record count as its argument.
        confirmMsg_tv.setText(String.format(getString(R.string.movable_data_count_msg), moveDataCount));
        TextView hint_tv = view.findViewById(R.id.hint_tv);
        hint_tv.setVisibility(View.VISIBLE);
        hint_tv.setText(getString(R.string.movable_data_hint));
        hint_tv.setTextColor(getColor(R.color.dark_yellow));
        // 确定按钮
        Button confirm_btn = view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏对话框
                mConfirmDialog.dismiss();
                // 下载小程序数据到主数据库中
                wxspDataDownload(token, moveDataCount);
            }
        });
        // 取消按钮
        View cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏对话框
                mConfirmDialog.dismiss();
                // 跳转到个人信息页面
                skipToUserCenter();
            }
        });
        // Not cancelable, so the user must confirm the move or cancel to the user center.
        dialog_builder.setView(view).setCancelable(false);
        mConfirmDialog = dialog_builder.create();
        mConfirmDialog.show();
    }

    private void wxspDataDownload(String token, int moveDataCount) {
        // 提示等待动画
        if (mWaitingDialog != null) {
            mWaitingDialog.dismissAllowingStateLoss();
        }
        mWaitingDialog = BaseTools.showWaitingDialog(this, getString(R.string.downloading_please_wait), false);
        Observable<Response<List<DayBookDTO>>> observable = NetWorkManager.getRequest().
                downloadWxspData(token, BaseTools.getClientInfo(this));
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<Response<List<DayBookDTO>>>(this) {
                    @Override
                    public void onHandleResult(Response<List<DayBookDTO>> response) {
                        if (response.getResult().equals("OK")) {
                            List<DayBookDTO> dayBookDTOList = response.getData();
                            if (wxspDaybookInsertDB(dayBookDTOList)) {
                                // If a sync started from this screen is still running, the thread
                                // waits a fixed 20 seconds (1000 * 20 ms) once, without
                                // re-checking, before starting the upload.
                                if (inSyncing) {
                                    // 休眠，等待同步完成
                                    try {
                                        Thread.sleep(1000 * 20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 随后执行同步，把刚刚入库的微信小程序数据记录同步到云端
                                SyncUtils.cloudSync((DaApplication)getApplication(), "all_upload", UserLoginAtv.this);
                                // 微信小程序数据已经下载完成，删除小程序服务器端数据
                                requestDelWxspData(token);
                            }
                        }
                        // 广播微信小程序数据下载完成
                        LocalBroadcastManager.getInstance(UserLoginAtv.this).sendBroadcast(
                                new Intent("da.intent.action.WXSP_DATA_DOWNLOAD_FINISH"));
                        // 跳转界面到个人信息栏
                        skipToUserCenter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismissAllowingStateLoss();
                        }
                        Log.d("zsp", "wxspDataDownload onError");
                        e.printStackTrace();
                        // Posting through a view runs the retry on the main thread, where the move
                        // dialog is shown again so the user can retry or cancel.
                        mLogin_btn.post(new Runnable() {
                            @Override
                            public void run() {
                                showWxspDataMoveDlg(token, moveDataCount);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    // 微信小程序数据下载到本地成功后，请求删除服务器端微信小程序数据
    private void requestDelWxspData(String userToken) {
        // Fire and forget: a successful response is ignored, and errors are only printed.
        NetWorkManager.getRequest().
                delWxspData(userToken, BaseTools.getClientInfo(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(r -> {}, Throwable::printStackTrace);
    }

    /**
     * Returns false for a null or empty list or a failed book insert. Otherwise it creates a new
     * default account book, makes it the preferred book, and attaches all categories and records
     * to its id.
     */
    private boolean wxspDaybookInsertDB(List<DayBookDTO> dtoList) {
        Log.d("zsp", "wxspDaybookInsertDB() in");
        if (dtoList == null || dtoList.size() == 0) {
            return false;
        }
        DaApplication application = (DaApplication) getApplication();
        // 在account_book表中，添加默认账本信息
        AccountBookEntity bookEntity = new AccountBookEntity();
        bookEntity.setName(getString(R.string.default_book_name));
        bookEntity.setNote(getString(R.string.default_book_note));
        bookEntity.setCreateTime(new Date(System.currentTimeMillis()));
        // The repository returns the new row id, which is narrowed to int; a value of zero or less
        // is treated as failure.
        int bookId = (int)application.getRepository().insertAccountBook(bookEntity);
        if (bookId <= 0) {
            return false;
        }
        // 把bookId保存到Preference
        PreferenceAccessTools.setPreferredBookId(this, bookId);
        // 收集categoryList
        List<CategoryEntity> categoryEntityList = new ArrayList<>();
        // 收集dayBookList
        List<DayBookEntity> dayBookEntityList = new ArrayList<>();
        for (int i = 0, size = dtoList.size(); i < size; i++) {
            DayBookDTO dto = dtoList.get(i);
            // 收集所涉及到的Category
            CategoryEntity categoryEntity = new CategoryEntity(dto.getType(), dto.getCategory(), bookId);
            // Duplicate categories are filtered with List.contains, so CategoryEntity equality
            // decides what counts as the same category, and the scan grows with the list size.
            if (!categoryEntityList.contains(categoryEntity)) {
                categoryEntityList.add(categoryEntity);
            }
            // 收集DayBook
            DayBookEntity dayBookEntity = new DayBookEntity();
            dayBookEntity.setType(dto.getType());
            dayBookEntity.setCategory(dto.getCategory());
            dayBookEntity.setAmount(dto.getAmount());
            dayBookEntity.setHappenDate(dto.getHappenDate());
            dayBookEntity.setNote(dto.getNote());
            dayBookEntity.setBookId(bookId);
            dayBookEntity.setImages(dto.getImages());
            dayBookEntityList.add(dayBookEntity);
        }
        // categoryEntityList插入数据库中
        application.getRepository().insertCategories(categoryEntityList);
        // DayBook插入数据库中
        application.getRepository().insertDayBooks(dayBookEntityList);
        Log.d("zsp", dayBookEntityList.size() + " records inserted");
        return true;
    }

    @Override
    public void onDestroy() {
        // 隐藏对话框
        if (mConfirmDialog != null) {
            // Dismissing the dialog before the activity goes away keeps its window from outliving
            // the activity.
            mConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSyncsStarted() {
        Log.d("zsp", "UserLoginAtv --> onSyncsStarted() in");
        // Read by wxspDataDownload to decide whether to wait before uploading mini-program
        // records.
        inSyncing = true;
    }

    @Override
    public void onSyncsFinished() {
        Log.d("zsp", "UserLoginAtv --> onSyncsFinished() in");
        inSyncing = false;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same exit path and animation as the top-bar back button.
        backAction();
    }
}
