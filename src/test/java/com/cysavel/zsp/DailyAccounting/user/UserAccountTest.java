/*
 * Robolectric tests that drive the account screens through their views against TestServer:
 * registration, email and WeChat login, nickname and password changes, logout, account closing,
 * cloud sync on login and password recovery. Helpers type into fields, click buttons and idle the
 * main looper. They then poll with waitFor until a toast, a started activity or a preference shows
 * the outcome, because requests finish asynchronously. nextStarted both waits for and consumes the
 * next started intent, so each expected navigation is checked once and in order. Assertions
 * compare what the UI shows, what preferences hold and what TestServer stored.
 */
package com.cysavel.zsp.DailyAccounting.user;

import static com.cysavel.zsp.DailyAccounting.TestTasks.disk;
import static com.cysavel.zsp.DailyAccounting.TestTasks.entry;
import static com.cysavel.zsp.DailyAccounting.TestTasks.text;
import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppConstants;
import app.core.DataRepository;
import server.User;

/** 用户: 注册, 登录, 改昵称, 改密码, 退出, 注销, 找回密码; 都经过界面, 对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * The Robolectric application context, used for preference reads and for registering local
     * broadcast receivers.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void type(Activity atv, int id, String text) {
        ((TextView) atv.findViewById(id)).setText(text);
    }

    /**
     * peek is used while waiting so the intent is not consumed. Only after it appears is it popped
     * and its target class asserted.
     */
    private static Intent nextStarted(Activity atv, Class<?> cls) throws InterruptedException {
        waitFor(() -> shadowOf(atv).peekNextStartedActivity() != null);
        Intent next = shadowOf(atv).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Compares against the latest toast only. A toast with the same text that is still the latest
     * would satisfy this at once.
     */
    private static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 在注册界面注册, 返回随后打开的用户中心(优惠券信息取回之后) */
    private UserCenterAtv register(String email, String password) throws Exception {
        TestServer.get();
        NewUserRegisterAtv reg = Robolectric.buildActivity(NewUserRegisterAtv.class).setup().get();
        type(reg, R.id.email_et, email);
        type(reg, R.id.passwd_et, password);
        ((CheckBox) reg.findViewById(R.id.agree_cb)).setChecked(true);
        reg.findViewById(R.id.finish_btn).performClick();
        // Runs pending main-thread work so the confirmation DialogFragment is attached before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        System.gc(); // 确认对话框只弱引用它的按钮回调: 回收之后"确定"仍要注册
        DialogFragment confirm = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("MyAlertDialog");
        confirm.getDialog().findViewById(R.id.btn_pos).performClick();
        // The user centre is built from the intent the register screen started, so it receives
        // that intent's extras.
        UserCenterAtv center = Robolectric.buildActivity(UserCenterAtv.class, nextStarted(reg, UserCenterAtv.class))
                .setup().get();
        waitFor(() -> PreferenceAccessTools.getValidCouponInfo(ctx) != null);
        return center;
    }

    /** 在登录界面用邮箱和密码登录 */
    private static UserLoginAtv login(String email, String password) {
        // Builds a new login screen each time. The agreement box is ticked before the click, and
        // waiting for the outcome is left to the caller.
        UserLoginAtv atv = Robolectric.buildActivity(UserLoginAtv.class).setup().get();
        type(atv, R.id.email_editText, email);
        type(atv, R.id.pwd_editText, password);
        ((CheckBox) atv.findViewById(R.id.agree_checkbox)).setChecked(true);
        atv.findViewById(R.id.login_btn).performClick();
        return atv;
    }

    /** 在登录界面点微信登录 */
    private static UserLoginAtv weChatLogin() {
        UserLoginAtv atv = Robolectric.buildActivity(UserLoginAtv.class).setup().get();
        ((CheckBox) atv.findViewById(R.id.agree_checkbox)).setChecked(true);
        atv.findViewById(R.id.weixin_login_iv).performClick();
        return atv;
    }

    @Test
    public void registerLandsInUserCenterWithItsNickname() throws Exception {
        UserCenterAtv center = register("newbie@example.com", "pw123");
        assertTrue(PreferenceBusinessTool.isUserLogin(ctx));
        assertEquals("newbie@example.com", text(center.getWindow().getDecorView(), R.id.email_tv));
        ExpandableListView list = center.findViewById(android.R.id.list);
        // Group 0 is the nickname row. Its view is created straight from the adapter, without a
        // layout pass.
        View nickRow = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("newbie", text(nickRow, R.id.user_setting_group_item_extra_info));
        assertEquals("newbie", TestServer.get().users.get("newbie@example.com").nickName);
    }

    @Test
    public void nicknameChangedInUserCenterIsWhatTheServerHolds() throws Exception {
        // The first account's default nickname is "taken". The second register call leaves the app
        // logged in as the second account.
        register("taken@example.com", "pw");
        ExpandableListView list = register("nick@example.com", "pw").findViewById(android.R.id.list);
        // Expanding the group and idling the looper creates the child editor and OK button looked
        // up below.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView edit = list.findViewById(R.id.user_setting_nick_name_edttxt);
        edit.setText("taken");
        list.findViewById(R.id.user_setting_nick_name_ok).performClick();
        // A nickname already held by another account is refused, and the same editor stays open
        // for the retry.
        toast("该昵称已被使用");
        edit.setText("小明");
        list.findViewById(R.id.user_setting_nick_name_ok).performClick();
        toast("修改成功");
        assertEquals("小明", TestServer.get().users.get("nick@example.com").nickName);
        assertEquals("小明", PreferenceAccessTools.getNickName(ctx));
        // A successful change collapses the group again.
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void passwordChangeChecksTheCurrentOneAndTheNewOneLogsIn() throws Exception {
        ExpandableListView list = register("pwd@example.com", "old").findViewById(android.R.id.list);
        // Group 1 is the password change. One edit field and one OK button step through the
        // current password, the new password and its confirmation.
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView edit = list.findViewById(R.id.user_setting_change_pass_wrd_edttxt);
        View ok = list.findViewById(R.id.user_setting_change_pass_wrd_ok);
        edit.setText("wrong");
        ok.performClick();
        // A wrong current password is refused, and the step does not advance.
        toast("当前密码不正确");
        edit.setText("old");
        ok.performClick();
        // The hint switching to ask for the new password is how the test knows the current
        // password was accepted.
        waitFor(() -> "请输入新密码".equals(String.valueOf(edit.getHint())));
        edit.setText("new1");
        ok.performClick();
        // After a mismatch, one more click with the first new password succeeds. This shows the
        // first entry is kept and only the confirmation is asked again.
        edit.setText("new2");
        ok.performClick();
        toast("两次输入的新密码不一致");
        edit.setText("new1");
        ok.performClick();
        toast("修改成功");
        assertFalse(list.isGroupExpanded(1));

        // Clearing the stored login lets the login screen be used again. The old password is then
        // refused and the new one reaches the user centre.
        PreferenceBusinessTool.clearLoginUserInfo(ctx);
        login("pwd@example.com", "old");
        toast("密码错误");
        nextStarted(login("pwd@example.com", "new1"), UserCenterAtv.class);
    }

    @Test
    public void logoutLeavesTheUserLoggedOutAndLoggingBackInWorks() throws Exception {
        UserCenterAtv center = register("bye@example.com", "pw");
        List<String> heard = new ArrayList<>();
        // Registered before the logout click so the broadcast is recorded. heard is shared with
        // the second receiver below.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(AppConstants.userLogoutAction));
        center.findViewById(R.id.logout_imgbtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.logout_confirm).performClick();
        waitFor(center::isFinishing);
        // Exactly one logout broadcast must be sent.
        assertEquals(1, heard.size());
        assertFalse(PreferenceBusinessTool.isUserLogin(ctx));
        assertNull(PreferenceAccessTools.getEmail(ctx));
        assertNull(PreferenceAccessTools.getNickName(ctx));
        assertNull(PreferenceAccessTools.getUserPrivileges(ctx));

        // 用同一个密码再登录: 保存用户信息, 广播登录, 打开用户中心
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(AppConstants.userLoginAction));
        UserLoginAtv atv = login("bye@example.com", "pw");
        nextStarted(atv, UserCenterAtv.class);
        assertTrue(atv.isFinishing());
        // The logout action sits at index 0, so the login broadcast is expected at index 1.
        assertEquals(AppConstants.userLoginAction, heard.get(1));
        assertTrue(PreferenceBusinessTool.isUserLogin(ctx));
        assertEquals("bye@example.com", PreferenceAccessTools.getEmail(ctx));
        assertEquals("bye", PreferenceAccessTools.getNickName(ctx));
        // An email login records the type email. The WeChat test expects a comma-joined list once
        // both methods are bound.
        assertEquals("email", PreferenceAccessTools.getLoginType(ctx));
        // The stored privileges are JSON text, so the check looks for CADB as a quoted string.
        // Points start at 0.
        assertTrue(PreferenceAccessTools.getUserPrivileges(ctx).contains("\"CADB\""));
        assertEquals(0, PreferenceAccessTools.getUserPoints(ctx));
    }

    @Test
    public void firstWeChatLoginBindsAnEmailAndTheNextGoesStraightIn() throws Exception {
        // No account exists yet, so the first WeChat login must go to the email binding screen.
        TestServer.get();
        UserLoginAtv atv = weChatLogin();
        Intent bindIntent = nextStarted(atv, UserBindEmailAtv.class);
        UserBindEmailAtv bind = Robolectric.buildActivity(UserBindEmailAtv.class, bindIntent).setup().get();
        type(bind, R.id.email_ET, "wx@example.com");
        type(bind, R.id.passwd_ET, "pw");
        bind.findViewById(R.id.finish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) bind.getSupportFragmentManager().findFragmentByTag("MyAlertDialog")).getDialog()
                .findViewById(R.id.btn_pos).performClick();
        waitFor(bind::isFinishing);
        // The binding screen's result code and intent are passed to the login screen by hand with
        // receiveResult. After that, the login screen opens the user centre.
        shadowOf(atv).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        nextStarted(atv, UserCenterAtv.class);
        // After binding, both login methods are listed, email first.
        assertEquals("email,weixin", PreferenceAccessTools.getLoginType(ctx));

        PreferenceBusinessTool.clearLoginUserInfo(ctx);
        // The second WeChat login finds the bound account and goes straight in, restoring its
        // bound email.
        nextStarted(weChatLogin(), UserCenterAtv.class);
        assertEquals("wx@example.com", PreferenceAccessTools.getEmail(ctx));
    }

    @Test
    public void wrongPasswordAndMalformedEmailAreRefused() throws Exception {
        register("right@example.com", "right");
        PreferenceBusinessTool.clearLoginUserInfo(ctx);
        // An address without a top-level domain is refused as malformed. A wrong password and an
        // unknown address then each get their own toast.
        UserLoginAtv atv = login("right@example", "right");
        toast("邮箱地址格式不正确");
        atv = login("right@example.com", "wrong");
        toast("密码错误");
        login("nobody@example.com", "right");
        toast("用户不存在");
        assertFalse(PreferenceBusinessTool.isUserLogin(ctx));
        // atv is the wrong-password screen, and nothing may have been started from it.
        assertNull(shadowOf(atv).getNextStartedActivity());

        NewUserRegisterAtv reg = Robolectric.buildActivity(NewUserRegisterAtv.class).setup().get();
        type(reg, R.id.email_et, "new.example.com");
        type(reg, R.id.passwd_et, "pw");
        ((CheckBox) reg.findViewById(R.id.agree_cb)).setChecked(true);
        reg.findViewById(R.id.finish_btn).performClick();
        toast("邮箱地址格式不正确");
        // A malformed address on registration stops before the confirmation dialog is created.
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("MyAlertDialog"));
    }

    @Test
    public void closeAccountLogsOutAndTheServerForgetsTheUser() throws Exception {
        UserCenterAtv center = register("gone@example.com", "pw");
        ExpandableListView list = center.findViewById(android.R.id.list);
        // Group 5 is account closing. Clicking its group view opens a confirm dialog.
        list.getExpandableListAdapter().getGroupView(5, false, null, list).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .findViewById(R.id.layout_dialog_confirm_or_cancel_btn_ok).performClick();
        waitFor(center::isFinishing);
        // Closing the account removes it from TestServer's users map and clears the local login.
        assertNull(TestServer.get().users.get("gone@example.com"));
        assertFalse(PreferenceBusinessTool.isUserLogin(ctx));
        assertNull(PreferenceAccessTools.getEmail(ctx));
    }

    @Test
    public void loginUploadsToAnEmptyCloudAndAFreshInstallDownloadsIt() throws Exception {
        // The account gets CADB through a paid order. The login is then cleared so the later UI
        // logins go through the full login path.
        LoggedIn.grant("cloud@example.com", "CADB", "一年");
        PreferenceBusinessTool.clearLoginUserInfo(ctx);
        DataRepository repo = ((DaApplication) ctx).getRepository();
        disk(repo::getSetting); // 打开数据库, 写入默认账本和类别
        DayBookEntity entry = entry(1, "工资", 12.5, new Date(), null, 1);
        entry.setImages("");
        disk(() -> repo.insertDayBook(entry));

        // 云端没有数据: 登录后把本机数据传上去
        nextStarted(login("cloud@example.com", "secret"), UserCenterAtv.class);
        User user = TestServer.get().users.get("cloud@example.com");
        // The upload is asynchronous, so the test polls until the user's cloud JSON holds a
        // daybook array with exactly the one entry inserted above.
        waitFor(() -> user.cloud != null && user.cloud.getAsJsonArray("daybook").size() == 1);

        // 新装的应用(本机没有账目)登录后从云端下载
        disk(() -> {
            // Emptying the local day books makes the next login act like a fresh install, so it
            // downloads instead of uploading.
            repo.deleteAllDayBooks();
            return null;
        });
        PreferenceBusinessTool.clearLoginUserInfo(ctx);
        nextStarted(login("cloud@example.com", "secret"), UserCenterAtv.class);
        // The one cloud entry comes back as one local row.
        assertEquals(1, (int) disk(repo::countDayBooks));
    }

    @Test
    public void forgottenPasswordScreenShowsTheServersAnswer() throws Exception {
        register("forgot@example.com", "pw");
        // The intent carries an unregistered address. The first click, before any typing, is
        // answered with the not-registered toast.
        ForgetPasswdAtv atv = Robolectric.buildActivity(ForgetPasswdAtv.class,
                new Intent().putExtra("email", "nobody@example.com")).setup().get();
        atv.findViewById(R.id.forget_passwd_btn_next).performClick();
        toast("该邮箱尚未注册");
        type(atv, R.id.forget_passwd_et_email, "forgot@example.com");
        atv.findViewById(R.id.forget_passwd_btn_next).performClick();
        Intent done = nextStarted(atv, ForgetPasswdFinishAtv.class);
        // The last outbox message must be addressed to this user, which shows the reset mail was
        // sent.
        assertTrue(TestServer.get().outbox.get(TestServer.get().outbox.size() - 1).startsWith("To: forgot@example.com"));
        ForgetPasswdFinishAtv finish = Robolectric.buildActivity(ForgetPasswdFinishAtv.class, done).setup().get();
        // The finish screen is built from the intent the first screen started, and its text names
        // the address that was sent.
        assertEquals("重置密码的邮件已发送到 forgot@example.com, 请查收",
                text(finish.getWindow().getDecorView(), R.id.tv_confirmation_msg));
    }
}
