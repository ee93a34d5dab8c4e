/*
 * Sets or replaces the app password by asking for it twice, and offers a fingerprint option only
 * when the device supports it. The confirm handler checks the two inputs and either updates the
 * activity's existing password entity or builds a new one. It then hands the entity to the
 * repository on the disk IO executor and dismisses. The host must be an OverViewAtv whose
 * application is a DaApplication, since both are cast without checks.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

public class NewPasswdInputDialog extends DialogFragment {
    /**
     * Fingerprint is offered only if strong biometrics can authenticate and the lock screen is
     * secured; any other canAuthenticate result returns false before the keyguard is checked.
     */
    private boolean canUseFingerPrint(OverViewAtv activity){
        int error = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        if (error != BiometricManager.BIOMETRIC_SUCCESS) {
            return false;
        }

        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final OverViewAtv activity = (OverViewAtv) getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.dialog_new_passwd_input, null,false);
        final EditText newPasswdEdit = layoutView.findViewById(R.id.new_passwd_input);
        newPasswdEdit.setText("");
        final EditText confirmPasswdEdit = layoutView.findViewById(R.id.confirm_new_passwd_input);
        confirmPasswdEdit.setText("");
        final AppCompatCheckBox useFingerPrint = layoutView.findViewById(R.id.use_fingerprint);
        // The confirm handler later reads this visibility back to learn whether fingerprint was
        // offered.
        if (canUseFingerPrint(activity)) {
            useFingerPrint.setVisibility(View.VISIBLE);
        } else {
            useFingerPrint.setVisibility(View.GONE);
        }
        View.OnClickListener confirmListener = v -> {
            // 输入法消失
            BaseTools.hideSoftInputKeyBoard(activity, v.getWindowToken());
            Editable pwdEditable = newPasswdEdit.getText();
            String pwdInput = pwdEditable==null?"":pwdEditable.toString();
            Editable confirmEditable = confirmPasswdEdit.getText();
            String confirmInput = confirmEditable==null?"":confirmEditable.toString();
            final boolean usefinger = useFingerPrint.getVisibility() == View.VISIBLE;

            // Mismatched inputs show a toast and leave the dialog open for another try; two empty
            // inputs count as a match.
            if (!pwdInput.equals(confirmInput)) {
                Toast.makeText(activity, R.string.toast_passwd_inputs_diff, Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty password is refused only when fingerprint is both offered and checked.
            // Otherwise matching empty inputs go on, and an empty text is saved.
            if (usefinger && useFingerPrint.isChecked() && (BaseTools.isEmpty(pwdInput) || BaseTools.isEmpty(confirmInput))) {
                Toast.makeText(activity, R.string.toast_both_inputs_empty, Toast.LENGTH_LONG).show();
                return;
            }

            PasswordEntity password = activity.getPassword();
            if (password == null) {
                password = new PasswordEntity(pwdInput);
            } else {
                password.setPasswordText(pwdInput);
            }
            // The flag is 1 only when the box was both shown and checked, so a checked but hidden
            // box stores 0.
            password.setUseFingerprint(usefinger && useFingerPrint.isChecked() ?1: 0);
            final DaApplication application = (DaApplication)activity.getApplication();
            // A final copy is needed because password is reassigned above, and a lambda may
            // capture only effectively final locals.
            final PasswordEntity entity = password;
            // The write runs off the main thread, and the dialog closes at once without waiting
            // for it to finish.
            application.getAppExecutors().diskIO().execute(() -> application.getRepository().savePassword(entity));
            dismiss();
        };
        View.OnClickListener cancelListener = v -> {
            // 输入法消失
            BaseTools.hideSoftInputKeyBoard(activity, v.getWindowToken());
            dismiss();
        };
        layoutView.findViewById(R.id.new_passwd_confirm).setOnClickListener(confirmListener);
        layoutView.findViewById(R.id.new_passwd_cancel).setOnClickListener(cancelListener);
        return new AlertDialog.Builder(activity).setView(layoutView).create();
    }
}
