/*
 * Shows an expiry prompt built by the Privilege passed in the arguments. A checkbox stores a
 * do-not-warn preference, and two buttons either renew or close. Renewing opens
 * PrivilegePurchaseAtv with the same privilege and a fade transition, then dismisses.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

/**
 * 特权到期提示框
 */
public class PrivilegeExpiryDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Callers must put a Serializable Privilege under "privilege" in the arguments; without
        // arguments or without that key, this line or the next throws.
        final Privilege privilege = (Privilege) getArguments().getSerializable("privilege");
        final String message = privilege.getExpiryPromptMessage(activity);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.dialog_privilege_expiry, null, false);
        ((TextView)layoutView.findViewById(R.id.prompt_message)).setText(message);
        CheckBox checkBox = layoutView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference follows the checkbox state on every change, so unchecking clears
                // it again before the dialog closes.
                if (isChecked) {
                    PreferenceAccessTools.setPrivilegeExpiryNotWarningFlag(activity, true);
                } else {
                    PreferenceAccessTools.setPrivilegeExpiryNotWarningFlag(activity, false);
                }
            }
        });
        layoutView.findViewById(R.id.button_renew).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 指定intent要启动的类
                intent.setClass(activity, PrivilegePurchaseAtv.class);
                // The privilege is passed on as an extra so the purchase screen receives the same
                // one.
                intent.putExtra("privilege", privilege);
                // 启动一个新的Activity
                activity.startActivity(intent);
                // 设置启动动画
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                dismiss();
            }
        });
        layoutView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Dialog dialog = new AlertDialog.Builder(activity).setView(layoutView).create();
        // Only outside taps are blocked; the fragment itself stays cancelable, so the back key
        // still closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
