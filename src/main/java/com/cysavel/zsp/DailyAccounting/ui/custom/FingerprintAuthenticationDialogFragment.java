/*
 * Shows a dialog on OverViewAtv while fingerprint authentication runs, and reads an action code
 * from the "action_after_auth" argument. It cannot be dismissed by back or outside touches, so it
 * closes only through its two buttons. Both buttons dismiss it and tell the activity to cancel
 * validation. Cancel then finishes the activity for action 1001, and the second button opens a
 * password dialog, using code 19 for action 1001 and 1 for 1002. The host calls notifyAuthFail to
 * show a failure code in red.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;

/**
 * 显示指纹识别的DialogFragment.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {
    private OverViewAtv mActivity;
    private TextView mFingerprintStatus;
    private Button mCancelButton;
    private Button mSecondDialogButton;
    /**
     * Stays 0 when no arguments are given, and then neither button runs a follow-up action.
     */
    private int mActionAfterAuth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be OverViewAtv, or this cast throws ClassCastException.
        mActivity = (OverViewAtv) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, and onAttach refreshes mActivity for
        // the new host.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        this.setCancelable(false);
        Bundle args = getArguments();
        if (args != null) {
            mActionAfterAuth = args.getInt("action_after_auth");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.text_fingerprint_dialog_title));

        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        mFingerprintStatus = v.findViewById(R.id.fingerprint_status);
        mFingerprintStatus.setText(R.string.validate_fingerprint_notify);
        // The ARGB value is black with alpha 0x42, so the hint text shows as translucent grey.
        mFingerprintStatus.setTextColor(0x42000000);
        mCancelButton = v.findViewById(R.id.fingerprint_dialog_cancel_btn);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getOverViewAtv(FingerprintAuthenticationDialogFragment.this).
                    cancelFingerprintValidate();
                // Action 1001 closes the host activity when authentication is cancelled.
                if (1001 == getActionAfterAuth(FingerprintAuthenticationDialogFragment.this)) {
                    getOverViewAtv(FingerprintAuthenticationDialogFragment.this).finish();
                }
            }
        });

        mSecondDialogButton = v.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getOverViewAtv(FingerprintAuthenticationDialogFragment.this).cancelFingerprintValidate();
                if (1001 == getActionAfterAuth(FingerprintAuthenticationDialogFragment.this)) {
                    //执行退出操作,输入密码
                    getOverViewAtv(FingerprintAuthenticationDialogFragment.this).showDlgFragment(19);
                } else if (1002 == getActionAfterAuth(FingerprintAuthenticationDialogFragment.this)) {
                    //执行重设操作，输入密码
                    getOverViewAtv(FingerprintAuthenticationDialogFragment.this).showDlgFragment(1);
                }
            }
        });
        return v;
    }

    public void notifyAuthFail(int errorCode) {
        // mFingerprintStatus is only set in onCreateView, so this must not be called before the
        // view exists.
        String err = String.format(getString(R.string.validate_fingerprint_error), errorCode);
        mFingerprintStatus.setText(err);
        // Opaque red marks the failure, replacing the grey hint color.
        mFingerprintStatus.setTextColor(0xFFFF0000);
    }

    /**
     * Static helpers that the anonymous listeners use to reach the enclosing fragment's fields.
     */
    private static int getActionAfterAuth(FingerprintAuthenticationDialogFragment targetFragment) {
        return targetFragment.mActionAfterAuth;
    }

    private static OverViewAtv getOverViewAtv(FingerprintAuthenticationDialogFragment targetFragment) {
        return targetFragment.mActivity;
    }
}
