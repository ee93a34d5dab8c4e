/*
 * Collects an email and password so a user who arrived with third-party profile data can bind an
 * email account, then sends both to the register endpoint and stores the returned session on
 * success. onCreate wires every widget: text watchers and focus listeners keep each clear button
 * and the finish button in step with the inputs. The finish button runs a format check, then a
 * confirmation dialog, then the network request. The JSON string from the "userinfo" extra is held
 * until submit, parsed into the request map and extended with the encoded credentials. The outcome
 * goes back to the caller through setResult, either RESULT_OK with loginType and token extras or
 * RESULT_CANCELED.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyAlertDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyAlertDialog.MyAlertDialogBtnListener;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import statusbar.StatusBarHelper;

/*
	用户绑定邮箱的Activity类
 */
public class UserBindEmailAtv extends FragmentActivity{

    /**
     * Widgets are looked up in the init methods called from onCreate; listeners set up in one init
     * method touch widgets assigned in another, so all of them must have run before any text
     * change arrives.
     */
    private AutoCompleteTextView mEmail_ET;
    private EditText mPasswd_ET;
    private ImageButton mClearEmail_btn;
    private ImageButton mClearPasswd_btn;
    private ImageButton mOnOffPasswd_btn;

    /**
     * Enabled only while both inputs are non-empty; setFinishBtnStatus recomputes it after every
     * edit of either field.
     */
    private Button mFinish_btn;

    /**
     * Read once in onCreate from the "userinfo" extra and parsed only when the request is built.
     */
    private String mUserInfoJsonStr;
    // 确认对话框只弱引用按钮回调, 由界面持有它们
    private MyAlertDialogBtnListener confirmBtnListener, cancelBtnListener;

