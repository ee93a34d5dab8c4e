/*
 * Robolectric tests for the main screen, covering start-up gates and menu-driven features. Menu
 * actions are reached by clicking the title button, taking the latest PopupWindow from the
 * application shadow, and clicking a first-level and then a second-level item by index. Dialogs
 * are looked up by fragment tag and treated as absent unless they are showing. Most tests clear
 * the first-open flag so the privacy agreement does not cover the screen. They then drive the
 * dialogs and read results back through the repository, preferences or the files written.
 */
package com.cysavel.zsp.DailyAccounting;

import static com.cysavel.zsp.DailyAccounting.TestTasks.diskAndDrain;
import static com.cysavel.zsp.DailyAccounting.TestTasks.entry;
import static com.cysavel.zsp.DailyAccounting.TestTasks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConstants;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.PasswordEntity;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyNumberPicker;
import com.cysavel.zsp.DailyAccounting.report.ReportAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.AccountBookAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.DetailAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.user.UserCenterAtv;
import com.cysavel.zsp.DailyAccounting.user.UserLoginAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.WriteAtv;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverViewAtvTest {

    private DaApplication app;

    @Before
    public void setUp() {
        app = (DaApplication) RuntimeEnvironment.getApplication();
        // External storage is reported as mounted so features that depend on storage state see
        // media available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private OverViewAtv start() throws Exception {
        OverViewAtv atv = Robolectric.buildActivity(OverViewAtv.class).setup().get();
        idle();
        return atv;
    }

    private static Dialog dialog(OverViewAtv atv, String tag) {
        DialogFragment f = (DialogFragment) atv.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null both for a missing fragment and for a dismissed dialog, so assertNotNull
        // also checks visibility.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    /** 点标题菜单按钮，再点一级、二级菜单项 */
    private void menu(OverViewAtv atv, int first, int second) throws Exception {
        atv.findViewById(R.id.overview_title_menu_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.first_level_menu)).performItemClick(null, first, first);
        ListView l2 = popup.getContentView().findViewById(R.id.second_level_menu);
        // Unlike the first-level click with a null view, the second-level click supplies a real
        // item view taken from the adapter.
        l2.performItemClick(l2.getAdapter().getView(second, null, l2), second, second);
        idle();
    }

    /** 在目录选择框里选中名字以suffix结尾的文件(suffix为null时选当前目录)并点确定 */
    private void pick(OverViewAtv atv, String tag, String suffix) throws Exception {
        Dialog d = dialog(atv, tag);
        if (suffix != null) {
            ListView lv = d.findViewById(R.id.folders);
            ListAdapter adapter = lv.getAdapter();
            // Every entry whose text ends with suffix is clicked, in list order.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).toString().endsWith(suffix)) {
                    lv.performItemClick(null, i, i);
                }
            }
        }
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void addDayBook(int bookId, String category, double amount, String note) throws Exception {
        // A fixed epoch-millisecond timestamp keeps entries reproducible. The type is 1, and the
        // book is whichever id is passed in.
        DayBookEntity d = entry(1, category, amount, new Date(1700000000000L), note, bookId);
        d.setImages("");
        diskAndDrain(() -> app.getRepository().insertDayBook(d));
    }

    @Test
    public void launcherShowsMainScreen() throws Exception {
        OverViewAtv atv = start();
        TextView title = atv.findViewById(R.id.overview_title_textview);
        assertEquals(atv.getString(R.string.app_name), title.getText().toString());
        assertNotNull(atv.findViewById(R.id.overview_title_menu_btn));
        assertNotNull(atv.findViewById(R.id.overview_login_layout));
        assertNotNull(atv.findViewById(R.id.overview_GridView));
        assertNotNull(atv.findViewById(R.id.overview_adview));

        // 宫格入口分别打开记账、明细、报表、账本
        GridView grid = atv.findViewById(R.id.overview_GridView);
        // Grid positions 0 to 3 must open these four screens in order. getNextStartedActivity
        // consumes each intent, so every click's intent is read fresh.
        Class<?>[] screens = {WriteAtv.class, DetailAtv.class, ReportAtv.class, AccountBookAtv.class};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(atv).getNextStartedActivity().getComponent().getClassName());
        }

        // 菜单"关于"打开关于对话框
        atv.findViewById(R.id.overview_title_menu_btn).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.first_level_menu))
                .performItemClick(null, 4, 4);
        idle();
        // First-level index 4 opens the about dialog, tagged dlg11, directly.
        assertNotNull(dialog(atv, "dlg11"));

        // 登录区：未登录打开登录页
        atv.findViewById(R.id.overview_login_layout).performClick();
        assertEquals(UserLoginAtv.class.getName(), shadowOf(atv).getNextStartedActivity().getComponent().getClassName());

        // 登录广播刷新登录区，之后登录区打开用户中心
        PreferenceAccessTools.setUserToken(app, "token");
        PreferenceAccessTools.setNickName(app, "小明");
        // After the token and nickname are stored, the login broadcast is sent. Idling the main
        // looper delivers it, and the login label refreshes to the nickname.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(AppConstants.userLoginAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", ((TextView) atv.findViewById(R.id.overview_userlogin_textview)).getText().toString());
        atv.findViewById(R.id.overview_login_layout).performClick();
        assertEquals(UserCenterAtv.class.getName(), shadowOf(atv).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyThenPasswordSetThenAskedAtNextStart() throws Exception {
        // 首次启动：隐私协议，同意后继续
        OverViewAtv atv = start();
        // Agreeing clears the first-open flag, which the next assert checks.
        dialog(atv, "PrivacyAgreementDialog").findViewById(R.id.agree_privacy).performClick();
        idle();
        assertFalse(PreferenceAccessTools.isFirstOpenAppFlag(atv));

        // 菜单 设置→设置密码：两次输入不同被拒，相同则保存
        menu(atv, 2, 0);
        // Menu (2,0) opens the password dialog, tagged dlg2. Mismatched entries keep it open.
        Dialog d = dialog(atv, "dlg2");
        ((EditText) d.findViewById(R.id.new_passwd_input)).setText("1234");
        ((EditText) d.findViewById(R.id.confirm_new_passwd_input)).setText("1243");
        d.findViewById(R.id.new_passwd_confirm).performClick();
        idle();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.confirm_new_passwd_input)).setText("1234");
        d.findViewById(R.id.new_passwd_confirm).performClick();
        idle();
        // Read back from the repository, the password text equals what was entered.
        assertEquals("1234", diskAndDrain(() -> app.getRepository().getPassword()).getPasswordText());

        // 再次启动：密码框，错误密码被拒，正确密码进入
        OverViewAtv next = start();
        // A second OverViewAtv acts as the next start. With a password stored, it shows the gate
        // dialog dlg19.
        Dialog gate = dialog(next, "dlg19");
        ((EditText) gate.findViewById(R.id.passwd_input)).setText("0000");
        gate.findViewById(R.id.passwd_confirm).performClick();
        idle();
        // A wrong code keeps the gate open. The right one dismisses it without finishing the
        // activity.
        assertTrue(gate.isShowing());
        ((EditText) gate.findViewById(R.id.passwd_input)).setText("1234");
        gate.findViewById(R.id.passwd_confirm).performClick();
        idle();
        assertFalse(gate.isShowing());
        assertFalse(next.isFinishing());
    }

    @Test
    public void cancelAtPasswordGateClosesApp() throws Exception {
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        // A password saved before start makes the gate appear, and its cancel button finishes the
        // activity.
        diskAndDrain(() -> {
            app.getRepository().savePassword(new PasswordEntity("1234"));
            return null;
        });
        OverViewAtv atv = start();
        dialog(atv, "dlg19").findViewById(R.id.passwd_cancel).performClick();
        assertTrue(atv.isFinishing());
    }

    @Test
    public void privilegeAboutToExpireWarnedAtStart() throws Exception {
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        // The privilege began 30 days ago and ends 2 days and one hour from now, close enough that
        // start-up shows PrivilegeExpiryDialog. The extra hour keeps the end more than two full
        // days away even after the time the test itself takes.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        // The formatter matches the date shape used in the privilege JSON strings.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PreferenceAccessTools.setUserPrivileges(app, "[{\"name\":\"PURE\",\"items\":\"1个月\",\"itemsEn\":\"1 month\",\"prices\":\"6\","
                + "\"fromDate\":\"" + f.format(new Date(now - 30 * day)) + "\",\"toDate\":\"" + f.format(new Date(now + 2 * day + 3600000)) + "\"}]");
        assertNotNull(dialog(start(), "PrivilegeExpiryDialog"));
    }

    @Test
    public void monthStartDaySaved() throws Exception {
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        OverViewAtv atv = start();
        // Menu (2,2) opens the month-start-day picker dlg3. Choosing 10 and pressing OK stores it
        // in the setting row.
        menu(atv, 2, 2);
        Dialog d = dialog(atv, "dlg3");
        ((MyNumberPicker) d.findViewById(R.id.number_picker_day)).setValue(10);
        d.findViewById(R.id.number_picker_ok).performClick();
        idle();
        assertEquals(10, diskAndDrain(() -> app.getRepository().getSetting()).getMonthStartDay());

        // 明细的时间段面板：本月从10日起
        ((GridView) atv.findViewById(R.id.overview_GridView)).performItemClick(null, 1, 1);
        // The detail screen is built from the intent that the grid click recorded.
        DetailAtv detail = Robolectric.buildActivity(DetailAtv.class, shadowOf(atv).getNextStartedActivity()).setup().get();
        TextView from = detail.findViewById(R.id.fromDateVal);
        // The from-date label updates asynchronously. The radio group is switched to today and
        // back to this month until the label ends with -10, for up to 100 tries.
        for (int n = 0; n < 100 && !from.getText().toString().endsWith("-10"); n++) {
            idle();
            ((RadioGroup) detail.findViewById(R.id.dateSelRadioGroup)).check(R.id.today);
            ((RadioGroup) detail.findViewById(R.id.dateSelRadioGroup)).check(R.id.thisMonth);
        }
        assertTrue(from.getText().toString(), from.getText().toString().endsWith("-10"));
    }

    @Test
    public void autoBackupSwitchedOnWithItsFolder() throws Exception {
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        OverViewAtv atv = start();
        // Seeding stores autoBackup as 1, so it may already be on. It is toggled off first so the
        // test starts from a known state.
        if (atv.isAutoBackup()) {
            menu(atv, 1, 2);
        }
        assertFalse(atv.isAutoBackup());
        menu(atv, 1, 2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Turning it on shows a confirmation. Its positive button launches the document-tree
        // picker for a result.
        Intent picker = shadowOf(atv).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABackup");
        // Returning a tree Uri stores it in backup_prefs under backup_dir_uri and sets autoBackup
        // to 1 in the setting row.
        shadowOf(atv).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), atv.getSharedPreferences("backup_prefs", 0).getString("backup_dir_uri", null));
        assertEquals(1, diskAndDrain(() -> app.getRepository().getSetting()).getAutoBackup());
    }

    @Test
    public void backupWrittenAndRestored() throws Exception {
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        OverViewAtv atv = start();
        addDayBook(1, "餐饮", 12.5, "午饭");
        // Menu (1,0) opens backup folder dialog dlg4. Confirming with no selection must leave
        // exactly one .db file under AppConstants.rootDir.
        menu(atv, 1, 0);
        pick(atv, "dlg4", null);
        File[] backups = new File(AppConstants.rootDir).listFiles((dir, name) -> name.endsWith(".db"));
        assertEquals(1, backups.length);

        // All entries are deleted before restoring, so the restored row can only come from the
        // backup file.
        diskAndDrain(() -> {
            app.getRepository().deleteAllDayBooks();
            return null;
        });
        menu(atv, 1, 1);
        // Menu (1,1) opens dlg5, where the .db file is selected and restored.
        pick(atv, "dlg5", ".db");
        List<DayBookEntity> restored = diskAndDrain(() -> app.getRepository().getAllDayBooks());
        assertEquals(1, restored.size());
        assertEquals("午饭", restored.get(0).getNote());
    }

    @Test
    public void csvExportedAndImportedIntoEmptyBook() throws Exception {
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        OverViewAtv atv = start();
        // The note holds a comma and double quotes, so the CSV round trip must quote and escape it
        // correctly.
        addDayBook(1, "餐饮", 12.5, "午饭, \"牛肉面\"");
        addDayBook(1, "交通", 3, "地铁");
        // Menu (0,0) exports the entries as CSV through dlg7 into the current folder.
        menu(atv, 0, 0);
        pick(atv, "dlg7", null);

        AccountBookEntity book = new AccountBookEntity();
        book.setName("空账本");
        // A new, empty book is made the preferred one, so imported rows land apart from book 1's
        // originals.
        int bookId = (int) (long) diskAndDrain(() -> app.getRepository().insertAccountBook(book));
        PreferenceAccessTools.setPreferredBookId(app, bookId);
        // Menu (0,1) selects the .csv in dlg8. A further confirmation's positive button then
        // starts the import.
        menu(atv, 0, 1);
        pick(atv, "dlg8", ".csv");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<DayBookEntity> imported = diskAndDrain(() -> app.getRepository().getDayBooksByAccountBook(bookId));
        // Both rows arrive, and the quoted note and the 12.5 amount come through unchanged.
        assertEquals(2, imported.size());
        assertTrue(imported.stream().anyMatch(d -> "午饭, \"牛肉面\"".equals(d.getNote()) && d.getAmount() == 12.5));
    }
}
