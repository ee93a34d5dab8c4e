/*
 * Builds the About dialog from its layout, shows the current version name, and gives each link or
 * button one action: an update check, the privacy or user agreement page, an email bug report, the
 * feedback screen, the market page, or a share board. The activity and version string are read
 * once here and captured by every click handler. Handlers that open another screen dismiss the
 * dialog afterwards. The update check and a failed email lookup leave the dialog open and report
 * through a toast.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.update.UpdateChecker;
import app.update.UpdateListener;

import com.cysavel.zsp.DailyAccounting.titlemenu.GzhFeedbackAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.ShowLocalHtmlAtv;
import com.cysavel.zsp.DailyAccounting.update.UpdateInfo;
import com.cysavel.zsp.DailyAccounting.user.share.ShareTool;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.R;

/**
 * 类：AboutDialog
 * <p>
 * 这个类用于显示应用的一些基本信息
 */
public class AboutDialog extends DialogFragment {
    /**
     * 重写布局
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_about, container, false);
        // The host activity is kept in a final local so every click handler below can use it later
        // as its context.
        final FragmentActivity activity = getActivity();
        final String currVersion = BaseTools.getCurrentVersionName(activity);
        ((TextView) view.findViewById(R.id.tv_version)).setText(currVersion);   //显示版本号
        Button btnCheckVersion = view.findViewById(R.id.btn_check_version);
        // The underline makes the button look like a link; the same flag is set on each text link
        // below.
        btnCheckVersion.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnCheckVersion.setOnClickListener(new View.OnClickListener() {           //检测是否有新版本
            @Override
            public void onClick(View view) {
                // The listener is set before checkForUpdate runs, so this check's result is
                // handled here. Code 1 opens the update dialog with the returned info, and 2, 4
                // and 5 each show a toast. Any other code shows nothing.
                UpdateChecker.setListener(new UpdateListener() {  //有新版本弹出更新对话框，否则提示检测结果
                    @Override
                    public void onUpdateResult(int code, UpdateInfo updateInfo) {
                        if (code == 1) {
                            UpdateChecker.showUpdateDialog(activity, updateInfo);
                        } else if (code == 2) {
                            Toast.makeText(activity, R.string.toast_update_latest, Toast.LENGTH_SHORT).show();
                        } else if (code == 4) {
                            Toast.makeText(activity, R.string.toast_update_no_network, Toast.LENGTH_SHORT).show();
                        } else if (code == 5) {
                            Toast.makeText(activity, R.string.toast_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                UpdateChecker.checkForUpdate(activity);
            }
        });
        TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
        tvPrivacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(new View.OnClickListener() { //显示隐私协议
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShowLocalHtmlAtv.class);
                // ShowLocalHtmlAtv gets the page to show through the "filename" extra; the user
                // agreement link passes its own file under the same key.
                intent.putExtra("filename", "privacy.html");
                startActivity(intent);
                // Closing the dialog after starting the page means returning from it lands on the
                // host activity rather than on this dialog.
                dismiss();
            }
        });
        TextView tvUserAgreement = view.findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreement.setOnClickListener(new View.OnClickListener() { //显示用户协议
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShowLocalHtmlAtv.class);
                intent.putExtra("filename", "user_agreement.html");
                startActivity(intent);
                dismiss();
            }
        });
        TextView tvReportBug = view.findViewById(R.id.tv_report_bug);
        tvReportBug.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvReportBug.setOnClickListener(new View.OnClickListener() {//通过邮箱进行bug报告
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI targets email apps, with the recipient taken
                // from the email string resource.
                Uri mailto = Uri.parse("mailto:" + getResources().getString(R.string.email));
                final Intent intent = new Intent(Intent.ACTION_SENDTO, mailto);
                // The body is prefilled as "（brand, model, Android version）", then the app name,
                // version, report tip and ":" with a new line, so the user writes below it.
                intent.putExtra(Intent.EXTRA_TEXT, "（" + BaseTools.getDeviceBrand() + ", " + BaseTools.getSystemModel()
                        + ", Android " + BaseTools.getSystemVersion() + "）" + getString(R.string.app_name)
                        + currVersion + getString(R.string.tips_report_bug) + ":\n");
                // resolveActivity returns null when no installed app handles the intent, and
                // starting it anyway would throw. In that case a long toast is shown and the
                // dialog stays open.
                if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    dismiss();
                } else {
                    Toast.makeText(activity, R.string.cannot_send_email, Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView tvFeedback = view.findViewById(R.id.tv_feedback);
        tvFeedback.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvFeedback.setOnClickListener(new View.OnClickListener() { //通过公众号进行反馈
            @Override
            public void onClick(View view) {
                Intent gzhFeedback_intent = new Intent(activity, GzhFeedbackAtv.class);
                startActivity(gzhFeedback_intent);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_mark).setOnClickListener(new View.OnClickListener() { //到应用市场进行应用打分
            @Override
            public void onClick(View view) {
                // Opens the market page for this app's own package name.
                BaseTools.goToMarket(activity, activity.getPackageName());
                dismiss();
            }
        });
        view.findViewById(R.id.btn_share_app).setOnClickListener(new View.OnClickListener() {   //选择应用方式进行app分享
            @Override
            public void onClick(View view) {
                new ShareTool(activity).showShareBoard();
                dismiss();
            }
        });
        return view;
    }
}
