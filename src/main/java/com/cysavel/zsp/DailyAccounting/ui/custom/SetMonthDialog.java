/*
 * Lets the user pick the day on which each accounting month starts. The picker opens at the stored
 * day. OK writes the chosen value into the activity's setting, or into a default setting when none
 * exists, saves it on the disk IO executor and closes.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;

/**
 * 设置每月起始日
 */
public class SetMonthDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final OverViewAtv activity = (OverViewAtv) getActivity();
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.dialog_set_month, null,false);
        final MyNumberPicker numpicker = layoutView.findViewById(R.id.number_picker_day);
        layoutView.findViewById(R.id.number_picker_ok).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // getSetting is read again at click time, so the save uses the activity's current
                // setting rather than the one seen when the dialog was built.
                SettingEntity setting = activity.getSetting()==null?DBTools.createDefaultSetting():activity.getSetting();
                setting.setMonthStartDay(numpicker.getValue());
                final DaApplication application = (DaApplication)activity.getApplication();
                final SettingEntity entity = setting;
                // Saving runs off the main thread, and the dialog dismisses without waiting for
                // it.
                application.getAppExecutors().diskIO().execute(() -> application.getRepository().saveSetting(entity));
                dismiss();
            }
        });
        layoutView.findViewById(R.id.number_picker_cancel).setOnClickListener(v -> dismiss());
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layoutView).create();
        SettingEntity setting = activity.getSetting();
        int origin = 1;
        if (null != setting) {
            origin = setting.getMonthStartDay();
        }
        // Any stored day outside 1 to 31 falls back to 1; for example, a stored 0 or 32 opens the
        // picker at 1.
        if (origin <= 0 || origin > 31) {
            origin = 1;
        }
        numpicker.setValue(origin);
        return dialog;
    }
}
