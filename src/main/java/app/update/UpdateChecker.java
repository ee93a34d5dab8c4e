package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.general.FileDownloadManager;
import com.cysavel.zsp.DailyAccounting.update.UpdateInfo;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for application updates over HTTPS and downloads or installs them.
 */
public abstract class UpdateChecker {

    public static UpdateListener listener;

    /**
     * Check for available update by sending a request via HTTPS.
     *
     * @param context the hosting context
     * @param ignoredVersion versionCode that needs to be ignored
     */
    public static void requestUpdateCheck(@NonNull final Context context,
                                          final int ignoredVersion) {
        if (!BaseTools.isNetworkOK(context)) {
            // 4: no network
            if (null != listener) listener.onUpdateResult(4, null);
        } else {
            new UpdateCheckTask(context, ignoredVersion).execute();
        }
    }

    public static UpdateListener getListener() {
        return listener;
    }

    /**
     * Either download latest version or install the already downloaded APK depending on the current
     * state of the download ID.
     */
    public static void downloadOrInstallUpdate(@NonNull final Context context,
                                               @NonNull final String apkUrl) {
        long downloadId = PreferenceAccessTools.getUpdateDownloadId(context);
        if (downloadId != -1) {
            FileDownloadManager fdm = FileDownloadManager.getInstance(context);
            int downloadStatusCode = fdm.getDownloadStatus(downloadId);
            switch (downloadStatusCode) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    Uri uri = fdm.getDm().getUriForDownloadedFile(downloadId);
                    if (null == uri) {
                        // if the downloaded file cannot be found for any reason, redownload it.
                        FileDownloadManager.getInstance(context).startDownload(apkUrl,
                                "da_update.apk");
                    } else {
                        BaseTools.installApk(context, downloadId);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                case -1:
                    FileDownloadManager.getInstance(context).startDownload(apkUrl,
                            "da_update.apk");
                    break;
                default:
                    BaseTools.showMyToast(context,
                            context.getString(R.string.toast_update_in_progress));
                    break;
            }
        } else {
            FileDownloadManager.getInstance(context).startDownload(apkUrl, "da_update.apk");
        }
    }

    /**
     * Check for available update by sending a request via HTTPS.
     *
     * @param context the hosting context
     */
    public static void checkForUpdate(@NonNull final Context context) {
        UpdateChecker.requestUpdateCheck(context, 0);
    }

    public static void setListener(UpdateListener updateListener) {
        UpdateChecker.listener = updateListener;
    }

    /**
     * Brings up dialog for informing users there is an available update.
     *
     * @param activity the hosting activity
     * @param updateInfo an instance of UpdateInfo
     */
    public static void showUpdateDialog(@NonNull final FragmentActivity activity,
                                        @NonNull final UpdateInfo updateInfo) {
        Bundle sentGift = new Bundle();
        sentGift.putSerializable("update_info", updateInfo);
        UpdateDialogFragment componentCategoryFragment = new UpdateDialogFragment();
        componentCategoryFragment.setArguments(sentGift);
        FragmentTransaction fTrans = activity.getSupportFragmentManager().beginTransaction();
        fTrans.add(componentCategoryFragment, "UpdateDialog");
        fTrans.commitAllowingStateLoss();
    }


    /**
     * Check for available update by sending a request via HTTPS, skipping the ignored version.
     *
     * @param context the hosting context
     */
    public static void checkForUpdateRespectingIgnore(@NonNull final Context context) {
        UpdateChecker.requestUpdateCheck(context, PreferenceAccessTools.getIgnoredVersion(context));
    }

    /**
     * An {@link AsyncTask} for checking whether current version of this application
     * is up to date in an asynchronized way.
     */
    public static class UpdateCheckTask extends AsyncTask<Void, Void, Map<String, String>> {

        public int ignoredVersion;
        public WeakReference appContext;

        public UpdateCheckTask(@NonNull final Context appContext, final int ignoredVersion) {
            this.appContext = new WeakReference<>(appContext.getApplicationContext());
            this.ignoredVersion = ignoredVersion;
        }

        /**
         * Posts the client info and current version to the update service and parses the
         * response; returns an empty map on failure.
         */
        @Override
        public Map<String, String> doInBackground(Void... params) {
            Context ctx = (Context)appContext.get();
            final String url = "https://updates.example/accounting/version/check";
            JSONObject postBody = new JSONObject();
            Map<String, String> responseMap = new HashMap<>();
            try {
                postBody.put("uClient", BaseTools.getClientInfo(ctx));
                postBody.put("version_code", BaseTools.getCurrentVersionCode(ctx));
                postBody.put("ignore_this", ignoredVersion);
                String jsonResponse = HttpTool.postRequestJSON(url, postBody);
                responseMap = BaseTools.jsonParse(jsonResponse);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            return responseMap;
        }

        /**
         * Reports the parsed result to the listener, if one is set.
         *
         * @param result the parsed response of the update service
         */
        @Override
        public void onPostExecute(Map<String, String> result) {
            if ("OK".equals(result.get("result"))) {
                String updateNeeded = result.get("update");
                if ("Yes".equals(updateNeeded)) {
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setNewVersionCode(
                            Integer.parseInt(result.get("new_version_code")));
                    updateInfo.setNewVersionName(result.get("new_version_name"));
                    updateInfo.setApkUrl(result.get("apk_url"));
                    updateInfo.setApkSize(result.get("apk_size"));
                    updateInfo.setReleaseNote(result.get("release_note"));
                    if (null != UpdateChecker.getListener()) {
                        // 1: update available
                        UpdateChecker.getListener().onUpdateResult(
                                1, updateInfo);
                    }
                } else if ("No".equals(updateNeeded)) {
                    if (null != UpdateChecker.getListener()) {
                        // 2: no update available
                        UpdateChecker.getListener().onUpdateResult(
                                2, null);
                    }
                } else if ("Ignore".equals(updateNeeded)) {
                    if (null != UpdateChecker.getListener()) {
                        // 3: update ignored
                        UpdateChecker.getListener().onUpdateResult(
                                3, null);
                    }
                }
            } else {
                if (null != UpdateChecker.getListener()) {
                    // 5: error
                    UpdateChecker.getListener().onUpdateResult(
                            5, null);
                }
            }
        }
    }
}
