/*
 * Shows a dialog for a pending update, filled from the UpdateInfo passed as the "update_info"
 * argument, which UpdateChecker.showUpdateDialog sets. The dialog shows the version name, APK size
 * and release note. A checkbox stores the version to ignore. The update button either sends the
 * user to download settings or hands the APK URL to UpdateChecker.downloadOrInstallUpdate and
 * closes. The other button only closes the dialog.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.update.UpdateInfo;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

public class UpdateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The arguments must hold a Serializable UpdateInfo under "update_info"; a fragment
        // created without them fails here.
        UpdateInfo updateInfo = (UpdateInfo)getArguments()
                .getSerializable("update_info");
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is passed because the AlertDialog attaches the view itself, so the lint
        // warning is suppressed.
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.update_alert_dialog, null, false);

        String versionText = String.format(getString(R.string.ver_text),
                updateInfo.getNewVersionName());
        ((TextView)dialogView.findViewById(R.id.tv_dg_text_version)).setText(versionText);

        String versionSize = String.format(getString(R.string.apk_size_text),
                updateInfo.getApkSize());
        ((TextView)dialogView.findViewById(R.id.tv_dg_text_version_size)).setText(versionSize);

        ((TextView)dialogView.findViewById(R.id.tv_dg_release_note))
                .setText(updateInfo.getReleaseNote());

        ((CheckBox)dialogView.findViewById(R.id.cb_update_ignore)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking stores this update's version code as ignored; unchecking stores
                        // 0, the same value checkForUpdate sends when nothing is ignored.
                        if (isChecked) {
                            PreferenceAccessTools.setIgnoreThisVersion(activity,
                                    updateInfo.getNewVersionCode());
                        } else {
                            PreferenceAccessTools.setIgnoreThisVersion(activity, 0);
                        }
                    }
                }
        );


        // 更新应用
        dialogView.findViewById(R.id.btn_dg_positive).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing to update clears any ignore, including one set through the
                        // checkbox in this same dialog.
                        PreferenceAccessTools.setIgnoreThisVersion(activity, 0);
                        // When downloads are disabled the dialog stays open, so the user can
                        // return from the settings and press again.
                        if (!BaseTools.canDownloadState(activity)) {
                            BaseTools.showMyToast(activity,
                                    getString(R.string.toast_download_disabled));
                            BaseTools.showDownloadSetting(activity);
                        } else {
                            UpdateChecker.downloadOrInstallUpdate(activity, updateInfo.getApkUrl());
                            dismiss();
                        }
                    }
                }
        );

        // 暂不应用
        dialogView.findViewById(R.id.btn_dg_negative).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        // Touches outside the dialog do not close it, so it normally ends through one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
