/*
 * Robolectric tests of BaseTools helpers used by the bookkeeping screens. d and s parse and format
 * with millisecond precision in a fixed Locale.US pattern, so period boundaries can be compared as
 * text. The amount test switches the default locale and restores it in finally. The LIKE test runs
 * the generated pattern against an in-memory SQLite table, and the JSON test checks that jsonParse
 * returns a usable map for any input.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 记账界面依赖的 BaseTools 规则：周期边界、金额文本、备注搜索的 LIKE 模式、JSON 转 Map
 */
@RunWith(RobolectricTestRunner.class)
public class BaseToolsTest {

    /**
     * Uses the default time zone, so inputs and expected outputs are both in local time.
     */
    private static Date d(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).parse(s);
    }

    private static String s(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    @Test
    public void periodBoundaries() throws Exception {
        Date noon = d("2024-03-10 12:34:56.789"); // 周日
        assertEquals("2024-03-10 00:00:00.000", s(BaseTools.getDayStartTime(noon)));
        assertEquals("2024-03-10 23:59:59.999", s(BaseTools.getDayEndTime(noon)));
        // 周一到周日为一周：周日属于它前面的周一开始的那一周
        assertEquals("2024-03-04 00:00:00.000", s(BaseTools.getBeginDayOfWeek(noon)));
        assertEquals("2024-03-10 23:59:59.999", s(BaseTools.getEndDayOfWeek(noon)));
        // A Monday at midnight is already the start of its own week.
        assertEquals("2024-03-11 00:00:00.000", s(BaseTools.getBeginDayOfWeek(d("2024-03-11 00:00:00.000"))));
        // 月起始日为 25 时本期的结束：下月同日的前一天的最后一刻（DateSelectPanel 的算法）
        Date monthStart = d("2024-01-25 00:00:00.000");
        // With a period starting on the 25th, adding a month, stepping back one day and taking the
        // end of day ends the period on the 24th of the next month at its last millisecond.
        assertEquals("2024-02-24 23:59:59.999", s(BaseTools.getDayEndTime(
                BaseTools.getDateAfterDays(BaseTools.getDateAfterMonths(monthStart, 1), -1))));
        // Adding a month to the 31st clamps to the last day of the shorter month, the 29th in a
        // leap February.
        assertEquals("2024-02-29 00:00:00.000", s(BaseTools.getDateAfterMonths(d("2024-01-31 00:00:00.000"), 1)));
        assertEquals("2023-12-31 00:00:00.000", s(BaseTools.getDateAfterDays(d("2024-01-01 00:00:00.000"), -1)));
        // Stepping back a year from a leap day clamps to the 28th.
        assertEquals("2023-02-28 00:00:00.000", s(BaseTools.getDateAfterYears(d("2024-02-29 00:00:00.000"), -1)));
        // The year bounds use the current year, so the expected text is built from now.
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        assertEquals(year + "-01-01 00:00:00.000", s(BaseTools.getBeginDayOfYear()));
        assertEquals(year + "-12-31 23:59:59.999", s(BaseTools.getEndDayOfYear()));
        // 区间相隔的日历天数（DayLabel.subtract 再加 1）
        assertEquals(30, BaseTools.numberOfDay(new Date[]{d("2024-01-01 00:00:00.000"), d("2024-01-31 23:59:59.999")}));
        // Twenty minutes apart across midnight still counts as one day, because only dates are
        // compared.
        assertEquals(1, BaseTools.subtractionIgnoreTime(d("2024-01-02 00:10:00.000"), d("2024-01-01 23:50:00.000")));
        // 与数据库中日期文本相同的格式，可以转回
        assertEquals("2024-03-10 12:34:56", BaseTools.dateToString(noon));
        // dateToString drops milliseconds, so the round trip returns the time cut to whole
        // seconds.
        assertEquals(d("2024-03-10 12:34:56.000"), BaseTools.stringToDate(BaseTools.dateToString(noon)));
    }

    @Test
    public void amountFormatParsesBack() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // 逗号作小数点的地区也要输出 "."
        try {
            // A whole number loses its decimal part: 5.0 gives 5.
            assertEquals("5", BaseTools.formatAmount(5.0, false));
            assertEquals("1234.5", BaseTools.formatAmount(1234.5, false));
            // With grouping on, thousands are comma-separated and the value is rounded to two
            // decimals: 1234567.891 gives 1,234,567.89.
            assertEquals("1,234,567.89", BaseTools.formatAmount(1234567.891, true));
            // 0.005 rounds up to 0.01.
            assertEquals("0.01", BaseTools.formatAmount(0.005, false));
            assertEquals("-12.3", BaseTools.formatAmount(-12.3, true));
            // A value that rounds to zero prints as 0, with no minus sign.
            assertEquals("0", BaseTools.formatAmount(-0.001, false));
            for (double x : new double[]{0.1, 19.99, 12345678.12, -7.5}) {
                // Each text must parse back to exactly the same double; grouping commas are
                // removed first.
                assertEquals(x, Double.parseDouble(BaseTools.formatAmount(x, false)), 0.0);
                assertEquals(x, Double.parseDouble(BaseTools.formatAmount(x, true).replace(",", "")), 0.0);
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void likePatternMatchesInsideNote() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE daybook (note TEXT)");
        for (String note : new String[]{"中午在公司吃午饭", "公司聚餐", "午饭", "买菜"}) {
            db.execSQL("INSERT INTO daybook VALUES (?)", new Object[]{note});
        }
        // 调用方只在前面加 "%"（DataRepository.searchDayBooks）
        assertEquals("[中午在公司吃午饭, 公司聚餐]", notesLike(db, "%" + BaseTools.createSqlLikeStr(new String[]{"", "公司"})));
        // The words must appear in the given order. Only the first note has both, with the earlier
        // word first; the note holding just the second word does not match.
        assertEquals("[中午在公司吃午饭]", notesLike(db, "%" + BaseTools.createSqlLikeStr(new String[]{"公司", "午饭"})));
        // Words made only of whitespace are skipped too.
        assertEquals("", BaseTools.createSqlLikeStr(new String[]{"", " "}));
        db.close();
    }

    private static String notesLike(SQLiteDatabase db, String pattern) {
        List<String> found = new ArrayList<>();
        // Ordering by rowid keeps insertion order, so the expected list text is stable.
        try (Cursor c = db.rawQuery("SELECT note FROM daybook WHERE note LIKE ? ORDER BY rowid", new String[]{pattern})) {
            while (c.moveToNext()) found.add(c.getString(0));
        }
        return found.toString();
    }

    @Test
    public void jsonToMapNeverNull() throws Exception {
        // null, empty text and non-JSON text such as an HTML error page all give an empty map
        // rather than null.
        assertTrue(BaseTools.jsonParse(null).isEmpty());
        assertTrue(BaseTools.jsonParse("").isEmpty());
        assertTrue(BaseTools.jsonParse("<html>502</html>").isEmpty());
        Map<String, String> m = BaseTools.jsonParse("{\"result\":\"OK\",\"size\":1024,\"privileges\":[{\"name\":\"PURE\"}]}");
        assertEquals("OK", m.get("result"));
        // Numbers come back as their text.
        assertEquals("1024", m.get("size"));
        // 嵌套的值保留为 JSON 文本，调用方再用 JSONArray 解析
        assertEquals("PURE", new org.json.JSONArray(m.get("privileges")).optJSONObject(0).optString("name"));
        m.put("extra", "x"); // 调用方会往里加值
        // A top-level array is not an object, so it also gives an empty map.
        assertTrue(BaseTools.jsonParse("[1,2]").isEmpty());
    }
}
