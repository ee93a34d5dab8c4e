/*
 * Tests how TypeData sums income (type 1) and expense (type -1) entries per label. The grain
 * follows the date range: a range inside one month gives day numbers, a range over several months
 * gives year.month labels, and no range gives years. Only labels that have entries appear, as the
 * day case shows with just days 5 and 9.
 */
package com.cysavel.zsp.DailyAccounting.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestTasks;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.histogram.TypeData;
import com.cysavel.zsp.DailyAccounting.report.histogram.xlabel.YearMonthLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 柱状图的数据：按日、月、年分组的收入与支出
 */
@RunWith(RobolectricTestRunner.class)
public class HistogramDataTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    static DayBookEntity entry(int type, String category, double amount, int y, int m, int d, int hour) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the fields that set doesn't touch, such as seconds and milliseconds; m is
        // one-based while Calendar months are zero-based.
        c.clear();
        c.set(y, m - 1, d, hour, 0);
        return TestTasks.entry(type, category, amount, c.getTime(), null, 0);
    }

    private static Date day(int y, int m, int d) {
        return entry(1, "", 0, y, m, d, 0).getHappenDate();
    }

    /**
     * Values are fetched for the given label list, once under the income name and once under the
     * expense name.
     */
    private void assertGroups(TypeData data, List<String> labels, double[] in, double[] out) {
        assertEquals(labels, data.getLabels());
        assertArrayEquals(in, data.getValues(ctx.getString(R.string.in2), labels), 0.001);
        assertArrayEquals(out, data.getValues(ctx.getString(R.string.out), labels), 0.001);
    }

    @Test
    public void groupsPerDayMonthAndYear() {
        List<DayBookEntity> list = Arrays.asList(entry(-1, "餐饮", 10, 2024, 3, 5, 9),
                entry(-1, "交通", 5, 2024, 3, 5, 18), entry(1, "工资", 100, 2024, 3, 9, 12));
        // Day 5 holds both expenses, 10 + 5 = 15, and day 9 holds the income of 100.
        assertGroups(new TypeData(ctx, new Date[]{day(2024, 3, 1), day(2024, 3, 31)}, list),
                Arrays.asList("5", "9"), new double[]{0, 100}, new double[]{15, 0});

        // Copied because Arrays.asList gives a fixed-size list that add would reject.
        list = new ArrayList<>(list);
        list.add(entry(-1, "餐饮", 7, 2024, 4, 2, 8));
        // By month, the first month has 100 in and 15 out, and the second has only the added 7
        // out.
        assertGroups(new TypeData(ctx, new Date[]{day(2024, 3, 1), day(2024, 4, 30)}, list),
                Arrays.asList("2024.3", "2024.4"), new double[]{100, 0}, new double[]{15, 7});

        list.add(entry(1, "奖金", 50, 2021, 1, 1, 8));
        // With no range the grouping is by year: the older entry gives 50 in, and the later year
        // sums 15 + 7 = 22 out.
        assertGroups(new TypeData(ctx, null, list),
                Arrays.asList("2021", "2024"), new double[]{50, 100}, new double[]{0, 22});
    }

    @Test
    public void dayBucketsKeepTheLastDayWhateverItsHour() {
        // 最后一天的记录时刻早于第一天的，也要计入
        TypeData data = new TypeData(ctx, new Date[]{day(2024, 3, 1), day(2024, 3, 31)},
                Arrays.asList(entry(-1, "餐饮", 5, 2024, 3, 1, 20), entry(-1, "餐饮", 50, 2024, 3, 2, 8)));
        // The expected maximum is 50, from the day-2 entry at 8:00, which is earlier in its day
        // than the 20:00 entry of day 1.
        assertEquals(50, data.getMaxAmount(1));
    }

    @Test
    public void yearMonthLabelCarriesWholeYears() {
        // Adding 12 months to month 12 moves one year on, and 25 months from month 1 is two years
        // and one month on.
        assertEquals("2021.12", new YearMonthLabel(ctx, 2020, 12).add(12).getLabelStr());
        assertEquals("2022.2", new YearMonthLabel(ctx, 2020, 1).add(25).getLabelStr());
    }
}