     //初始化输入框清除按钮
    private void initClearInputBtn(){
        // Clearing the text fires the field's watcher, which then hides this button and disables
        // the finish button.
        mClearEmail_btn = (ImageButton) findViewById(R.id.clearEmail_btn);
        mClearEmail_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mEmail_ET.setText("");
            }

        });
        mClearPasswd_btn = (ImageButton) findViewById(R.id.clearPasswd_btn);
        mClearPasswd_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mPasswd_ET.setText("");
            }

        });
    }

    //初始化邮箱输入框
    private void initEmailEditText(){
        // Both listeners below read mClearEmail_btn, so initClearInputBtn has to run first, as
        // onCreate does.
        mEmail_ET = (AutoCompleteTextView) findViewById(R.id.email_ET);
        mEmail_ET.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility here follows content only; the focus listener below hides the button
                // again whenever the field loses focus.
                if(s.toString().length() > 0){
                    mClearEmail_btn.setVisibility(View.VISIBLE);
                }else{
                    mClearEmail_btn.setVisibility(View.INVISIBLE);
                }
                // Re-evaluated on each edit so the finish button tracks both fields together.
                setFinishBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A fresh suggestion adapter is built from the current text on every change;
                // clearing the field skips this and keeps the previous adapter.
                if(s != null && s.length() > 0){
                    mEmail_ET.setAdapter(BaseTools.getSuggestEmails(UserBindEmailAtv.this,
                            s.toString()));
                }
            }

        });

        mEmail_ET.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the button, while gaining focus shows it only if the
                // field already holds text, so a focused empty field shows none.
                if(!hasFocus){
                    mClearEmail_btn.setVisibility(View.INVISIBLE);
                    return;
                }else{
                    if(isEmailInput()){
                        mClearEmail_btn.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

     //初始化密码输入框
    private void initPasswdEditText(){
        // Same setup as the email field but with no autocomplete suggestions.
        mPasswd_ET = (EditText) findViewById(R.id.passwd_ET);
        mPasswd_ET.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() > 0){
                    mClearPasswd_btn.setVisibility(View.VISIBLE);
                }else{
                    mClearPasswd_btn.setVisibility(View.INVISIBLE);
                }
                setFinishBtnStatus();
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) { }

        });

        mPasswd_ET.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    mClearPasswd_btn.setVisibility(View.INVISIBLE);
                    return;
                }else{
                    if(isPasswdInput()){
                        mClearPasswd_btn.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * Returns the comparison itself; an empty field, length 0, gives false.
     */
    private boolean isEmailInput(){
        return (mEmail_ET.getText().length() > 0)
                ? true : false;
    }

    private boolean isPasswdInput(){
        return (mPasswd_ET.getText().length() > 0)
                ? true : false;
    }

    private void setFinishBtnStatus(){
        if(isPasswdInput() && isEmailInput()){
            mFinish_btn.setEnabled(true);
            return;
        }else{
            mFinish_btn.setEnabled(false);
        }
    }

     //初始化注册页切换默认显示/隐藏密码
    private boolean isPasswdHidden = true;
    /**
     * Toggles between masked and visible input using isPasswdHidden, which starts true: the first
     * tap shows the text with the open-eye icon and the second masks it again. setInputType
     * replaces the whole type, so the class and the variation are both passed each time.
     */
    private void initPasswdDisplayOnOffBtn(){
        mOnOffPasswd_btn = (ImageButton) this.findViewById(R.id.onOffPasswd_btn);
        mOnOffPasswd_btn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(isPasswdHidden){
                    mOnOffPasswd_btn.setImageResource(R.drawable.new_icon_eye_open);
                    mPasswd_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isPasswdHidden = false;
                } else{
                    mOnOffPasswd_btn.setImageResource(R.drawable.new_icon_eye_close);
                    mPasswd_ET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isPasswdHidden = true;
                }
            }
        });
    }

    //初始化完成按钮
    private void initFinishBtn(){
        // Only the address format is checked here, because the disabled state already excludes
        // empty fields; a bad format shows a toast and keeps the page open.
        mFinish_btn = (Button) this.findViewById(R.id.finish_btn);
        mFinish_btn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                String sEmail = mEmail_ET.getText().toString();
                if(BaseTools.isEmailFormat(sEmail)){
                    showEmailConfirmDlg();
                    return;
                }else{
                    BaseTools.showMyToast(UserBindEmailAtv.this, Gravity.CENTER,
                            UserBindEmailAtv.this.getString(R.string.error_invalid_email));
                }
            }
        });
    }

     //弹出邮箱确认对话框
    private void showEmailConfirmDlg(){

        // Confirm checks connectivity first; when offline it shows a toast and sends nothing.
        confirmBtnListener = new MyAlertDialogBtnListener(){
            @Override
            public void buttonClick() {
                if(BaseTools.isNetworkOK(UserBindEmailAtv.this)){
                    userRegisterByThirdPartyPlatformRequest();
                }else{
                    BaseTools.showMyToast(UserBindEmailAtv.this, Gravity.CENTER,
                            UserBindEmailAtv.this.getString(R.string.not_network));
                }

            }
        };
        // Cancel returns focus to the email field so the address can be edited.
        cancelBtnListener = new MyAlertDialogBtnListener(){
            @Override
            public void buttonClick() {
                mEmail_ET.requestFocus();
            }
        };
        String confirmBtnStr = getString(R.string.main_ok);
        String cancelBtnStr = getString(R.string.main_cancel);
        MyAlertDialog dlg = MyAlertDialog.newInstance(confirmBtnStr, confirmBtnListener,
                cancelBtnStr, cancelBtnListener);
        String msg = getString(R.string.confirm_your_email);
        // The dialog text travels in the arguments Bundle under "msg" rather than through
        // newInstance.
        Bundle arg = new Bundle();
        arg.putString("msg", msg);
        dlg.setArguments(arg);
        dlg.show(getSupportFragmentManager(), "MyAlertDialog");
    }

    //注册请求
    private void userRegisterByThirdPartyPlatformRequest(){
        Log.d("dev", this.getClass().getName() + " userRegisterByThirdPartyPlatformRequest() in");

        // The third-party profile fields form the base of the request map, and the credentials are
        // added to it under "uEm" and "uP".
        Map<String, String> arg = BaseTools.jsonParse(mUserInfoJsonStr);

        String encodeStr = Base64.encodeToString(mEmail_ET.getText().toString().getBytes(),
                Base64.DEFAULT);
        arg.put("uEm", encodeStr);

        encodeStr = Base64.encodeToString(mPasswd_ET.getText().toString().getBytes(),
                Base64.DEFAULT);
        arg.put("uP", encodeStr);
        Observable<HashMap<String, String>> request = NetWorkManager.getRequest().
                userRegister(arg);
        String message = getString(R.string.register_handling);

        // Shown before subscribing; onError and onComplete both dismiss it with
        // dismissAllowingStateLoss, which still works after the activity has saved its state.
        WaitingDialog waitingDialog = BaseTools.showWaitingDialog(this, message, false);
        // The request runs on the IO scheduler while every callback below runs on the main thread,
        // so the handlers can touch views, show toasts and finish the activity.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(this){
                    @Override
                    public void onError(Throwable t) {
                        if(waitingDialog != null){
                            waitingDialog.dismissAllowingStateLoss();
                        }
                        BaseTools.showMyToast(UserBindEmailAtv.this, Gravity.CENTER,
                                UserBindEmailAtv.this.getString(R.string.request_err));
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if(waitingDialog != null){
                            waitingDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onHandleResult(HashMap<String, String> resultMap) {
                        // A null map returns with no toast and no result, leaving the page open.
                        if(resultMap == null){
                            return;
                        }
                        String errMsg = null;
                        String result = resultMap.get("result");
                        // Success needs both "OK" and a non-empty token: the token and the profile
                        // fields from the response go into preferences, the push alias is set from
                        // the email, and the caller gets RESULT_OK with loginType and token.
                        if("OK".equals(result)){
                            String ret_token = resultMap.get("token");
                            if(!BaseTools.isEmpty(ret_token)){
                                PreferenceAccessTools.setUserToken(UserBindEmailAtv.this, ret_token);

                                String email = resultMap.get("email");
                                PreferenceAccessTools.setEmail(UserBindEmailAtv.this, email);

                                String nickName = resultMap.get("nickName");
                                PreferenceAccessTools.setNickName(UserBindEmailAtv.this, nickName);

                                String userPrivileges = resultMap.get("privileges");
                                PreferenceAccessTools.setUserPrivileges(UserBindEmailAtv.this,
                                        userPrivileges);

                                String loginType = resultMap.get("loginType");
                                PreferenceAccessTools.setLoginType(UserBindEmailAtv.this,
                                        loginType);

                                BaseTools.setUmengPushUserAlias(UserBindEmailAtv.this, email, "email");

                                setResult(RESULT_OK, new Intent().
                                        putExtra("loginType", loginType).putExtra("token", ret_token));
                                UserBindEmailAtv.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                finish();
                                return;
                            }else{
                                BaseTools.showMyToast(UserBindEmailAtv.this, Gravity.CENTER,
                                        UserBindEmailAtv.this.getString(R.string.server_err));
                                setResult(RESULT_CANCELED);
                                UserBindEmailAtv.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                finish();
                                return;
                            }
                        }
                        else if("email already exists".equals(result)){
                            // An already registered email also closes the page with
                            // RESULT_CANCELED; only "invalid email" and unknown results fall
                            // through to the toast below and keep the page open for another try.
                            errMsg = UserBindEmailAtv.this.getString(R.string.error_email_registered);
                            BaseTools.showMyToast(UserBindEmailAtv.this, Gravity.CENTER, errMsg);
                            setResult(RESULT_CANCELED);
                            finish();
                            UserBindEmailAtv.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            return;
                        } else if("invalid email".equals(result)){
                            errMsg = UserBindEmailAtv.this.getString(R.string.email_invalid);
                        } else{
                            errMsg = UserBindEmailAtv.this.getString(R.string.server_err);
                        }
                        BaseTools.showMyToast(UserBindEmailAtv.this, Gravity.CENTER, errMsg);
                    }
                });
        // Logged once the subscription is set up, before any response arrives.
        Log.d("dev", this.getClass().getName() + " userRegisterByThirdPartyPlatformRequest() out");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_usrbindemail);

        StatusBarHelper.setup(this);
        // 根据状态栏的高度对布局进行适配
        BaseTools.setViewStatusBarOffset(this,
                findViewById(R.id.usrBindEmail_content_container));

        Intent intent = getIntent();
        mUserInfoJsonStr = intent.getStringExtra("userinfo");

        //初始化输入框清除按钮
        initClearInputBtn();

        //初始化切换显示密码
        initPasswdDisplayOnOffBtn();

        //初始化注册邮箱框
        initEmailEditText();

        //初始化密码框
        initPasswdEditText();

        //初始化完成按钮
        initFinishBtn();

        //初始化返回按钮的操作
        this.findViewById(R.id.backToUp_btn).setOnClickListener(
                new OnClickListener() {

                    // Finishing here sets no result, so the caller receives the default
                    // RESULT_CANCELED.
                    @Override
                    public void onClick(View v) {
                        UserBindEmailAtv.this.finish();
                        UserBindEmailAtv.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                });
        //设置标题栏文字
        TextView text = (TextView) findViewById(R.id.backUpContentTitle);
        text.setText(R.string.UserBindMail);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics page session brackets the
        // visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
