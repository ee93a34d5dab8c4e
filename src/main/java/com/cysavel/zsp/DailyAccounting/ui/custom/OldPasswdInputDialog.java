/*
 * Checks the current password before it can be changed. A correct entry asks the host OverViewAtv
 * to show dialog 2 and closes this one. A wrong entry shows a centered toast and keeps the dialog
 * open. Cancel hides the keyboard and closes.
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

public class OldPasswdInputDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final OverViewAtv activity = (OverViewAtv) getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.dialog_old_passwd_input, null,false);
        final EditText passwdEdit = layoutView.findViewById(R.id.old_passwd_input);
        passwdEdit.setText("");
        View.OnClickListener confirmListener = v -> {
            Editable pwdEditable = passwdEdit.getText();
            String pwdInput = pwdEditable==null?"":pwdEditable.toString();
            // When the activity holds no password, the input is compared with null, which
            // String.equals never matches, so every entry is rejected.
            if (!pwdInput.equals(activity.getPassword()==null?null:activity.getPassword().getPasswordText())) {
                BaseTools.showMyToast(activity, Gravity.CENTER, activity.getString(R.string.toast_old_passwd_error));
                return;
            }
            // The next dialog is requested before this one dismisses itself.
            activity.showDlgFragment(2);
            dismiss();
        };
        View.OnClickListener cancelListener = v -> {
            // 输入法消失
            BaseTools.hideSoftInputKeyBoard(activity, v.getWindowToken());
            dismiss();
        };
        layoutView.findViewById(R.id.old_passwd_confirm).setOnClickListener(confirmListener);
        layoutView.findViewById(R.id.old_passwd_cancel).setOnClickListener(cancelListener);
        return new AlertDialog.Builder(activity).setView(layoutView).create();
    }
}
