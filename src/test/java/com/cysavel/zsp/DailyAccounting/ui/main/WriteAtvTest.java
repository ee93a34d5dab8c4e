/*
 * Robolectric tests for the entry-writing screen (WriteAtv), the category manager it launches and
 * the photo browser. Most tests build WriteAtv through start, fill its form views, click save, run
 * idle or waitFor, and read the stored rows back through the repository with rows. setUp must run
 * first: it forces the database open so the default book and its categories exist, then records
 * the preferred book id that rows filters by. The photo and ad tests change the signed-in user's
 * privileges with LoggedIn.grant, and the photo tests fetch the uploaded bytes back over HTTP. A
 * shadow makes every GIF resource call report false on the host JVM.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import static com.cysavel.zsp.DailyAccounting.TestTasks.disk;
import static com.cysavel.zsp.DailyAccounting.TestTasks.diskAndDrain;
import static com.cysavel.zsp.DailyAccounting.TestTasks.entry;
import static com.cysavel.zsp.DailyAccounting.TestTasks.idle;
import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.entity.Privilege;
import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import com.qq.e.ads.banner2.UnifiedBannerView;

import imagepicker.ImagePicker;
import imagepicker.ImagePickerAtv;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 记一笔（WriteAtv）与类别管理（CategoryManageAtv） */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WriteAtvTest.ShadowGifViewUtils.class, instrumentedPackages = "pl.droidsonroids.gif")
public class WriteAtvTest {
    /**
     * 宿主机上没有 GIF 的本地库：资源图按非 GIF 处理，和设备上给 GifImageView 设 PNG 资源的结果一样。
     */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class ShadowGifViewUtils {
        /**
         * isSrc and resId are ignored, so src and background resources get the same false result.
         */
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }

    /**
     * The Robolectric application cast to the app class so that its repository can be reached.
     */
    private DaApplication app;
    /**
     * Book whose entries rows reads; set only after the database has been opened.
     */
    private int bookId;

    @Before
    public void setUp() throws Exception {
        app = (DaApplication) RuntimeEnvironment.getApplication();
        // 打开数据库时写入默认账本（id 1）和它的类别，在磁盘线程上排在这次读取之后
        diskAndDrain(() -> app.getRepository().getAllAccountBooks());
        // Read after the drain, once the default book has been written.
        bookId = PreferenceAccessTools.getPreferredBookId(app);
    }

    /**
     * Builds the activity through setup, then runs idle so the work queued during creation has
     * finished before the test reads any views.
     */
    private WriteAtv start(Intent intent) throws Exception {
        WriteAtv atv = Robolectric.buildActivity(WriteAtv.class, intent).setup().get();
        idle();
        return atv;
    }

