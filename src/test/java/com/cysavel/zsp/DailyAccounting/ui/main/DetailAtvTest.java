/*
 * Drives the entry list screen through its views with a seeded database: book 1 holds three
 * entries this month and two last month, and a second book holds one entry this month. rows waits
 * until the list holds n rows and reads their categories. after runs an action and waits until the
 * first row is a different object, which signals a new query result. tapRow lays out the window so
 * rows have view holders. disk runs a call on the disk executor and then drains the main looper.
 * The tests cover month totals, header sorting kept across a restart, filtering and search,
 * multi-select sum, move and delete, Excel export gating, and photo downloads from object storage,
 * both free and priced.
 */
package com.cysavel.zsp.DailyAccounting.ui.main;

import static com.cysavel.zsp.DailyAccounting.TestTasks.categories;
import static com.cysavel.zsp.DailyAccounting.TestTasks.entry;
import static com.cysavel.zsp.DailyAccounting.TestTasks.text;
import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DataRepository;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestTasks;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.CategoryFilterAtv;
import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.user.privilege.OnePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.user.privilege.PrivilegePurchaseAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

/**
 * The entry list (DetailAtv) through its screen: six entries over two months in two books; book 1
 * holds this month 房租 30 (10:00), 薪水 +100 (08:00), 旅游 20 (09:00), inserted in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAtvTest {

    private DaApplication app;
    private DataRepository repo;
    /**
     * Id of the second account book, needed when picking the move target and counting its entries.
     */
    private int otherBook;

    @Before
    public void setUp() throws Exception {
        app = (DaApplication) RuntimeEnvironment.getApplication();
        repo = app.getRepository();
        disk(() -> repo.getSetting());
        // Inserts wait for the database ready state, so the seed rows are not written before the
        // database is ready.
        waitFor(() -> app.getRepository().database.getReadyState().getValue() != null);
        otherBook = disk(() -> (int) repo.insertAccountBook(new AccountBookEntity(0, "旅行账本", null, new Date())));
        disk(() -> {
            repo.insertDayBook(entry(-1, "房租", 30, thisMonth(10), "交房租", 1));
            repo.insertDayBook(entry(1, "薪水", 100, thisMonth(8), "三月工资", 1));
            repo.insertDayBook(entry(-1, "旅游", 20, thisMonth(9), "景区门票", 1));
            repo.insertDayBook(entry(-1, "房租", 500, lastMonth(12), "上月房租", 1));
            repo.insertDayBook(entry(1, "薪水", 800, lastMonth(13), "上月工资", 1));
            return repo.insertDayBook(entry(-1, "旅游", 66, thisMonth(11), "另一账本", otherBook));
        });
    }

    @Test
    public void listsThisMonthOfCurrentBookWithTotalsAndStepsToLastMonth() throws Exception {
        DetailAtv atv = start();
        // The default order is by time, newest first: 房租 at 10:00, 旅游 at 09:00, then 薪水 at 08:00.
        assertEquals(Arrays.asList("房租", "旅游", "薪水"), rows(atv, 3));
        // Income is one entry of 100. Expenses are 30 + 20 = 50 over two entries, and the balance
        // is 100 − 50 = 50.
        assertEquals(total("100", 1), text(atv.getWindow().getDecorView(), R.id.detail_bottombar_inc_total));
        assertEquals(total("50", 2), text(atv.getWindow().getDecorView(), R.id.detail_bottombar_exp_total));
        assertEquals(BaseTools.formatAmount(50, false), text(atv.getWindow().getDecorView(), R.id.detail_bottombar_balance));

        atv.findViewById(R.id.lastMonth).performClick();
        // Last month shows 薪水 at 13:00 before 房租 at 12:00, newest first again; income is the
        // single 800.
        assertEquals(Arrays.asList("薪水", "房租"), after(atv, () -> atv.findViewById(R.id.queryBtn).performClick()));
        assertEquals(total("800", 1), text(atv.getWindow().getDecorView(), R.id.detail_bottombar_inc_total));

        // 没有账务的时间段不显示别的时间段的合计
        atv.findViewById(R.id.lastMonthUpBtn).performClick();
        atv.findViewById(R.id.queryBtn).performClick();
        TextView prompt = atv.findViewById(R.id.detail_dayb_prompt_textview);
        waitFor(() -> prompt.isShown() && prompt.getText().toString().equals(app.getString(R.string.no_data_txt)));
        assertFalse(atv.findViewById(R.id.detail_bottombar_inc_total).isShown());
    }

    @Test
    public void headersSortAndTheSortSurvivesARestart() throws Exception {
        ActivityController<DetailAtv> c = Robolectric.buildActivity(DetailAtv.class).setup();
        DetailAtv atv = c.get();
        rows(atv, 3);
        // The first click on the third header orders by amount, largest first (100, 30, 20); the
        // second click reverses that.
        assertEquals(Arrays.asList("薪水", "房租", "旅游"), click(atv, R.id.detail_title3_layout));
        assertEquals(Arrays.asList("旅游", "房租", "薪水"), click(atv, R.id.detail_title3_layout));
        // After the activity is torn down, the empty disk call waits on the disk executor and
        // drains the looper before the new instance starts.
        c.pause().stop().destroy();
        disk(() -> null);

        atv = start();
        // The new instance comes up in the ascending amount order chosen before, with that
        // header's sort icon visible.
        assertEquals(Arrays.asList("旅游", "房租", "薪水"), rows(atv, 3));
        assertEquals(View.VISIBLE, atv.findViewById(R.id.detail_title3_sorticon).getVisibility());
        assertEquals(Arrays.asList("房租", "旅游", "薪水"), click(atv, R.id.detail_title2_layout));
        assertEquals(Arrays.asList("薪水", "旅游", "房租"), click(atv, R.id.detail_title2_layout));
        // The first header puts the income entry first on one click and last on the next.
        assertEquals("薪水", click(atv, R.id.detail_title1_layout).get(0));
        assertEquals("薪水", click(atv, R.id.detail_title1_layout).get(2));
        // The resulting order matches the entry hours 08:00, 09:00, 10:00, earliest first.
        assertEquals(Arrays.asList("薪水", "旅游", "房租"), click(atv, R.id.detail_title4_layout));
    }

    @Test
    public void categoryFilterAndNoteSearchNarrowTheList() throws Exception {
        DetailAtv atv = start();
        rows(atv, 3);
        atv.findViewById(R.id.detail_filter_btn).performClick();
        Intent filter = shadowOf(atv).getNextStartedActivity();
        assertEquals(CategoryFilterAtv.class.getName(), filter.getComponent().getClassName());
        // The result marks 薪水 "false" and both expense categories "true", so only 房租 and 旅游 stay
        // listed.
        Intent result = new Intent()
                .putExtra("inCategories", new String[][]{{"薪水", "false"}})
                .putExtra("outCategories", new String[][]{{"房租", "true"}, {"旅游", "true"}});
        assertEquals(Arrays.asList("房租", "旅游"),
                after(atv, () -> shadowOf(atv).receiveResult(filter, Activity.RESULT_OK, result)));
        // The filter button switches to the red icon while a filter is active.
        assertEquals(R.drawable.ic_settings_red, shadowOf(((android.widget.ImageButton)
                atv.findViewById(R.id.detail_filter_btn)).getDrawable()).getCreatedFromResId());

        atv.findViewById(R.id.detail_search_btn).performClick();
        DialogFragment search = (DialogFragment) atv.getSupportFragmentManager().findFragmentByTag("searchDlg");
        ((EditText) search.getDialog().findViewById(R.id.search_keyword)).setText("门票");
        assertEquals(Arrays.asList("旅游"), after(atv, () -> search.getDialog().findViewById(R.id.search_confirm).performClick()));
        // Tapping search again drops the keyword and returns to the category-filtered list.
        assertEquals(Arrays.asList("房租", "旅游"), click(atv, R.id.detail_search_btn));
    }

    @Test
    public void multiSelectSumsMovesToAnotherBookAndDeletes() throws Exception {
        DetailAtv atv = start();
        rows(atv, 3);
        atv.findViewById(R.id.centernfloat_btn).performClick();
        tapRow(atv, 0);
        // Rows 0 and 1 are 房租 30 and 旅游 20, so the sum toast shows 50.
        tapRow(atv, 1);
        // 没有图片备忘特权时没有下载照片的按钮
        assertEquals(View.GONE, atv.findViewById(R.id.detail_download_btn).getVisibility());
        atv.findViewById(R.id.detail_sum_btn).performClick();
        assertEquals(BaseTools.formatAmount(50, false), ShadowToast.getTextOfLatestToast());

        // Tapping row 1 again deselects 旅游, so only 房租 is moved.
        tapRow(atv, 1);
        atv.findViewById(R.id.detail_moveto_btn).performClick();
        Intent pick = shadowOf(atv).getNextStartedActivity();
        ActivityController<AccountBookMoveAtv> mc = Robolectric.buildActivity(AccountBookMoveAtv.class, pick).setup();
        ListView books = mc.get().findViewById(R.id.lv_books);
        waitFor(() -> books.getAdapter().getCount() == 2);
        // The picker lists two books in an order the test does not fix, so the row holding
        // otherBook is found by id.
        int pos = ((AccountBookEntity) books.getAdapter().getItem(0)).getId() == otherBook ? 0 : 1;
        books.performItemClick(null, pos, pos);
        mc.get().findViewById(R.id.btn_confirm).performClick();
        // The picker's result code and intent are passed back as the list screen's activity
        // result.
        assertEquals(Arrays.asList("旅游", "薪水"), after(atv, () -> shadowOf(atv).receiveResult(pick,
                shadowOf(mc.get()).getResultCode(), shadowOf(mc.get()).getResultIntent())));
        // The second book now holds its own 旅游 66 plus the moved 房租.
        assertEquals(2, (int) disk(() -> repo.getDayBooksByAccountBook(otherBook).size()));

        atv.findViewById(R.id.centernfloat_btn).performClick();
        // Row 0 is now 旅游, which the confirmed delete removes from book 1.
        tapRow(atv, 0);
        atv.findViewById(R.id.detail_del_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("薪水"), after(atv, () -> confirm.findViewById(R.id.simple_dialog_ok_button).performClick()));
        assertFalse(categories(disk(() -> repo.getDayBooksByAccountBook(1))).contains("旅游"));
    }

    @Test
    public void excelExportNeedsLoginAndAPrivilegeOrAFreeTryAndWritesTheSelectedRows() throws Exception {
        DetailAtv atv = start();
        rows(atv, 3);
        atv.findViewById(R.id.centernfloat_btn).performClick();
        tapRow(atv, 0);
        // Selects rows 0 and 2, 房租 and 薪水, skipping 旅游.
        tapRow(atv, 2);
        atv.findViewById(R.id.detail_send_btn).performClick();
        // Without a login token, sending starts no activity.
        assertNull(shadowOf(atv).getNextStartedActivity());

        PreferenceAccessTools.setUserToken(atv, "token");
        // Logged in but with zero free tries and no privilege, sending leads to the purchase
        // screen.
        PreferenceAccessTools.setExcelPrivilegeTrialNumber(atv, 0);
        atv.findViewById(R.id.detail_send_btn).performClick();
        assertEquals(PrivilegePurchaseAtv.class.getName(), shadowOf(atv).getNextStartedActivity().getComponent().getClassName());

        PreferenceAccessTools.setExcelPrivilegeTrialNumber(atv, 1);
        atv.findViewById(R.id.detail_send_btn).performClick();
        Intent create = shadowOf(atv).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        File xls = new File(atv.getCacheDir(), "out.xls");
        Uri uri = Uri.fromFile(xls);
        // The shadow resolver maps the chosen document URI to a real file, so the workbook can be
        // read back afterwards.
        shadowOf(atv.getContentResolver()).registerOutputStream(uri, new FileOutputStream(xls));
        shadowOf(atv).receiveResult(create, Activity.RESULT_OK, new Intent().setData(uri));
        disk(() -> null);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Three rows: a header plus the two selected entries, with the category in column 2.
        assertEquals(3, sheet.getRows());
        assertEquals("房租", sheet.getCell(2, 1).getContents());
        assertEquals("薪水", sheet.getCell(2, 2).getContents());
        // The one free try is used up by the export.
        assertEquals(0, PreferenceAccessTools.getExcelPrivilegeTrialNumber(atv));
    }

    private static OSSClient oss() {
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style access, with both the endpoint and the credential URL taken from
        // HttpTool.serverUrl.
        conf.setPathStyleAccessEnable(true);
        return new OSSClient(RuntimeEnvironment.getApplication(), HttpTool.serverUrl(HttpTool.OSS_ENDPOINT),
                new OSSAuthCredentialsProvider(HttpTool.serverUrl(HttpTool.STS_SERVER_URL)), conf);
    }

    /** 有图片备忘特权的用户把照片存进对象存储，本月记一笔“购物”带上它们的 key；返回第一个 key */
    private String entryWithPhotos(String email, byte[]... photos) throws Exception {
        // The grant returns the user's token, which the key request sends as "uT".
        String token = LoggedIn.grant(email, "PHOTO_MEMO", "500M");
        Map<String, String> q = new HashMap<>();
        q.put("uT", token);
        q.put("uClient", BaseTools.getClientInfo(app));
        String key = NetWorkManager.getRequest().getOssObjectKey(q).blockingFirst().get("key");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            // Each photo is stored under the server-issued key plus its index, for example key-0
            // and key-1, and the entry lists them comma-separated.
            keys.add(key + "-" + i);
            oss().putObject(new PutObjectRequest(HttpTool.OSS_BUCKET_NAME, key + "-" + i, photos[i]));
        }
        DayBookEntity e = entry(-1, "购物", 9, thisMonth(7), "带照片", 1);
        e.setImages(String.join(",", keys));
        disk(() -> repo.insertDayBook(e));
        return keys.get(0);
    }

    /** 多选“购物”这一行，点下载 */
    private static void download(DetailAtv atv) throws InterruptedException {
        // Four rows are expected because the 购物 entry was added this month; its position is looked
        // up rather than assumed.
        List<String> shown = rows(atv, 4);
        atv.findViewById(R.id.centernfloat_btn).performClick();
        tapRow(atv, shown.indexOf("购物"));
        assertTrue(atv.findViewById(R.id.detail_download_btn).isEnabled());
        atv.findViewById(R.id.detail_download_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosOfTheSelectedEntryAreDownloadedIntoPictures() throws Exception {
        byte[][] photos = {{1, 2, 3}, {4, 5, 6, 7}};
        entryWithPhotos("download@example.com", photos);
        DetailAtv atv = start();
        // 相册的插入依次得到 .../1、.../2，两张照片写到这里
        shadowOf(atv.getContentResolver()).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream[] saved = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (int i = 0; i < 2; i++) {
            shadowOf(atv.getContentResolver()).registerOutputStream(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (i + 1)), saved[i]);
        }
        download(atv);
        // 总大小不到收费线，直接下载；“下载中”的等待框一直开着，直到两张都存进相册
        waitFor(() -> {
            boolean waiting = atv.getSupportFragmentManager().findFragmentByTag("WaitingDialog") != null;
            boolean done = saved[0].size() > 0 && saved[1].size() > 0;
            // Checked on every poll, so a waiting dialog closed while a photo is still unsaved
            // fails at once.
            assertTrue("waiting dialog closed before the photos were saved", waiting || done);
            return done && !waiting;
        });
        assertArrayEquals(photos[0], saved[0].toByteArray());
        assertArrayEquals(photos[1], saved[1].toByteArray());
        // The first insert places the images under this relative path in the shared pictures
        // collection.
        assertEquals("Pictures/DailyAccounting", shadowOf(atv.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(ShadowToast.showedToast(atv.getString(R.string.download_done)));
    }

    @Test
    public void pricedPhotosWaitForAOnePurchaseThatStaysUnpaid() throws Exception {
        // 51M 超出免费的 50M，价格 1 元
        String key = entryWithPhotos("big@example.com", new byte[51 << 20]);
        DetailAtv atv = start();
        download(atv);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // Accepting the price prompt opens OnePurchaseAtv with the privilege name and the price 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent pay = shadowOf(atv).getNextStartedActivityForResult().intent;
        assertEquals(OnePurchaseAtv.class.getName(), pay.getComponent().getClassName());
        assertEquals("ONCE_PHOTO_DWN", pay.getStringExtra("privilege"));
        assertEquals(1f, pay.getFloatExtra("price", 0), 0f);
        OnePurchaseAtv buy = Robolectric.buildActivity(OnePurchaseAtv.class, pay).setup().get();
        buy.findViewById(R.id.purchase_submit).performClick();
        // The purchase fails here, and backing out returns its result to the list screen unpaid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        buy.onBackPressed();
        shadowOf(atv).receiveResult(pay, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // 没有付款就不开始下载（下载会打开“下载中”的等待框）
        assertNull(atv.getSupportFragmentManager().findFragmentByTag("WaitingDialog"));
        // Removes the large object from storage once the test is done.
        oss().deleteObject(new DeleteObjectRequest(HttpTool.OSS_BUCKET_NAME, key));
    }

    private DetailAtv start() {
        return Robolectric.buildActivity(DetailAtv.class).setup().get();
    }

    /** Runs the main looper until the list holds n rows; returns their categories in list order. */
    private static List<String> rows(DetailAtv atv, int n) throws InterruptedException {
        RecyclerView list = atv.findViewById(R.id.detail_dayb_listv);
        // The row layout must be shown too, not just the adapter filled, so the rows read below
        // are the ones on screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n
                && list.getVisibility() == View.VISIBLE && atv.findViewById(R.id.detail_row_layout).isShown());
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ret.add(((DetailAtv.SpecialAdapter) list.getAdapter()).getItemAtPosition(i).getCategory());
        }
        return ret;
    }

    private static List<String> click(DetailAtv atv, int id) throws InterruptedException {
        return after(atv, () -> atv.findViewById(id).performClick());
    }

    /** Runs the action, then the main looper until the list shows a new query result. */
    private static List<String> after(DetailAtv atv, Runnable action) throws InterruptedException {
        RecyclerView list = atv.findViewById(R.id.detail_dayb_listv);
        // A new query yields new entity objects, so an identity change in row 0 signals a refresh
        // even when the first category stays the same. The list must be non-empty before the
        // action.
        DayBookEntity first = ((DetailAtv.SpecialAdapter) list.getAdapter()).getItemAtPosition(0);
        action.run();
        waitFor(() -> list.getAdapter().getItemCount() > 0
                && ((DetailAtv.SpecialAdapter) list.getAdapter()).getItemAtPosition(0) != first);
        return rows(atv, list.getAdapter().getItemCount());
    }

    private static void tapRow(DetailAtv atv, int pos) {
        RecyclerView list = atv.findViewById(R.id.detail_dayb_listv);
        View root = atv.getWindow().getDecorView();
        // A fixed 1080×1920 measure and layout makes the RecyclerView bind rows; without it,
        // findViewHolderForAdapterPosition gives no holder to click.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private String total(String amount, int count) {
        // Fills the totals format resource with the amount text and the entry count, for example
        // "100" and 1.
        return String.format(app.getString(R.string.detail_bottombar_total_format), amount, count);
    }

    private static Date thisMonth(int hour) {
        Calendar c = Calendar.getInstance();
        // Midnight-relative hour on the first day of the current month, so every seeded entry
        // falls inside this month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date lastMonth(int hour) {
        Calendar c = Calendar.getInstance();
        c.setTime(thisMonth(hour));
        // Starting from day 1 before going back a month avoids month-end clamping; the result is
        // then set to the 15th of the previous month.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        return c.getTime();
    }

    /** A blocking database call on the app's disk executor (Room refuses the main thread). */
    private <T> T disk(java.util.concurrent.Callable<T> call) throws Exception {
        T ret = TestTasks.disk(call);
        // Draining the main looper afterwards lets observers of the changed data update the screen
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }
}
