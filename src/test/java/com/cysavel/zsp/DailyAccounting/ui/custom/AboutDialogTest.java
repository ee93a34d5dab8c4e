/*
 * Tests version checking through the main screen and the about dialog, based on the version the
 * test server publishes. start builds OverViewAtv and idles the looper so the launch check's
 * result arrives. about shows AboutDialog and returns its view, and checkVersion taps its check
 * button. updateDialog returns the dialog of the "UpdateDialog" fragment, or null when no update
 * was offered. The tests cover downloading a newer build, ignoring that version, an up-to-date or
 * offline check, and the privacy link. tearDown publishes version 1 again so each test starts with
 * no newer build.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.general.FileDownloadManager;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.ShowLocalHtmlAtv;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** 版本更新（启动时和关于里的检查，服务器替身发布的版本）、忽略此版本，关于里的版本号和协议页 */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Server server = TestServer.get();

    @Before
    public void setUp() {
        // 检查任务在发起时同步请求服务器替身，结果照常经主线程交给监听器
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceAccessTools.setFirstOpenAppFlag(ctx, false); // 已同意隐私协议
    }

    @After
    public void tearDown() {
        // Version code 1 with name "1.0" matches the installed build shown in the about dialog, so
        // later checks find nothing newer.
        server.publishVersion(1, "1.0", "", new byte[0]);
    }

    private static FragmentActivity start() {
        FragmentActivity atv = Robolectric.buildActivity(OverViewAtv.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return atv;
    }

    private static View about(FragmentActivity atv) {
        AboutDialog dlg = new AboutDialog();
        dlg.show(atv.getSupportFragmentManager(), "about");
        shadowOf(Looper.getMainLooper()).idle();
        return dlg.getView();
    }

    private static Dialog updateDialog(FragmentActivity atv) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment update = (DialogFragment) atv.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
        // The fragment may be absent, which is the "no update" result the tests assert with
        // assertNull.
        return update == null ? null : update.getDialog();
    }

    private static Dialog checkVersion(View about, FragmentActivity atv) {
        about.findViewById(R.id.btn_check_version).performClick();
        return updateDialog(atv);
    }

    @Test
    public void newerVersionOffersTheDownloadAndIgnoringItKeepsTheStartQuiet() {
        // Version code 2 is above the installed 1, so the launch check offers it; the 2048 bytes
        // serve as the package body.
        server.publishVersion(2, "2.0", "修复已知问题", new byte[2048]);
        FragmentActivity atv = start();
        Dialog dlg = updateDialog(atv);
        assertEquals("新版本：2.0", ((TextView) dlg.findViewById(R.id.tv_dg_text_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dlg.findViewById(R.id.tv_dg_release_note)).getText().toString());
        // 立即更新：系统下载管理器按服务器给的地址下载安装包
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        // The download is requested only after a package under the downloads provider name exists
        // in the shadow package manager.
        shadowOf(ctx.getPackageManager()).installPackage(downloads);
        dlg.findViewById(R.id.btn_dg_positive).performClick();
        DownloadManager dm = FileDownloadManager.getInstance(ctx).getDm();
        // The request is found by the download id the app saved in preferences when it queued the
        // download.
        DownloadManager.Request request = shadowOf(dm).getRequest(PreferenceAccessTools.getUpdateDownloadId(ctx));
        String apk = shadowOf(request).getUri().toString();
        // The URI is passed as the failure message so a wrong address is shown in full.
        assertTrue(apk, apk.startsWith(server.url()) && apk.endsWith("/DailyAccounting-2.apk"));
        assertEquals("da_update.apk", shadowOf(request).getDestination().getLastPathSegment());

        // 关于里检查同样提示新版本；勾选忽略此版本后，再启动时不再打扰
        View about = about(atv);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The about dialog's check opens the same update dialog for version 2.
        dlg = checkVersion(about, atv);
        dlg.findViewById(R.id.cb_update_ignore).performClick();
        dlg.findViewById(R.id.btn_dg_negative).performClick();
        // The toast count is taken before the restart; an unchanged count and no dialog mean the
        // ignored version produced no prompt and no message.
        int toasts = ShadowToast.shownToastCount();
        atv = start();
        assertNull(updateDialog(atv));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void sameVersionIsCurrentAndOfflineSaysSo() {
        FragmentActivity atv = start();
        assertNull(updateDialog(atv));
        View about = about(atv);
        // For the current version, no dialog appears and the result is reported only as a toast.
        assertNull(checkVersion(about, atv));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // With no active network, the check reports being offline through a toast instead of
        // opening a dialog.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(checkVersion(about, atv));
        assertEquals("网络不可用，请检查网络后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensThePolicyPage() {
        FragmentActivity atv = start();
        about(atv).findViewById(R.id.tv_privacy).performClick();
        Intent next = shadowOf(atv).getNextStartedActivity();
        assertEquals(ShowLocalHtmlAtv.class.getName(), next.getComponent().getClassName());
        // The policy page is chosen by the "filename" extra of the started ShowLocalHtmlAtv.
        assertEquals("privacy.html", next.getStringExtra("filename"));
    }
}
