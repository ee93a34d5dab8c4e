/*
 * Robolectric UI tests for the account-book list, reached the way a user reaches it. A main
 * OverViewAtv is started and its current-book grid item is clicked. The recorded start-for-result
 * intent is then used to build AccountBookAtv. Each test acts on list rows and dialogs, then
 * checks the outcome through the repository and preferences. Room delivers changes off the main
 * thread, so helpers poll the main looper repeatedly rather than trusting a single idle pass.
 * mRequest keeps the request intent so a result can later be fed back to the main screen.
 */
package com.cysavel.zsp.DailyAccounting;

import static com.cysavel.zsp.DailyAccounting.TestTasks.disk;
import static com.cysavel.zsp.DailyAccounting.TestTasks.diskAndDrain;
import static com.cysavel.zsp.DailyAccounting.TestTasks.entry;
import static com.cysavel.zsp.DailyAccounting.TestTasks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.ui.main.AccountBookAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.OverViewAtv;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountBookAtvTest {

    private DaApplication app;
    private Intent mRequest;

    @Before
    public void setUp() {
        app = (DaApplication) RuntimeEnvironment.getApplication();
        // Both first-run flags are turned off so first-run flows keyed on them stay out of the way
        // of these tests.
        PreferenceAccessTools.setFirstOpenAppFlag(app, false);
        PreferenceAccessTools.setFirstAddBookFlag(app, false);
    }

    /** 从首页的账本入口打开账本列表 */
    private ActivityController<AccountBookAtv> openFromMain(OverViewAtv main) throws Exception {
        GridView grid = main.findViewById(R.id.overview_GridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // The item is matched by its label prefix rather than a fixed position, because the
            // label continues with the current book's name. The loop does not stop at the first
            // hit, so every matching item is clicked.
            if (((TextView) item.findViewById(R.id.text)).getText().toString().startsWith(main.getString(R.string.text_current_accountbook))) {
                grid.performItemClick(item, i, i);
            }
        }
        // The grid click only records a started-for-result intent in the shadow. The screen is
        // built from that intent by hand, and the intent is saved for receiveResult later.
        mRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<AccountBookAtv> c = Robolectric.buildActivity(AccountBookAtv.class, mRequest).setup();
        idle();
        return c;
    }

    private static ListView list(Activity atv) {
        return atv.findViewById(R.id.lv_books);
    }

    /** 找名为name的行；Room在自己的线程上通知变化，所以等它出现 */
    private static View row(Activity atv, String name) throws Exception {
        ListView lv = list(atv);
        // Up to 100 rounds of idle-then-sleep 20 ms, about two seconds, before failing. Only
        // children currently laid out are searched, so the row must be on screen.
        for (int n = 0; n < 100; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (name.equals(((TextView) lv.getChildAt(i).findViewById(R.id.tv_book_name)).getText().toString())) {
                    return lv.getChildAt(i);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no row " + name);
    }

    private static Dialog editDialog(AccountBookAtv atv) {
        // The dialog is reached through its fragment tag, so the add or edit button must already
        // have shown the fragment.
        return ((DialogFragment) atv.getSupportFragmentManager().findFragmentByTag("EditAccountBookDialog")).getDialog();
    }

    private AccountBookEntity book(String name) throws Exception {
        // Reads all books on the disk thread and returns the first with this name, or null when
        // none matches.
        for (AccountBookEntity b : diskAndDrain(() -> app.getRepository().getAllAccountBooks())) {
            if (name.equals(b.getName())) {
                return b;
            }
        }
        return null;
    }

    /** 新增：空名被拒；"Travel"连同默认类别加入并成为当前账本；改名 */
    @Test
    public void addAndRenameBook() throws Exception {
        AccountBookAtv atv = openFromMain(Robolectric.buildActivity(OverViewAtv.class).setup().get()).get();
        atv.findViewById(R.id.btn_add).performClick();
        idle();
        Dialog d = editDialog(atv);
        d.findViewById(R.id.new_dialog_ok_btn).performClick();
        idle();
        // Clicking OK with the name field still empty must leave the dialog open; that is how
        // rejecting a blank name is observed.
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.dialog_edt_ab_name)).setText("Travel");
        d.findViewById(R.id.new_dialog_ok_btn).performClick();
        idle();
        AccountBookEntity travel = book("Travel");
        // Adding a book also stores it as the preferred book.
        assertEquals(travel.getId(), PreferenceAccessTools.getPreferredBookId(app));
        // The new book must have received at least one category of its own.
        assertTrue(diskAndDrain(() -> app.getRepository().getCategories()).stream().anyMatch(c -> c.getAccountBookId() == travel.getId()));

        // Edit mode is switched on before using the per-row edit button.
        atv.findViewById(R.id.btn_edit).performClick();
        idle();
        row(atv, "Travel").findViewById(R.id.oper_edit_btn).performClick();
        idle();
        d = editDialog(atv);
        ((EditText) d.findViewById(R.id.dialog_edt_ab_name)).setText("Trip");
        d.findViewById(R.id.new_dialog_ok_btn).performClick();
        idle();
        // The same id under the new name shows the book was renamed in place, not re-inserted.
        assertEquals(travel.getId(), book("Trip").getId());
    }

    /** 切换：点一行，首页收到结果并显示该账本 */
    @Test
    public void switchBookReturnsToMain() throws Exception {
        AccountBookEntity b = new AccountBookEntity();
        b.setName("Travel");
        b.setCreateTime(new Date());
        // insertAccountBook's result is unboxed to long and then narrowed to int, the form used
        // for row ids and the preferred-book preference.
        int id = (int) (long) diskAndDrain(() -> app.getRepository().insertAccountBook(b));
        OverViewAtv main = Robolectric.buildActivity(OverViewAtv.class).setup().get();
        AccountBookAtv atv = openFromMain(main).get();
        View r = row(atv, "Travel");
        // The database id is passed as the item id of the click.
        list(atv).performItemClick(r, list(atv).indexOfChild(r), id);
        assertTrue(atv.isFinishing());
        assertEquals(id, PreferenceAccessTools.getPreferredBookId(app));
        // Shadowed activities do not deliver results on their own. Passing AccountBookAtv's result
        // code and intent to the main screen with the saved request simulates returning to it.
        shadowOf(main).receiveResult(mRequest, shadowOf(atv).getResultCode(), shadowOf(atv).getResultIntent());
        GridView grid = main.findViewById(R.id.overview_GridView);
        // Grid position 3 is the account-book entry, the same order launcherShowsMainScreen
        // checks. Its label ends with the current book's name.
        String text = ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.endsWith("Travel"));
    }

    /** 排序：编辑状态下拖动把手移到首位，重开后仍在首位 */
    @Test
    public void reorderByDragKeptAfterRestart() throws Exception {
        AccountBookEntity b = new AccountBookEntity();
        b.setName("Travel");
        b.setCreateTime(new Date());
        diskAndDrain(() -> app.getRepository().insertAccountBook(b));
        ActivityController<AccountBookAtv> c = openFromMain(Robolectric.buildActivity(OverViewAtv.class).setup().get());
        AccountBookAtv atv = c.get();
        atv.findViewById(R.id.btn_edit).performClick();
        idle();
        ListView lv = list(atv);
        View r = row(atv, "Travel");
        View handle = r.findViewById(R.id.iv_media_icon);
        // Touch points are in ListView coordinates. x uses the handle's left inside the row, and y
        // adds the row's top to the handle's vertical centre.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = r.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Press on the handle, move up 60 px, then move to y = 2 near the list top and release.
        // This drags the row into the first slot.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 2, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 2, 0));
        // Leaving the screen and reopening it from a fresh main screen means the order read below
        // must come from storage.
        atv.onBackPressed();
        idle();

        AccountBookAtv again = openFromMain(Robolectric.buildActivity(OverViewAtv.class).setup().get()).get();
        // Waiting for the row first ensures the adapter is loaded before item 0 is read.
        row(again, "Travel");
        assertEquals("Travel", ((AccountBookEntity) list(again).getAdapter().getItem(0)).getName());
    }

    /** 删除：确认框显示记录数，删除账本及其记录 */
    @Test
    public void deleteBookWithItsEntries() throws Exception {
        OverViewAtv main = Robolectric.buildActivity(OverViewAtv.class).setup().get();
        idle();
        AccountBookEntity b = new AccountBookEntity();
        b.setName("Travel");
        b.setCreateTime(new Date());
        int id = (int) (long) diskAndDrain(() -> app.getRepository().insertAccountBook(b));
        // A single entry in the new book gives the delete confirmation a count of 1 to show.
        DayBookEntity d = entry(1, "交通", 30, new Date(), null, id);
        diskAndDrain(() -> app.getRepository().insertDayBook(d));
        AccountBookAtv atv = openFromMain(main).get();
        atv.findViewById(R.id.btn_edit).performClick();
        idle();
        View travelRow = row(atv, "Travel");
        // 记录数由Room在自己的线程上送来
        LiveData<?> count = (LiveData<?>) atv.getAccountBookViewModel().getLiveDataMap().get(id);
        // Polls for up to about two seconds until this book's count LiveData holds a value, so the
        // confirmation sees a loaded count.
        for (int n = 0; n < 100 && count.getValue() == null; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        travelRow.findViewById(R.id.oper_del_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String msg = ((TextView) confirm.findViewById(R.id.confirm_text)).getText().toString();
        // The expected text is the warning format with 1 filled in, matching the single entry
        // inserted above.
        assertTrue(msg, msg.contains(String.format(atv.getString(R.string.desc_book_bediaryref_warn), 1)));
        int shown = list(atv).getAdapter().getCount();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // 删除在磁盘线程上完成后，列表的数据仍只在主线程上改
        disk(() -> null);
        // Right after the disk queue passes the delete, the adapter count is unchanged. Only after
        // the main looper idles does it drop by one.
        assertEquals(shown, list(atv).getAdapter().getCount());
        idle();
        assertEquals(shown - 1, list(atv).getAdapter().getCount());
        assertEquals(null, book("Travel"));
        List<DayBookEntity> left = diskAndDrain(() -> app.getRepository().getDayBooksByAccountBook(id));
        assertEquals(0, left.size());
        // The confirmation is dismissed once deletion completes.
        assertFalse(confirm.isShowing());
    }
}
