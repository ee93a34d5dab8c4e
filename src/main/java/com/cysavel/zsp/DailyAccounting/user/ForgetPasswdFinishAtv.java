/*
 * Confirmation screen shown after a recovery mail was sent. It formats the email extra from
 * ForgetPasswdAtv into the success message and offers two ways out. The finish button and the
 * title bar's back button both close it with the slide-back animation.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.umeng.analytics.MobclickAgent;

import statusbar.StatusBarHelper;

public class ForgetPasswdFinishAtv extends FragmentActivity {

    private Button mFinish_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_atv_forget_password_finish_nav_bar);

        StatusBarHelper.applyStatusBar(this);
        BaseTools.setViewStatusBarOffset(this, findViewById(R.id.forget_passwd_tab));

        Intent intent = getIntent();
        // Without the extra, null is passed into the format.
        String email = (null == intent) ? null : intent.getStringExtra("email");
        String msg = String.format(getString(R.string.recovery_mail_send_success), email);
        ((TextView)findViewById(R.id.tv_confirmation_msg)).setText(msg);

        // Same close action as the back button below. The sending screen already finished itself,
        // so this returns to the screen before it.
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // 后退按钮
        View backBtn = findViewById(R.id.training_back_layout);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // title
        ((TextView)findViewById(R.id.training_back)).setText(R.string.forget_password);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Paired with the onPause call for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

}
