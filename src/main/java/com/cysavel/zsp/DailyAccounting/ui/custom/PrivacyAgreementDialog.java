/*
 * Asks the user to accept the privacy policy and user agreement before the host activity goes on.
 * The activity captured in onAttach is used to build the dialog, to open either document in
 * ShowLocalHtmlAtv, and to finish the app on refusal. Agreeing calls actionAfterPrivacyAgree when
 * the host is an OverViewAtv. The dialog ignores back and outside taps, so one of the two buttons
 * has to be pressed.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.ShowLocalHtmlAtv;

/**
 * 隐私协议确认框
 */
public class PrivacyAgreementDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Set in onAttach, so onCreateDialog and the click handlers rely on the fragment being
     * attached first.
     */
    private Activity mActivity;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        mActivity.finish();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.dialog_privacy_agreement, null, false);
        layoutView.findViewById(R.id.disagree_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击“不同意”，APP没法用了。finish activity
                getHostActivity(PrivacyAgreementDialog.this).finish();
                dismiss();
            }
        });
        layoutView.findViewById(R.id.agree_privacy).setOnClickListener(v -> {
            // 点击“同意”，执行后续动作
            if (null != mActivity) {
                if (mActivity instanceof OverViewAtv) {
                    ((OverViewAtv) mActivity).actionAfterPrivacyAgree();
                }
            }
            dismiss();
        });
        TextView privacyTV = layoutView.findViewById(R.id.privacy_textview);
        // setPaintFlags sets the whole flag value, so only the underline flag is left, marking the
        // text as a link.
        privacyTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyTV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 点击”隐私政策“，查看其内容
                Intent intent = new Intent(getHostActivity(PrivacyAgreementDialog.this), ShowLocalHtmlAtv.class);
                // The filename extra tells ShowLocalHtmlAtv which local page to load; the
                // agreement link passes user_agreement.html the same way.
                intent.putExtra("filename", "privacy.html");
                startActivity(intent);
            }
        });
        TextView usageTV = layoutView.findViewById(R.id.user_agreement_textview);
        usageTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        usageTV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 点击”用户协议“，查看其内容
                Intent intent = new Intent(getHostActivity(PrivacyAgreementDialog.this), ShowLocalHtmlAtv.class);
                intent.putExtra("filename", "user_agreement.html");
                startActivity(intent);
            }
        });
        Dialog dialog = new AlertDialog.Builder(mActivity).setView(layoutView).create();
        dialog.setCanceledOnTouchOutside(false);
        // Both settings are made on the Dialog itself, which blocks the back key and outside taps.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Static accessor that the anonymous listeners use to reach the captured host activity.
     */
    private static Activity getHostActivity(PrivacyAgreementDialog dialog) {
        return dialog.mActivity;
    }
}
