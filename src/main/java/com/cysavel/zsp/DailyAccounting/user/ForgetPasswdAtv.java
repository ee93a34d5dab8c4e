/*
 * Lets a user request a password-recovery mail for an email address. The email field drives the
 * screen: its text watcher refreshes address suggestions, shows or hides the clear button and
 * enables the Next button. Next checks the address format and the network before
 * requestRecoveryPasswd posts the Base64-encoded address through UserCommTask. An "OK" result
 * hands the address to ForgetPasswdFinishAtv and closes this screen; any other result shows a
 * toast. onCreate must set up the clear button, the field and the Next button in that order,
 * because their listeners use each other's fields.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import statusbar.StatusBarHelper;

public class ForgetPasswdAtv extends FragmentActivity {

    private ImageButton mClearEmail_btn;
    private AutoCompleteTextView mEmail_ET;
    private Button mNext_btn;

    /**
     * Closes the screen with the slide-back animation. The system back key and the title bar's
     * back button both use it.
     */
    private void backAction() {

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initClearInputBtn() {

        mClearEmail_btn = (ImageButton)findViewById(R.id.forget_passwd_iBtn_clear);
        // Clearing the text fires the watcher's afterTextChanged, which then hides this button and
        // disables Next.
        mClearEmail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mEmail_ET.setText("");
            }
        });
    }

    private void initEmailEditText(String email) {

        mEmail_ET = (AutoCompleteTextView)findViewById(R.id.forget_passwd_et_email);

        // The prefilled address is set before the watcher is attached, so it triggers neither
        // suggestions nor the button updates below.
        if (null != email)
            mEmail_ET.setText(email);

        mEmail_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Empty text leaves the previous suggestion adapter in place. Each non-empty
                // change builds a new adapter from the typed text.
                if (null != text && text.length() > 0) {

                    mEmail_ET.setAdapter(BaseTools.getSuggestEmails(ForgetPasswdAtv.this, text.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable text) {

                if (text.toString().length() > 0)
                    mClearEmail_btn.setVisibility(View.VISIBLE);
                else
                    mClearEmail_btn.setVisibility(View.INVISIBLE);

                setNextBtnStatus();
            }
        });

        mEmail_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Gaining focus shows the clear button only when there is text to clear. Losing
                // focus hides it in every case.
                if (hasFocus) {
                    if (isEmailInput())
                        mClearEmail_btn.setVisibility(View.VISIBLE);
                } else
                    mClearEmail_btn.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initNextBtn() {

        mNext_btn = (Button)findViewById(R.id.forget_passwd_btn_next);

        mNext_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = mEmail_ET.getText().toString();
                // A bad format is reported before the network is tested, and the request starts
                // only when both checks pass. Empty text never gets here, because setNextBtnStatus
                // keeps the button disabled then.
                if (BaseTools.isEmailFormat(email)) {

                    if (!BaseTools.isNetworkOK(ForgetPasswdAtv.this))
                        BaseTools.showMyToast(ForgetPasswdAtv.this, Gravity.CENTER, ForgetPasswdAtv.this.getString(R.string.network_unavailable));

                    else
                        requestRecoveryPasswd();

                } else
                    BaseTools.showMyToast(ForgetPasswdAtv.this, Gravity.CENTER, ForgetPasswdAtv.this.getString(R.string.email_format_invalid));
            }
        });
    }

    private boolean isEmailInput() {

        return (mEmail_ET.getText().length() > 0);
    }

    private void requestRecoveryPasswd() {

        UserCommTask.UserCommTaskCallback callback = new UserCommTask.UserCommTaskCallback() {

            // backgroundTask sets this and responseHandle reads it. The address passed to the
            // finish screen is therefore the one that was sent, as long as backgroundTask runs
            // first.
            String email;

            @Override
            public Map<String, String> backgroundTask() {

                email = mEmail_ET.getText().toString();
                // The address goes out Base64-encoded under "uEm", with client info under
                // "uClient".
                String encEmail = Base64.encodeToString(email.getBytes(), Base64.DEFAULT);
                JSONObject jsonObject = new JSONObject();
                // On a JSONException only the stack trace is printed. The request is still posted
                // with whatever keys were already put.
                try {
                    jsonObject.put("uEm", encEmail);
                    jsonObject.put("uClient", BaseTools.getClientInfo(ForgetPasswdAtv.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return HttpTool.postRequestJsonWithExceptionHandler("https://www.accounting-service.example/DailyAccountService/user/forgetpwd", jsonObject);
            }

            @Override
            public String getWaitMessage() {

                return ForgetPasswdAtv.this.getString(R.string.comm_waiting);
            }

            @Override
            public void responseHandle(Map<String, String> response) {

                // The "result" string picks the branch. "OK" moves on, two known server messages
                // map to localized toasts, and any other value becomes the toast text itself.
                String result = response.get("result");
                if ("OK".equals(result)) {

                    Intent intent = new Intent(ForgetPasswdAtv.this, ForgetPasswdFinishAtv.class);
                    intent.putExtra("email", email);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Finishing after starting the next screen removes this one from the back
                    // stack, so leaving the finish screen does not return here.
                    finish();

                } else if ("user does not exist".equals(result)) {

                    BaseTools.showMyToast(ForgetPasswdAtv.this, Gravity.CENTER, ForgetPasswdAtv.this.getString(R.string.user_not_exist));

                } else if ("send mail failed".equals(result)) {

                    BaseTools.showMyToast(ForgetPasswdAtv.this, Gravity.CENTER, ForgetPasswdAtv.this.getString(R.string.recovery_mail_send_failed));

                } else {

                    BaseTools.showMyToast(ForgetPasswdAtv.this, Gravity.CENTER, result);
                }
            }
        };
        UserCommTask task = new UserCommTask(ForgetPasswdAtv.this, callback);
        task.execute();
    }

    private void setNextBtnStatus() {

        // Any non-empty text enables Next; the full format check waits until the click.
        if (isEmailInput()) {
            mNext_btn.setEnabled(true);
        } else
            mNext_btn.setEnabled(false);

        return;
    }

    @Override
    public void onBackPressed() {

        backAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_atv_forget_password);

        StatusBarHelper.applyStatusBar(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.forget_passwd_tab));

        Intent intent = getIntent();
        String email = (null == intent) ? null : intent.getStringExtra("email");

        // initClearInputBtn runs first because the field's listeners use mClearEmail_btn.
        // mNext_btn is assigned only afterwards, which works because no text change reaches
        // setNextBtnStatus before initNextBtn runs.
        initClearInputBtn();
        initEmailEditText(email);
        initNextBtn();

        // 后退按钮
        View backBtn = findViewById(R.id.training_back_layout);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                backAction();
            }
        });

        // title
        ((TextView)findViewById(R.id.training_back)).setText(R.string.forget_password);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Paired with the onPause call, so the analytics agent records each period this screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }
}
