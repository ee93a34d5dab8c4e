/*
 * Drives the statistics screen ReportAtv and its three pages, the pie, the histogram and the date
 * list, which page finds among the screen's fragments. setUp waits until the database reports
 * ready. twoMonthsOfEntries inserts five entries on the disk thread and stores a custom query
 * period covering both their months, so that startReport opens the screen on them. The tests tap
 * slices and rows and read the Intent meant to open the detail screen, use the category filter
 * screen and pass its result back, restart or recreate the screen, and query the whole range with
 * no entries.
 */
package com.cysavel.zsp.DailyAccounting.report;

import static com.cysavel.zsp.DailyAccounting.TestTasks.await;
import static com.cysavel.zsp.DailyAccounting.TestTasks.disk;
import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static com.cysavel.zsp.DailyAccounting.report.HistogramDataTest.entry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.histogram.HistogramFragment;
import com.cysavel.zsp.DailyAccounting.report.list.DateListFragment;
import com.cysavel.zsp.DailyAccounting.report.pie.PieFragment;
import com.cysavel.zsp.DailyAccounting.report.pie.PieGraphFragment;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.achartengine.model.CategorySeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计报表：饼图的类别金额、合计与百分比、筛选和点击扇区看明细，汇总表的行与长按看明细，无数据时的提示
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAtvTest {
    private DaApplication app;
    private ActivityController<ReportAtv> controller;
    /**
     * Replaced whenever startReport or recreate builds the screen again.
     */
    private ReportAtv atv;

    @Before
    public void setUp() throws Exception {
        app = (DaApplication) RuntimeEnvironment.getApplication();
        // Makes a first repository read on the disk thread; await then blocks until the database's
        // ready state has a value.
        disk(() -> app.getRepository().getSetting());
        await(app.getRepository().database.getReadyState(), ready -> ready != null);
    }

    private void startReport() throws InterruptedException {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ReportAtv.class).setup();
        atv = controller.get();
        // Advancing the main looper clock by 500 ms lets delayed messages run before the wait for
        // the pie's entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> page(PieFragment.class).getDayBooks() != null);
    }

    /** 两个月的记录：三个支出类别，一笔收入 */
    private void twoMonthsOfEntries() throws Exception {
        // Expense per category is 餐饮 30 + 20 = 50, 娱乐 40 and 交通 15, and income is 工资 1000; the
        // first month totals 1000 in and 45 out, the second 0 in and 60 out.
        DayBookEntity[] entries = {entry(-1, "餐饮", 30, 2024, 3, 5, 12), entry(-1, "交通", 15, 2024, 3, 10, 8),
                entry(1, "工资", 1000, 2024, 3, 15, 9), entry(-1, "餐饮", 20, 2024, 4, 6, 19),
                entry(-1, "娱乐", 40, 2024, 4, 12, 21)};
        disk(() -> {
            for (DayBookEntity e : entries) {
                // setBookId is set here, apart from the accountBookId of 0 that entry gives.
                e.setBookId(1);
                app.getRepository().insertDayBook(e);
            }
            return null;
        });
        // A custom period spanning both months puts all five entries in the query.
        PreferenceAccessTools.setPreferredQueryPeriod(app, "custom");
        PreferenceAccessTools.setLastQueryFromToDate(app, "2024-03-01,2024-04-30");
        startReport();
    }

    @Test
    public void pieShowsCategorySumsFiltersAndOpensSliceDetail() throws Exception {
        twoMonthsOfEntries();
        PieGraphFragment expense = page(PieFragment.class).getCurrentChildFragment();
        // Slices come sorted by amount, largest first.
        assertSlices(expense.getSlices(null), new String[]{"餐饮", "娱乐", "交通"}, 50, 40, 15);

        // The tap asks for DetailAtv with the screen's range, the slice's category, the expense
        // type -1 and pieGraph as the source.
        Intent detail = tapFirstSlice(expense);
        assertEquals("com.cysavel.zsp.DailyAccounting.ui.main.DetailAtv", detail.getComponent().getClassName());
        assertArrayEquals(atv.getDuringDate(), (Object[]) detail.getSerializableExtra("duration"));
        assertEquals("餐饮", detail.getStringExtra("category"));
        assertEquals(-1, detail.getIntExtra("type", 0));
        assertEquals("pieGraph", detail.getStringExtra("src"));

        // 筛选掉最大的类别后，第一个扇区是娱乐
        atv.findViewById(R.id.pre_btn_nout).performClick();
        // The filter screen is built from the very Intent the report started, so it gets the same
        // extras.
        Intent toFilter = shadowOf(atv).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(CategoryFilterAtv.class, toFilter).setup().get();
        ListView list = filter.findViewById(android.R.id.list);
        // Clicking the first item, the largest category 餐饮, takes it out of the filter.
        list.performItemClick(list.getChildAt(0), 0, 0);
        filter.findViewById(R.id.categFilter_btn_ok).performClick();
        // The filter's result is handed back as the report's activity result.
        shadowOf(atv).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertFalse(expense.isAllCategoryShown());
        // Without 餐饮 the total is 40 + 15 = 55, and the first slice becomes 娱乐.
        assertEquals("55", ((TextView) expense.getView().findViewById(R.id.piechart_textview_total)).getText().toString());
        assertEquals("娱乐", tapFirstSlice(expense).getStringExtra("category"));

        // The income page holds a single slice, and tapping it sends type 1.
        atv.findViewById(R.id.pieFragIncomeRBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PieGraphFragment income = page(PieFragment.class).getCurrentChildFragment();
        assertSlices(income.getSlices(null), new String[]{"工资"}, 1000);
        assertEquals(1, tapFirstSlice(income).getIntExtra("type", 0));
    }

    @Test
    public void pieShowsTotalAndPercentsPerRememberedSwitch() throws Exception {
        twoMonthsOfEntries();
        View pie = page(PieFragment.class).getCurrentChildFragment().getView();
        // The total is 105 = 50 + 40 + 15, and the labels round each share: 50/105 ≈ 47.6 gives
        // 48%, 40/105 ≈ 38.1 gives 38%, and 15/105 ≈ 14.3 gives 14%.
        assertEquals("105", ((TextView) pie.findViewById(R.id.piechart_textview_total)).getText().toString());
        assertEquals(List.of("餐饮 48%", "娱乐 38%", "交通 14%"), labels(pie));
        // The switch turns the labels into amounts.
        pie.findViewById(R.id.piechart_percent_switch).performClick();
        assertEquals(List.of("餐饮 50.0", "娱乐 40.0", "交通 15.0"), labels(pie));

        // A newly started screen keeps amount labels, so the choice is remembered, and amount mode
        // shows as an unchecked switch.
        startReport();
        pie = page(PieFragment.class).getCurrentChildFragment().getView();
        assertFalse(((CompoundButton) pie.findViewById(R.id.piechart_percent_switch)).isChecked());
        assertEquals(List.of("餐饮 50.0", "娱乐 40.0", "交通 15.0"), labels(pie));
    }

    @Test
    public void chartsGetTheDataAgainAfterTheScreenIsRecreated() throws Exception {
        twoMonthsOfEntries();
        // 旋转屏幕等重建界面后，显示着的页面收到新读出的数据
        atv = controller.recreate().get();
        // After recreate the same waits as in startReport are needed before the pages hold data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> page(PieFragment.class).getDayBooks() != null);
        assertSlices(page(PieFragment.class).getCurrentChildFragment().getSlices(null), new String[]{"餐饮", "娱乐", "交通"}, 50, 40, 15);
        assertTrue(page(HistogramFragment.class).hasData());
    }

    @Test
    public void tableShowsMonthTotalsAndLongPressOpensMonthDetail() throws Exception {
        twoMonthsOfEntries();
        assertTrue(page(HistogramFragment.class).hasData());
        ExpandableListView table = page(DateListFragment.class).getView().findViewById(android.R.id.list);
        ExpandableListAdapter adapter = table.getExpandableListAdapter();
        // Group 1 has three rows; rows 1 and 2 are the months, the later month first.
        assertEquals(3, adapter.getChildrenCount(1));
        // The later month shows 0 in and 20 + 40 = 60 out; the earlier shows 1000 in and 30 + 15 =
        // 45 out.
        assertRow(adapter, 1, "2024-04", 0, 60);
        assertRow(adapter, 2, "2024-03", 1000, 45);

        // Expanding group 1 gives its rows positions in the flat list.
        table.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        int pos = table.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        // Calls the long-press listener directly with no view, which opens a context menu dialog.
        table.getOnItemLongClickListener().onItemLongClick(table, null, pos, table.getItemIdAtPosition(pos));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_ctxmenu_tv_detail).performClick();
        Intent detail = shadowOf(atv).getNextStartedActivity();
        assertEquals("com.cysavel.zsp.DailyAccounting.ui.main.DetailAtv", detail.getComponent().getClassName());
        // The detail range is the whole month of the pressed row.
        assertArrayEquals(new Date[]{Date.valueOf("2024-04-01"), Date.valueOf("2024-04-30")},
                (Object[]) detail.getSerializableExtra("duration"));
        assertEquals("dateList", detail.getStringExtra("src"));
    }

    @Test
    public void queryingAllWithoutEntriesShowsEmptyPrompt() throws Exception {
        startReport();
        // Opens the period picker, chooses all and runs the query.
        atv.findViewById(R.id.pre_title_duration).performClick();
        ((RadioGroup) atv.findViewById(R.id.dateSelRadioGroup)).check(R.id.all);
        atv.findViewById(R.id.queryBtn).performClick();
        TextView histogramPrompt = page(HistogramFragment.class).getView().findViewById(R.id.his_prompt_textView);
        // Polls because the query finishes off the main thread.
        waitFor(() -> app.getString(R.string.no_data_txt).equals(histogramPrompt.getText().toString()));
        assertPrompt(histogramPrompt);
        assertFalse(page(HistogramFragment.class).hasData());
        // Querying all leaves the screen with no range.
        assertNull(atv.getDuringDate());
        View pie = page(PieFragment.class).getCurrentChildFragment().getView();
        assertPrompt(pie.findViewById(R.id.pie_prompt_textView));
    }

    private void assertPrompt(TextView prompt) {
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(app.getString(R.string.no_data_txt), prompt.getText().toString());
    }

    /**
     * Compares the slice count, then each category in order and its amount within 0.001.
     */
    private static void assertSlices(CategorySeries slices, String[] categories, double... amounts) {
        assertEquals(categories.length, slices.getItemCount());
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], slices.getCategory(i));
            assertEquals(amounts[i], slices.getValue(i), 0.001);
        }
    }

    private void assertRow(ExpandableListAdapter adapter, int child, String date, double in, double out) {
        // Builds row child of group 1 with no convertView or parent.
        ViewGroup row = (ViewGroup) adapter.getChildView(1, child, false, null, null);
        assertEquals(date, ((TextView) row.findViewById(R.id.date_list_report_date_textView)).getText().toString());
        assertEquals(BaseTools.formatAmount(in, false), ((TextView) row.findViewById(R.id.date_list_report_income_textView)).getText().toString());
        assertEquals(BaseTools.formatAmount(out, false), ((TextView) row.findViewById(R.id.date_list_report_expense_textView)).getText().toString());
        // The balance is income minus expense, formatted the same way.
        assertEquals(BaseTools.formatAmount(in - out, false), ((TextView) row.findViewById(R.id.date_list_report_balance_textView)).getText().toString());
    }

    /** 饼图画出的扇区标签 */
    private static List<String> labels(View pie) {
        // Idling first lets the chart be laid out with current data.
        shadowOf(Looper.getMainLooper()).idle();
        // A Canvas whose drawText records each text instead of drawing it yields the labels in
        // draw order.
        List<String> labels = new ArrayList<>();
        ((ViewGroup) pie.findViewById(R.id.pie_chart)).getChildAt(0).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        return labels;
    }

    /** 点击饼图第一个扇区（从3点钟方向顺时针画起）并返回打开明细的Intent */
    private Intent tapFirstSlice(PieGraphFragment graph) {
        shadowOf(Looper.getMainLooper()).idle();
        View chart = ((ViewGroup) graph.getView().findViewById(R.id.pie_chart)).getChildAt(0);
        // The point is 10 px right of the chart view's centre and 2 px below it, a few degrees
        // clockwise from 3 o'clock, inside the first slice.
        float x = chart.getWidth() / 2f + 10, y = chart.getHeight() / 2f + 2;
        // A down and an up at the same point 50 ms apart make a tap.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the tap started nothing.
        return shadowOf(atv).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : atv.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type, and an AssertionError follows when the
            // screen has none.
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no page " + type);
    }
}