    /**
     * Copies the adapter's items into a list; every item must be a String, or the cast throws
     * ClassCastException.
     */
    private static List<String> items(android.widget.Adapter adapter) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) list.add((String) adapter.getItem(i));
        return list;
    }

    /**
     * Selects by display name; a name not in the adapter gives index -1, which is passed straight
     * to setSelection, so names must match exactly.
     */
    private static void select(Spinner spinner, String name) {
        spinner.setSelection(items(spinner.getAdapter()).indexOf(name));
    }

    /**
     * Runs the main looper first so that a DialogFragment shown by a click is committed and can be
     * found by tag; an unknown tag gives null and getDialog throws NullPointerException.
     */
    private static Dialog dialog(FragmentActivity atv, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) atv.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Reads the entries of bookId with diskAndDrain, the same way setUp reads the books.
     */
    private List<DayBookEntity> rows() throws Exception {
        return diskAndDrain(() -> app.getRepository().getDayBooksByAccountBook(bookId));
    }

    @Test
    public void expenseAndIncomeAreSavedWithTypeCategoryDateAndNote() throws Exception {
        WriteAtv atv = start(new Intent(app, WriteAtv.class));
        // 没有图片备忘特权时不显示照片这一行
        assertEquals(View.GONE, atv.findViewById(R.id.photo_table_row).getVisibility());
        ((RadioButton) atv.findViewById(R.id.expense_btn)).performClick();
        // Idle after switching type, so the category spinner holds expense names before one is
        // selected.
        idle();
        ((EditText) atv.findViewById(R.id.amount_EditText)).setText("12.50");
        // The category has to be present in the spinner's list at this point.
        select(atv.findViewById(R.id.category_spinner), "交通");
        ((EditText) atv.findViewById(R.id.date_EditText)).setText("2026-12-01 08:30");
        ((EditText) atv.findViewById(R.id.note_EditText)).setText("地铁");
        atv.findViewById(R.id.save_btn).performClick();
        // Idle lets the save finish before the form is checked.
        idle();
        // 保存后表单清空，可以接着记下一笔
        assertEquals("", ((EditText) atv.findViewById(R.id.amount_EditText)).getText().toString());

        ((RadioButton) atv.findViewById(R.id.income_btn)).performClick();
        idle();
        Spinner spinner = atv.findViewById(R.id.category_spinner);
        // After switching to income the spinner must list income names.
        assertTrue(items(spinner.getAdapter()).contains("工资"));
        select(spinner, "工资");
        ((EditText) atv.findViewById(R.id.amount_EditText)).setText("8000");
        ((EditText) atv.findViewById(R.id.note_EditText)).setText("十二月");
        atv.findViewById(R.id.save_btn).performClick();
        idle();

        List<DayBookEntity> rows = rows();
        // One row per save; the order in which the repository returns them is not relied on.
        assertEquals(2, rows.size());
        // Type -1 marks an expense and 1 an income, so whichever row has -1 is the expense row.
        DayBookEntity out = rows.get(0).getType() == -1 ? rows.get(0) : rows.get(1);
        DayBookEntity in = rows.get(0).getType() == -1 ? rows.get(1) : rows.get(0);
        assertEquals(-1, out.getType());
        // The text 12.50 is stored as the double 12.5; a delta of 0.001 absorbs floating-point
        // rounding.
        assertEquals(12.5, out.getAmount(), 0.001);
        assertEquals("交通", out.getCategory());
        // The date is formatted back with the same pattern it was typed in, so its minutes must
        // survive the round trip.
        assertEquals("2026-12-01 08:30", BaseTools.dateToyyyyMMddHHmm(out.getHappenDate()));
        assertEquals("地铁", out.getNote());
        assertEquals(1, in.getType());
        assertEquals(8000, in.getAmount(), 0.001);
        assertEquals("工资", in.getCategory());
        assertEquals("十二月", in.getNote());
    }

    @Test
    public void emptyAmountIsRefused() throws Exception {
        WriteAtv atv = start(new Intent(app, WriteAtv.class));
        atv.findViewById(R.id.save_btn).performClick();
        idle();
        // An empty amount stops the save with this toast and writes no row.
        assertEquals(atv.getString(R.string.amount_empty_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void calculatorResultGoesIntoAmount() throws Exception {
        WriteAtv atv = start(new Intent(app, WriteAtv.class));
        atv.findViewById(R.id.calculator_btn).performClick();
        // The calculator is a DialogFragment tagged calculatorDlg.
        Dialog calc = dialog(atv, "calculatorDlg");
        // The keys 3 + 4 . 5 = give 7.5, which confirm copies into the amount field.
        for (int id : new int[]{R.id.btn_3, R.id.btn_plus, R.id.btn_4, R.id.btn_dot, R.id.btn_5, R.id.btn_eq}) {
            calc.findViewById(id).performClick();
        }
        calc.findViewById(R.id.btn_confirm).performClick();
        idle();
        EditText amount = atv.findViewById(R.id.amount_EditText);
        assertEquals("7.5", amount.getText().toString());

        // 除以0之后接着输入的算式照常计算；没按"="就确定时先算出结果
        atv.findViewById(R.id.calculator_btn).performClick();
        calc = dialog(atv, "calculatorDlg");
        // After clear, 8 / 0 = is followed by 5 * 2; confirm has to evaluate the pending 5 * 2 to
        // 10 without carrying over the failed division.
        for (int id : new int[]{R.id.btn_clear, R.id.btn_8, R.id.btn_divide, R.id.btn_0, R.id.btn_eq,
                R.id.btn_5, R.id.btn_multiply, R.id.btn_2, R.id.btn_confirm}) {
            calc.findViewById(id).performClick();
        }
        idle();
        // A whole-number result is shown without a fraction: 10, not 10.0.
        assertEquals("10", amount.getText().toString());

        // 在数字前输入小数点时补上0，数字保留
        amount.setText(".5");
        // The rewrite from .5 to 0.5 happens during setText itself, because no idle runs in
        // between.
        assertEquals("0.5", amount.getText().toString());
    }

    @Test
    public void editFromDetailUpdatesTheRow() throws Exception {
        // Seeds one expense row directly through the repository; the edit must keep its generated
        // id.
        DayBookEntity d = entry(-1, "食物", 30, BaseTools.stringyyyyMMddHHmmToDate("2026-11-30 12:00"), "午饭", bookId);
        long id = diskAndDrain(() -> app.getRepository().insertDayBook(d));
        // DetailAtv 的“编辑”传来的表单
        ContentValues cv = new ContentValues();
        // The keys mirror what WriteAtv reads from initValue; FROM_DETAIL_MODE_WRITE opens the
        // form prefilled and editable.
        cv.put("id", id);
        cv.put("type", -1);
        cv.put("category", "食物");
        cv.put("amount", 30.0);
        // The date is sent as text from BaseTools.dateToString, so WriteAtv has to parse it back.
        cv.put("happen_date", BaseTools.dateToString(d.getHappenDate()));
        cv.put("note", "午饭");
        cv.put("images", "");
        cv.put("mode", WriteAtv.FROM_DETAIL_MODE_WRITE);
        WriteAtv atv = start(new Intent(app, WriteAtv.class).putExtra("initValue", cv));
        // The prefill selected the stored category.
        assertEquals("食物", ((Spinner) atv.findViewById(R.id.category_spinner)).getSelectedItem());
        ((EditText) atv.findViewById(R.id.amount_EditText)).setText("35");
        select(atv.findViewById(R.id.category_spinner), "其它");
        atv.findViewById(R.id.save_btn).performClick();
        idle();

        // In edit mode the save finishes the activity with RESULT_OK instead of clearing the form.
        assertTrue(atv.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(atv).getResultCode());
        List<DayBookEntity> rows = rows();
        // Still one row with the same id, so the save updated the row rather than inserting a new
        // one.
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).getId());
        assertEquals(35, rows.get(0).getAmount(), 0.001);
        assertEquals("其它", rows.get(0).getCategory());
        // Fields that were not touched keep their prefilled values.
        assertEquals("午饭", rows.get(0).getNote());
    }

    @Test
    public void categoriesManagedAreInTheRecordList() throws Exception {
        ActivityController<WriteAtv> writeCtl = Robolectric.buildActivity(WriteAtv.class, new Intent(app, WriteAtv.class)).setup();
        WriteAtv atv = writeCtl.get();
        idle();
        ((RadioButton) atv.findViewById(R.id.expense_btn)).performClick();
        atv.findViewById(R.id.catg_mag_btn).performClick();
        // The manager Intent is taken from the started-for-result queue instead of being launched.
        Intent manage = shadowOf(atv).getNextStartedActivityForResult().intent;
        // 像跨进程一样经过 Parcel，类别列表成为副本
        Parcel parcel = Parcel.obtain();
        // A round trip through a Parcel breaks object sharing, so edits made in the manager can
        // reach WriteAtv only through the result Intent.
        manage.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer depends on the parcel, so the parcel can be recycled here.
        parcel.recycle();
        CategoryManageAtv mag = Robolectric.buildActivity(CategoryManageAtv.class, copy).setup().get();
        idle();
        ListView list = mag.findViewById(android.R.id.list);

        // 悬浮的“+”按钮添加“宠物”
        android.view.View addBtn = (View) field(mag, "mAddCatgBtn");
        addBtn.performClick();
        Dialog edit = dialog(mag, "catgAddDlg");
        ((EditText) edit.findViewById(R.id.cysavel_catgeditdlg_et_catgname)).setText("宠物");
        edit.findViewById(R.id.cysavel_catgeditdlg_btn_sure).performClick();
        idle();

        // The rename follows the disk and main-thread handoff stepped through in rename.
        rename(mag, list, "交通", "出行");

        // 删除“租金”
        int pos = items(list.getAdapter()).indexOf("租金");
        // The row is clicked first, as a user would, before its delete button is pressed.
        clickRow(list, pos);
        list.getChildAt(pos).findViewById(R.id.img_long_clear_button).performClick();
        idle();

        // 置顶“食物”后列表从完整的类别重建：新加的还在，删掉的不回来
        pos = items(list.getAdapter()).indexOf("食物");
        clickRow(list, pos);
        list.getChildAt(pos).findViewById(R.id.atop).performClick();
        idle();
        List<String> shown = items(list.getAdapter());
        // The pinned category moves to the top.
        assertEquals("食物", shown.get(0));
        // The rest of the order is not asserted, so both lists are sorted: the default names minus
        // the deleted one, with the rename applied, plus the added one.
        java.util.Collections.sort(shown);
        List<String> expected = new ArrayList<>(java.util.Arrays.asList("食物", "出行", "学费", "衣服", "医疗", "娱乐", "其它", "宠物"));
        java.util.Collections.sort(expected);
        assertEquals(expected, shown);

        // 收入页同样：“工资”改名为“薪水”
        ((RadioButton) mag.findViewById(R.id.cysavel_rbg_income)).performClick();
        idle();
        rename(mag, mag.findViewById(android.R.id.list), "工资", "薪水");
        ((RadioButton) mag.findViewById(R.id.cysavel_rbg_expense)).performClick();
        idle();

        // Pressing back is what makes the manager set the result Intent that carries the edited
        // categories.
        mag.onBackPressed();
        Intent result = shadowOf(mag).getResultIntent();
        // The original manage Intent is passed so that WriteAtv matches the result to its request.
        shadowOf(atv).receiveResult(manage, Activity.RESULT_OK, result);
        // Advances the main looper clock by one second so that delayed posts run before idle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        idle();
        Spinner spinner = atv.findViewById(R.id.category_spinner);
        List<String> names = items(spinner.getAdapter());
        // On failure the message shows the whole list.
        assertTrue(names.toString(), names.contains("宠物") && names.contains("出行"));
        assertFalse(names.contains("交通") || names.contains("租金"));
        // 新加的类别在返回后被选中
        assertEquals("宠物", spinner.getSelectedItem());
    }

    @Test
    public void photoBrowserDeletesThePhotoShownAndReturnsTheRest() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/data/a.jpg");
        paths.add("/data/b.jpg");
        // curr_position 1 opens on the second path, which the page counter shows 1-based as 2/2.
        Intent browse = new Intent(app, PhotoBrowserAtv.class).putStringArrayListExtra("image_paths", paths)
                .putExtra("curr_position", 1);
        PhotoBrowserAtv atv = Robolectric.buildActivity(PhotoBrowserAtv.class, browse).setup().get();
        assertEquals("2/2", ((android.widget.TextView) atv.findViewById(R.id.page_num)).getText().toString());
        // Deleting the photo on screen leaves only the first path; back then returns the remaining
        // paths with RESULT_OK.
        atv.findViewById(R.id.del_image).performClick();
        atv.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(atv).getResultCode());
        assertEquals("[/data/a.jpg]", shadowOf(atv).getResultIntent().getStringArrayListExtra("image_paths").toString());
    }

    @Test
    public void adIsAskedForOnlyWithoutPure() throws Exception {
        WriteAtv atv = start(new Intent(app, WriteAtv.class));
        ViewGroup ad = atv.findViewById(R.id.content_container);
        // 广告替身没有广告，界面照常可用
        assertTrue(ad.getChildAt(0) instanceof UnifiedBannerView);
        assertFalse(atv.isFinishing());

        // PURE is granted and a new activity is built; its container stays empty, so the ad check
        // happens when the activity is created.
        LoggedIn.grant("pure@example.com", "PURE", "一个月");
        atv = start(new Intent(app, WriteAtv.class));
        assertEquals(0, ((ViewGroup) atv.findViewById(R.id.content_container)).getChildCount());
    }

    /** 点“添加图片”，在相册选择器（没有系统照片选择器时）里选中这些内容的图片 */
    private void pick(WriteAtv atv, byte[]... photos) throws Exception {
        ((ViewGroup) atv.findViewById(R.id.photo_layout)).getChildAt(0).performClick();
        // Clicking the first tile of photo_layout must start ImagePickerAtv.
        Intent pick = shadowOf(atv).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerAtv.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            // Each photos[i] is written to its own cache file so the activity gets real paths,
            // returned in the same order in EXTRA_RESULT_ITEMS.
            File photo = new File(app.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(photos[i]);
            }
            picked.add(photo.getAbsolutePath());
        }
        // Hands the result straight to WriteAtv, as if the picker had returned.
        shadowOf(atv).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
    }

    @Test
    public void photosOfAnEntryGoToObjectStorageAndComeBackInViewMode() throws Exception {
        // PHOTO_MEMO makes the photo row visible; without it the row stays GONE, as the first test
        // shows.
        LoggedIn.grant("photo@example.com", "PHOTO_MEMO", "500M");
        WriteAtv atv = start(new Intent(app, WriteAtv.class));
        assertEquals(View.VISIBLE, atv.findViewById(R.id.photo_table_row).getVisibility());
        // Two byte arrays of different lengths, so a swapped or truncated download fails the
        // comparison.
        byte[][] bytes = {{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, 6, 7, 8, (byte) 0xff, (byte) 0xd9},
                {(byte) 0xff, (byte) 0xd8, 9, 9, 9, (byte) 0xff, (byte) 0xd9}};
        pick(atv, bytes);
        ((EditText) atv.findViewById(R.id.amount_EditText)).setText("20");
        atv.findViewById(R.id.save_btn).performClick();
        // The upload finishes asynchronously, so the test polls until the success toast appears
        // instead of idling once.
        waitFor(() -> ShadowToast.showedToast(atv.getString(R.string.write_success_msg)));
        DayBookEntity row = rows().get(0);
        // The images column holds one key per photo, joined by a comma; the backreference makes
        // both keys share one u<digits>/<word> prefix, with the suffixes -0 and -1 in pick order.
        assertTrue(row.getImages(), row.getImages().matches("(u\\d+/\\w+)-0,\\1-1"));

        ContentValues cv = new ContentValues();
        cv.put("id", row.getId());
        cv.put("type", row.getType());
        cv.put("category", row.getCategory());
        cv.put("amount", row.getAmount());
        cv.put("happen_date", BaseTools.dateToString(row.getHappenDate()));
        cv.put("note", row.getNote());
        cv.put("images", row.getImages());
        // FROM_DETAIL_MODE_READ opens the stored entry in view mode, which loads its stored
        // images.
        cv.put("mode", WriteAtv.FROM_DETAIL_MODE_READ);
        WriteAtv view = start(new Intent(app, WriteAtv.class).putExtra("initValue", cv));
        ViewGroup shown = view.findViewById(R.id.photo_layout);
        // Three children means the first tile plus one per photo; the wait lasts until the last
        // photo carries a String photo_uri tag.
        waitFor(() -> shown.getChildCount() == 3
                && ((ViewGroup) shown.getChildAt(2)).getChildAt(0).getTag(R.id.photo_uri) instanceof String);
        for (int i = 0; i < 2; i++) {
            // Child i+1 holds photo i, so each URL is checked against the bytes picked in the same
            // position.
            String url = (String) ((ViewGroup) shown.getChildAt(i + 1)).getChildAt(0).getTag(R.id.photo_uri);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                // Each download must match the picked bytes exactly.
                assertArrayEquals(bytes[i], in.readAllBytes());
            }
        }
    }

    @Test
    public void photoSpaceUsedUpLeadsToBuyingMoreSpace() throws Exception {
        LoggedIn.grant("full@example.com", "PHOTO_MEMO", "500M");
        // 服务器报告已用的空间超过了买下的 500M
        JSONArray privileges = new JSONArray(PreferenceAccessTools.getUserPrivileges(app));
        // usedNote is set on every stored privilege and written back before the activity starts,
        // so the activity reads the exhausted quota.
        for (int i = 0; i < privileges.length(); i++) privileges.getJSONObject(i).put("usedNote", "600M");
        PreferenceAccessTools.setUserPrivileges(app, privileges.toString());
        WriteAtv atv = start(new Intent(app, WriteAtv.class));
        pick(atv, new byte[]{(byte) 0xff, (byte) 0xd8, 1, (byte) 0xff, (byte) 0xd9});
        ((EditText) atv.findViewById(R.id.amount_EditText)).setText("20");
        atv.findViewById(R.id.save_btn).performClick();
        // No idle runs first: the quota dialog appears as soon as save is clicked.
        Dialog usedUp = ShadowDialog.getLatestDialog();
        // The prompt has the purchased size, 500M, formatted into it.
        assertEquals(String.format(atv.getString(R.string.zero_space_left_promt_msg), "500M"),
                ((TextView) usedUp.findViewById(R.id.predl_msg_tv)).getText().toString());
        usedUp.findViewById(R.id.positive_button).performClick();
        // The positive button opens the purchase screen, with the PHOTO_MEMO privilege passed as a
        // Serializable extra.
        Intent buy = shadowOf(atv).getNextStartedActivity();
        assertEquals(PrivilegePurchaseAtv.class.getName(), buy.getComponent().getClassName());
        assertEquals("PHOTO_MEMO", ((Privilege) buy.getSerializableExtra("privilege")).getName());
        idle();
        // Nothing is saved while the photo space is used up.
        assertTrue(rows().isEmpty());
    }

    /** 改名：查引用数（磁盘线程）→ 主线程 → 改名（磁盘线程）；改完后列表的数据仍只在主线程上改 */
    private static void rename(CategoryManageAtv mag, ListView list, String from, String to) throws Exception {
        // Both the adapter index and the child index come from this lookup.
        int pos = items(list.getAdapter()).indexOf(from);
        clickRow(list, pos);
        list.getChildAt(pos).findViewById(R.id.img_long_edit_button).performClick();
        Dialog edit = dialog(mag, "catgEditDlg");
        ((EditText) edit.findViewById(R.id.cysavel_catgeditdlg_et_catgname)).setText(to);
        edit.findViewById(R.id.cysavel_catgeditdlg_btn_sure).performClick();
        // An empty disk task runs after the queued reference-count query, so the query has
        // finished before the main looper delivers its result.
        disk(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
        // A second empty disk task lets the rename write itself finish.
        disk(() -> null);
        // The adapter still shows the old name: the list changes only when its update runs on the
        // main thread, which idle then performs.
        assertEquals(from, list.getAdapter().getItem(pos));
        idle();
        assertEquals(to, list.getAdapter().getItem(pos));
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so that getChildAt returns row views;
     * performItemClick receives pos as both position and id.
     */
    private static void clickRow(ListView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    /**
     * Only fields declared on the object's exact class are found; a field from a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
