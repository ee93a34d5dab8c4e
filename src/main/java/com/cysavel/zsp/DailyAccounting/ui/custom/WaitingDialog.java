/*
 * Indeterminate progress dialog that shows the "msg" argument, or empty text when no arguments
 * were given.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;

/**
 * 等待提示框
 */
public class WaitingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A bundle that lacks the "msg" key yields null here.
        String msg = (null != bundle)?bundle.getString("msg"):"";
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
