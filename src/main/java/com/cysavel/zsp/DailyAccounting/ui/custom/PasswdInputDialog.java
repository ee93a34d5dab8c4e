/*
 * Gate that asks for the app password before the host OverViewAtv can be used. A matching entry
 * closes the dialog and hides the keyboard. A wrong one shows a centered toast and keeps the
 * dialog open, and cancel finishes the whole activity.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

/**
 * 密码输入提示框
 */
public class PasswdInputDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final OverViewAtv activity = (OverViewAtv) getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.dialog_passwd_input, null, false);
        final EditText passwdEdit = layoutView.findViewById(R.id.passwd_input);
        View.OnClickListener confirmListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Editable pwdEditable = passwdEdit.getText();
                String pwdInput = pwdEditable==null?"":pwdEditable.toString();
                // With no stored password the comparison is against null, and String.equals
                // returns false, so no entry gets through.
                if (!pwdInput.equals(activity.getPassword()==null?null:activity.getPassword().getPasswordText())) {
                    BaseTools.showMyToast(activity, Gravity.CENTER, getString(R.string.toast_passwd_error));
                    return;
                }
                // 输入法消失
                dismiss();
                BaseTools.hideSoftInputKeyBoard(activity, v.getWindowToken());
            }
        };
        layoutView.findViewById(R.id.passwd_confirm).setOnClickListener(confirmListener);
        // Cancel closes the activity rather than just the dialog, so the password step cannot be
        // skipped.
        View.OnClickListener cancelListener = v -> activity.finish();
        layoutView.findViewById(R.id.passwd_cancel).setOnClickListener(cancelListener);
        // Non-cancelable so the back key and outside taps cannot close the dialog without a check.
        setCancelable(false);
        return new AlertDialog.Builder(activity).setView(layoutView).create();
    }

}
