/*
 * Stateless static helpers grouped by topic, sharing only immutable constants. Date helpers create
 * a new SimpleDateFormat or Calendar on each call in the device's default time zone. Day, week and
 * year bounds come from setDayStart and setDayEnd, so ranges run from .000 to .999 inclusive.
 * Date, number-text and JSON parsers return null or an empty result instead of throwing on blank
 * or malformed text. Android helpers that take a plain Context add FLAG_ACTIVITY_NEW_TASK when it
 * may not be an Activity. Downloads go to the system download manager, sharing goes through
 * FileProvider, and spreadsheets are written with the jxl workbook writer.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.general.FileDownloadManager;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyToast;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.ui.main.AdViewAtv;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import converter.DateConverter;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 通用工具：日期与周期、金额格式、提示框、键盘、邮箱、JSON、客户端信息、网络、下载与分享、Excel 导出等
 */
public class BaseTools {

    private static final String TAG = "BaseTools";

    /** 与数据库中日期文本相同的格式（见 converter.DateConverter） */
    private static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    /**
     * Fixed 24-hour length used by the day-difference helpers; it ignores daylight-saving days,
     * which subtractionIgnoreTime corrects for.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Extensions that getFileNameFromUrl treats as web pages rather than downloadable files; they
     * are compared against the lower-cased extension.
     */
    private static final List<String> WEB_PAGE_EXTENSIONS =
            Arrays.asList("html", "htm", "shtml", "xhtml", "php", "jsp", "asp", "aspx");

    /**
     * Local part of letters, digits and ._%+-, then one or more dot-separated domain labels ending
     * in a top-level label of at least two letters; a domain without any dot fails.
     */
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    // ---------------------------------------------------------------- 字符串

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Puts sep only between elements, so {"a","b"} with "," gives "a,b"; a null array gives "" and
     * a null element is appended as the text null.
     */
    public static String arrToStringWithSep(String[] arr, String sep) {
        if (arr == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) sb.append(sep);
            sb.append(arr[i]);
        }
        return sb.toString();
    }

    /**
     * 备注关键字的 LIKE 模式：调用方在前面加 "%"，这里把各关键字依次接上并以 "%" 结尾，
     * 例如 {"午饭","公司"} 得到 "午饭%公司%"，即备注中依次含有这些关键字；没有关键字时得到 ""
     */
    public static String createSqlLikeStr(String[] keywords) {
        StringBuilder sb = new StringBuilder();
        if (keywords != null) {
            for (String kw : keywords) {
                // Blank keywords are skipped and the rest are trimmed, so {" lunch ", ""} yields
                // "lunch%".
                if (isEmpty(kw) || kw.trim().length() == 0) continue;
                sb.append(kw.trim()).append('%');
            }
        }
        return sb.toString();
    }

    /** 去重后按出现次数从多到少排列（次数相同的按首次出现的先后） */
    public static String[] sortStringByFrequency(List<String> strings) {
        // LinkedHashMap keeps first-seen order, and the stable List.sort below keeps that order
        // for equal counts; e.g. a,b,b,a,c,b counts b=3, a=2, c=1 and returns [b, a, c].
        final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        if (strings != null) {
            for (String s : strings) {
                // Null and empty strings are not counted and never appear in the result.
                if (isEmpty(s)) continue;
                Integer c = counts.get(s);
                counts.put(s, c == null ? 1 : c + 1);
            }
        }
        List<String> keys = new ArrayList<>(counts.keySet());
        // Sorts by count, highest first; the subtraction can't overflow because both counts are
        // between 1 and the list size.
        keys.sort((a, b) -> counts.get(b) - counts.get(a));
        return keys.toArray(new String[0]);
    }

    /** 按汉语拼音排序 */
    public static void pinyinSort(String[] arr) {
        if (arr == null) return;
        // Sorts the caller's array in place; a null array is left alone.
        Arrays.sort(arr, Collator.getInstance(Locale.CHINA));
    }

    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        if (map == null) return null;
        // Linear scan that returns the first matching key in the map's iteration order; a null
        // value matches entries whose value is null, and null is returned both when nothing
        // matches and when the matching key is itself null.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** out 中先放 top 中的项，再按顺序放 all 中其余的项 */
    public static void updateAdapterArrayWithTop(List<String> out, List<String> top, List<String> all) {
        // out is cleared first so it can be a reused adapter list; top items are copied even if
        // all lacks them, and items of all that top already holds are skipped, so top [B] and all
        // [A,B,C] give [B,A,C].
        out.clear();
        if (top != null) {
            out.addAll(top);
        }
        if (all != null) {
            for (String s : all) {
                if (top == null || !top.contains(s)) {
                    out.add(s);
                }
            }
        }
    }

    /** 从 top 中去掉 all 中没有的项（top 可为 null） */
    public static void intersect(List<String> top, List<String> all) {
        // Modifies top in place: a null all empties it, otherwise retainAll keeps only the items
        // all contains, in top's order.
        if (top == null) return;
        if (all == null) {
            top.clear();
            return;
        }
        top.retainAll(all);
    }

    /** Bundle/Intent 中取回的二维字符串数组（可能成了 Object[]） */
    public static String[][] retrieveTwoDimenStringArr(Object obj) {
        // A value already typed String[][] is returned as is; otherwise each row is cast from an
        // Object[], which throws ClassCastException if a row isn't a String[] (null rows stay
        // null).
        if (obj == null) return null;
        if (obj instanceof String[][]) return (String[][]) obj;
        Object[] rows = (Object[]) obj;
        String[][] result = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            result[i] = (String[]) rows[i];
        }
        return result;
    }

    public static boolean isAllItemChecked(ListView listView) {
        // Checks every position, so an empty list counts as all checked.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            if (!listView.isItemChecked(i)) return false;
        }
        return true;
    }

    public static boolean isEmailFormat(String email) {
        // Surrounding whitespace is trimmed before matching, so leading or trailing spaces don't
        // fail the check.
        return !isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /** 输入邮箱时的提示：已输入的用户名接上常用邮箱域名 */
    public static ArrayAdapter<String> getSuggestEmails(Context context, String typed) {
        List<String> suggestions = new ArrayList<>();
        if (!isEmpty(typed)) {
            // Text before the first @ is the user name and text after it is a domain prefix:
            // typing abc@q suggests abc@ plus each common domain starting with q, typing abc
            // suggests every domain, and a leading @ gives no suggestions.
            int at = typed.indexOf('@');
            String name = at >= 0 ? typed.substring(0, at) : typed;
            String domainPart = at >= 0 ? typed.substring(at + 1) : "";
            if (!isEmpty(name)) {
                for (String domain : context.getResources().getStringArray(R.array.common_email_domains)) {
                    if (domain.startsWith(domainPart)) {
                        suggestions.add(name + "@" + domain);
                    }
                }
            }
        }
        // An empty suggestion list still yields an adapter, so callers always get one to set.
        return new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, suggestions);
    }

    public static boolean isNetWorkUrl(String url) {
        if (isEmpty(url)) return false;
        // The scheme check ignores case; Locale.ROOT keeps the lower-casing independent of the
        // device language.
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** 路径或网址的最后一段像可下载的文件名（有扩展名，且不是网页）时返回它，否则返回 "" */
    public static String getFileNameFromUrl(String url) {
        if (isEmpty(url)) return "";
        String path = url;
        // Query and fragment are cut first so they can't be mistaken for the name or extension.
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int hash = path.indexOf('#');
        if (hash >= 0) path = path.substring(0, hash);
        int schemeEnd = path.indexOf("://");
        // For a full URL only the path after the host is kept; a bare host with no path has no
        // file name.
        if (schemeEnd >= 0) {
            int slash = path.indexOf('/', schemeEnd + 3);
            if (slash < 0) return "";
            path = path.substring(slash);
        }
        // Worked: /docs/report.pdf?x=1 becomes /docs/report.pdf, the name report.pdf and the
        // extension pdf, so report.pdf is returned; /a/index.html returns "" because html is a web
        // page.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 (a hidden name like .config) or at the very end (name.) counts as no
        // extension.
        if (dot <= 0 || dot == name.length() - 1) return "";
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return WEB_PAGE_EXTENSIONS.contains(ext) ? "" : name;
    }

    // ---------------------------------------------------------------- 金额与数字

    /**
     * 金额文本：最多两位小数，不补零（5 得 "5"，5.5 得 "5.5"），小数点总是 "."；
     * thousandsSep 为 true 时加 "," 千分位（1234.5 得 "1,234.5"）
     */
    public static String formatAmount(double amount, boolean thousandsSep) {
        // US symbols fix the decimal point and grouping comma whatever the device locale; HALF_UP
        // rounds ties away from zero.
        DecimalFormat df = new DecimalFormat(thousandsSep ? "#,##0.##" : "0.##",
                DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        String s = df.format(amount);
        // A small negative value such as -0.001 rounds to "-0", which is returned as "0".
        return "-0".equals(s) ? "0" : s;
    }

    public static double rintTwoAfterPoint(double value) {
        // Math.rint rounds ties to the even neighbour, unlike formatAmount's HALF_UP: 0.125 times
        // 100 is 12.5, rint gives 12, so the result is 0.12.
        return Math.rint(value * 100) / 100;
    }

    public static String formatFileSize(long size) {
        // Sizes below 1024 print as whole bytes; larger sizes use 1024-based units with up to two
        // decimals, e.g. 1536 gives 1.5 KB and 1048576 gives 1 MB.
        if (size < 1024) return size + " B";
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        if (size < 1024L * 1024) return df.format(size / 1024.0) + " KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + " MB";
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    /** "#RRGGBB" 之类的颜色文本 */
    public static int getColorInt(String color) {
        // Color.parseColor throws IllegalArgumentException for text it can't read, and that
        // exception is not caught here.
        return Color.parseColor(color);
    }

    // ---------------------------------------------------------------- 日期

    public static String dateToString(Date date) {
        return DateConverter.dateToString(date);
    }

    public static Date stringToDate(String str) {
        // Returns null for empty or unparsable text rather than throwing.
        return parse(str, FORMAT_YMDHMS);
    }

    public static String dateToYMDStr(Date date) {
        return dateToYMDStr(date, "-");
    }

    public static String dateToYMDStr(Date date, String sep) {
        // sep is wrapped in quotes so the pattern takes it as literal text, e.g. "/" gives
        // yyyy/MM/dd; a null date yields null.
        return date == null ? null
                : new SimpleDateFormat("yyyy'" + sep + "'MM'" + sep + "'dd", Locale.US).format(date);
    }

    public static Date stringYMDToDate(String str) {
        if (isEmpty(str)) return null;
        // Only the first ten characters are parsed, so a full yyyy-MM-dd HH:mm:ss text gives
        // midnight of that day.
        return parse(str.length() > 10 ? str.substring(0, 10) : str, "yyyy-MM-dd");
    }

    public static String dateToyyyyMMddHHmm(Date date) {
        return date == null ? null : new SimpleDateFormat(FORMAT_YMDHM, Locale.US).format(date);
    }

    public static Date stringyyyyMMddHHmmToDate(String str) {
        return parse(str, FORMAT_YMDHM);
    }

    public static boolean isCorrectYMDHHMMFormat(String str) {
        // The regex requires the exact shape with two-digit fields before any parsing is tried.
        if (isEmpty(str) || !str.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) return false;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YMDHM, Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as month 13 or hour 25, which a
        // lenient parse would roll over into the next period.
        sdf.setLenient(false);
        try {
            sdf.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String dateToYMDHMS_noSeperator(Date date) {
        // Compact, sortable 14-digit timestamp; the variant below adds milliseconds for 17 digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    public static String dateToYMDHMSs_noSeperator(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date);
    }

    /** 毫秒数文本转日期 */
    public static Date longTimeStrToDate(String millis) {
        // The text is trimmed and must be a whole number of milliseconds since the epoch; anything
        // else gives null.
        if (isEmpty(millis)) return null;
        try {
            return new Date(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static java.sql.Date utilDateToSqlDate(Date date) {
        // Keeps the same millisecond value; a null date stays null.
        return date == null ? null : new java.sql.Date(date.getTime());
    }

    public static Date getDateAfterDays(Date date, int days) {
        // Calendar.add carries into larger fields, so adding days crosses month and year ends.
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date getDateAfterMonths(Date date, int months) {
        // When the target month is shorter, Calendar.add clamps the day, so the 31st plus one
        // month lands on the last day of that month.
        return add(date, Calendar.MONTH, months);
    }

    public static Date getDateAfterYears(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /** 当天 00:00:00.000 */
    public static Date getDayStartTime(Date date) {
        // Uses the device's default time zone, so the start of day is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setDayStart(c);
        return c.getTime();
    }

    /** 当天 23:59:59.999 */
    public static Date getDayEndTime(Date date) {
        // The end is the last millisecond, so an inclusive range check up to it covers the whole
        // day.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setDayEnd(c);
        return c.getTime();
    }

    public static Date getDayBegin() {
        return getDayStartTime(new Date());
    }

    public static Date getDayEnd() {
        return getDayEndTime(new Date());
    }

    /** 所在周（周一至周日）的周一 00:00:00.000 */
    public static Date getBeginDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday steps back 6 days and other days
        // step back (day - 2); Wednesday is 4, which steps back 2 to reach Monday.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        c.add(Calendar.DAY_OF_MONTH, -back);
        setDayStart(c);
        return c.getTime();
    }

    /** 所在周的周日 23:59:59.999 */
    public static Date getEndDayOfWeek(Date date) {
        // Adds six days to the Monday start, then moves to the last millisecond of that Sunday.
        return getDayEndTime(getDateAfterDays(getBeginDayOfWeek(date), 6));
    }

    public static Date getBeginDayOfYear() {
        Calendar c = Calendar.getInstance();
        // Works on the current year: moves today to the year's first day and clears the time.
        c.set(Calendar.DAY_OF_YEAR, 1);
        setDayStart(c);
        return c.getTime();
    }

    public static Date getEndDayOfYear() {
        Calendar c = Calendar.getInstance();
        // December always has 31 days, so setting the month and then the day gives the year's last
        // day, then its last millisecond.
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 31);
        setDayEnd(c);
        return c.getTime();
    }

    /** a 与 b 相差的整天数（a - b，不足一天的部分舍去） */
    public static int subtraction(Date a, Date b) {
        // Counts 24-hour spans rather than calendar days; integer division truncates toward zero,
        // so 36 hours gives 1 and minus 36 hours gives -1.
        return (int) ((a.getTime() - b.getTime()) / DAY_MILLIS);
    }

    /** a 与 b 相差的日历天数（a - b，不计时分秒） */
    public static long subtractionIgnoreTime(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(getDayStartTime(a));
        Calendar cb = Calendar.getInstance();
        cb.setTime(getDayStartTime(b));
        // Adding the zone and daylight offsets turns each midnight into local wall-clock millis,
        // so a 23-hour spring-forward day still divides to exactly 1 instead of truncating to 0.
        long offsetA = ca.getTimeInMillis() + ca.get(Calendar.ZONE_OFFSET) + ca.get(Calendar.DST_OFFSET);
        long offsetB = cb.getTimeInMillis() + cb.get(Calendar.ZONE_OFFSET) + cb.get(Calendar.DST_OFFSET);
        return (offsetA - offsetB) / DAY_MILLIS;
    }

    /** 区间 [开始, 结束] 相隔的日历天数（同一天为 0；DayLabel 再加 1 得到天数） */
    public static int numberOfDay(Date[] range) {
        // range[0] is the start and range[1] the end; reversed input gives a negative count.
        return (int) subtractionIgnoreTime(range[1], range[0]);
    }

    /** 区间 [开始, 结束] 相隔的年数（同一年为 0） */
    public static int numberOfYear(Date[] range) {
        Calendar start = Calendar.getInstance();
        start.setTime(range[0]);
        Calendar end = Calendar.getInstance();
        end.setTime(range[1]);
        // Only the year fields are compared, so a range from the last day of one year to the first
        // day of the next gives 1.
        return end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
    }

    private static Date parse(String str, String pattern) {
        if (isEmpty(str)) return null;
        try {
            // A new SimpleDateFormat is built on each call because instances aren't thread-safe;
            // parse reads from the start of the text and may ignore trailing characters, and any
            // failure becomes null.
            return new SimpleDateFormat(pattern, Locale.US).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date add(Date date, int field, int amount) {
        // Calendar works on the millisecond value, so the caller's Date is not changed.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    private static void setDayStart(Calendar c) {
        // HOUR_OF_DAY rather than HOUR sets the 24-hour field regardless of AM/PM.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static void setDayEnd(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
    }

    // ---------------------------------------------------------------- JSON

    /** JSON 对象文本转为 Map，嵌套的值保留为 JSON 文本；null、空或无效时得到空 Map（从不返回 null） */
    public static Map<String, String> jsonParse(String json) {
        Map<String, String> map = new HashMap<>();
        if (isEmpty(json)) return map;
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays come back as their JSON text and numbers as their
                // text, e.g. {"a":1,"b":{"c":2}} gives a=1 and b={"c":2}; a JSON null is stored as
                // a Java null value.
                Object value = obj.get(key);
                map.put(key, value == JSONObject.NULL ? null : value.toString());
            }
        } catch (JSONException e) {
            // Malformed text fails in the constructor before any entry is added, so the returned
            // map is empty.
            Log.d(TAG, "jsonParse: " + e.getMessage());
        }
        return map;
    }

    public static JSONObject jsonParseObject(String json) {
        // Unlike jsonParse, empty or invalid text gives null here, so callers must check the
        // result.
        if (isEmpty(json)) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject obj = new JSONObject();
        if (map == null) return obj;
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // org.json's put removes a key whose value is null, so such entries are absent
                // from the result rather than written as JSON null.
                obj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject contentValuesToJson(ContentValues values) {
        JSONObject obj = new JSONObject();
        try {
            for (String key : values.keySet()) {
                Object value = values.get(key);
                // Null values are written as JSONObject.NULL so their keys stay present; a value
                // JSON can't hold, such as a NaN double, throws and ends the loop, leaving only
                // the keys added so far.
                obj.put(key, value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    // ---------------------------------------------------------------- 提示与对话框

    public static void showMyToast(Context context, String text) {
        // The default placement is the bottom of the screen with the short duration.
        showMyToast(context, android.view.Gravity.BOTTOM, text, Toast.LENGTH_SHORT);
    }

    public static void showMyToast(Context context, String text, int duration) {
        showMyToast(context, android.view.Gravity.BOTTOM, text, duration);
    }

    public static void showMyToast(Context context, int gravity, String text) {
        showMyToast(context, gravity, text, Toast.LENGTH_SHORT);
    }

    /** 类型 0 的 MyToast 不改 Toast 的视图（targetSdk 30 起文字 Toast 没有视图） */
    public static void showMyToast(Context context, int gravity, String text, int duration) {
        // Any duration other than Toast.LENGTH_LONG is treated as short.
        MyToast toast = new MyToast(0, context,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity);
        toast.show(text);
    }

    public static WaitingDialog showWaitingDialog(FragmentActivity activity, String msg, boolean cancelable) {
        WaitingDialog dialog = new WaitingDialog();
        android.os.Bundle args = new android.os.Bundle();
        // Fragment arguments, unlike constructor parameters, are restored by the fragment manager
        // when the dialog is recreated.
        args.putString("msg", msg);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        // Shown under the tag WaitingDialog; the caller keeps the returned instance to dismiss it.
        dialog.show(activity.getSupportFragmentManager(), "WaitingDialog");
        return dialog;
    }

    /**
     * 两个按钮的确认框（title 不显示，调用处都传 null）；negListener 为 null 时取消按钮只关闭对话框
     */
    public static AlertDialog showConfirmDialog(Activity activity, String message, String title,
                                                String posText, View.OnClickListener posListener,
                                                String negText, View.OnClickListener negListener) {
        // Inflated without a parent because the AlertDialog provides the window; the message is
        // placed in the layout's tv_title view.
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_my_2btn, null, false);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(message);
        Button posBtn = layout.findViewById(R.id.btn_pos);
        Button negBtn = layout.findViewById(R.id.btn_neg);
        posBtn.setText(posText);
        negBtn.setText(negText);
        // The dialog is created before the listeners are set so the default cancel action can
        // capture it; the positive listener is attached as given, with no automatic dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        posBtn.setOnClickListener(posListener);
        negBtn.setOnClickListener(negListener != null ? negListener : v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    // ---------------------------------------------------------------- 键盘与屏幕

    public static void hideSoftInputKeyBoard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing service is ignored; flags 0 hides the keyboard without extra conditions.
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void showSoftInputKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Nothing happens without a focused view, since showSoftInput needs the view that will
        // receive the input.
        if (imm != null && focus != null) imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeigh(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name; if it isn't found, 24 dp is used as the height.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : dip2px(context, 24);
    }

    /** 状态栏透明后，把标题栏用状态栏的高度往下推 */
    public static void setViewStatusBarOffset(Activity activity, View view) {
        if (view == null) return;
        int h = getStatusBarHeight(activity);
        // The status-bar height is added to the existing top padding, so calling this twice on the
        // same view pushes the content down twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height is grown, e.g. 144 px plus a 72 px bar gives 216 px, so the content
        // keeps its room; MATCH_PARENT and WRAP_CONTENT are negative constants and are left alone.
        if (lp != null && lp.height > 0) {
            lp.height += h;
            view.setLayoutParams(lp);
        }
    }

    // ---------------------------------------------------------------- 应用与设备信息

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "" when the package info can't be read.
        return info == null ? "" : info.versionName;
    }

    public static int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when there is no metadata bundle or the key is absent; other values are
            // returned through toString, so a numeric entry comes back as its text.
            if (ai.metaData == null || !ai.metaData.containsKey(key)) return null;
            Object value = ai.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** 界面语言是否中文 */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares only the language code, so every Chinese locale variant counts.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /** 每个请求都带上的客户端信息（uClient）：系统、应用版本、渠道和设备 */
    public static String getClientInfo(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("os", "android");
            obj.put("osVersion", getSystemVersion());
            obj.put("appVersion", getCurrentVersionName(context));
            obj.put("versionCode", getCurrentVersionCode(context));
            // The channel comes from manifest metadata; when it is null, org.json's put removes
            // the key, so the field is absent from the output.
            obj.put("channel", getApplicationMetaData(context, "UMENG_CHANNEL"));
            obj.put("brand", getDeviceBrand());
            obj.put("model", getSystemModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static boolean isNetworkOK(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // Only the active network is checked; having no active network counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 友盟推送：以用户的邮箱等作为别名 */
    public static void setUmengPushUserAlias(Context context, String alias, String aliasType) {
        // Empty aliases are skipped; the result of setAlias is only logged and is not reported to
        // the caller.
        if (isEmpty(alias)) return;
        PushAgent.getInstance(context).setAlias(alias, aliasType,
                (isSuccess, message) -> Log.d(TAG, "setAlias " + isSuccess + " " + message));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- 跳转、下载与分享

    /** 在应用内的网页界面打开网址 */
    public static void skipToUrlByAdView(Context context, String url) {
        Intent intent = new Intent(context, AdViewAtv.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context needs a new task, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToMarket(Context context, String packageName) {
        // Tries an installed store app through the market scheme first, then the web store
        // address, and shows a toast only if neither can be opened.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(app.core.AppConstants.appStoreUrl));
            if (!(context instanceof Activity)) web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                showMyToast(context, context.getString(R.string.no_market_app));
            }
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is always text; a missing clipboard service is ignored.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 用系统下载管理器下载文件；confirm 为 true 且 context 是 Activity 时先请用户确认
     */
    public static void download(Context context, String url, String fileName, boolean confirm) {
        download(context, url, fileName, confirm, null);
    }

    public static void download(final Context context, final String url, final String fileName,
                                boolean confirm, final String publicDirType) {
        // The download is wrapped in a Runnable so the confirmed path and the direct path start it
        // the same way; a null publicDirType selects the overload without a public directory.
        Runnable start = () -> {
            if (publicDirType == null) {
                FileDownloadManager.getInstance(context).startDownload(url, fileName);
            } else {
                FileDownloadManager.getInstance(context).startDownload(url, fileName, publicDirType);
            }
        };
        // A dialog needs an Activity window, so with any other context the download starts without
        // asking even when confirm is true.
        if (confirm && context instanceof Activity) {
            // The message names the file, or shows the url when the file name is empty; cancelling
            // does nothing.
            new AlertDialog.Builder(context)
                    .setMessage(String.format(context.getString(R.string.download_confirm_msg),
                            isEmpty(fileName) ? url : fileName))
                    .setPositiveButton(R.string.photo_download, (d, w) -> start.run())
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            start.run();
        }
    }

    /** 系统的下载管理器是否可用 */
    public static boolean canDownloadState(Context context) {
        try {
            // Any state other than the three disabled ones counts as usable; if the provider
            // package doesn't exist the lookup throws and the result is false.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            return false;
        }
    }

    public static void showDownloadSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the app-details settings page of the system download provider so the user can
        // enable it again.
        intent.setData(Uri.parse("package:com.android.providers.downloads"));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing happens if the download manager service is missing or the id has no downloaded
        // file.
        Uri uri = dm == null ? null : dm.getUriForDownloadedFile(downloadId);
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; a new task is needed because
        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 通过系统分享发送文件 */
    public static void sendFile(Activity activity, File file) {
        // The authority must match the FileProvider declared for this app (package name plus
        // .fileprovider), and the file must lie under one of its configured paths or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().endsWith(".xls") ? "application/vnd.ms-excel" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_file_title)));
    }

    public static String getDisplayNameFromUri(Context context, Uri uri) {
        // try-with-resources closes the cursor and accepts a null one; a failed query or an empty
        // result gives null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 把 uri 的内容复制到缓存目录的 name 文件；失败时返回 null */
    public static File copyUriToCache(Context context, Uri uri, String name) {
        // A blank name falls back to export.xls; an existing cache file with the same name is
        // overwritten.
        File out = new File(context.getCacheDir(), isEmpty(name) ? "export.xls" : name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            // Copies in 8 KB chunks until read reports no more data.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- 文件

    /** 图片的 MIME 类型，例如 "image/gif" */
    public static String getImageFormat(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the image header, so no pixel memory is allocated;
        // outMimeType stays null if the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outMimeType;
    }

    /** 以给定格式和质量重新压缩图片到一个新文件，返回其路径；失败时返回 null */
    public static String compress(String srcPath, Bitmap.CompressFormat format, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) return null;
        // Any format other than PNG gets the .jpg extension.
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        try {
            // createTempFile picks a unique name in the default temp directory, so each call
            // writes a new file.
            File out = File.createTempFile("cmp", ext);
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(format, quality, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled in finally so the decoded pixels are freed after both success and failure.
            bitmap.recycle();
        }
    }

    /**
     * 把账目写成 .xls：日期、类型、类别、金额、备注各一列
     */
    public static boolean exportExcelToStream(DaApplication application, List<ContentValues> rows, OutputStream os) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(os);
            WritableSheet sheet = workbook.createSheet(application.getString(R.string.app_name), 0);
            // Row 0 holds the headers from the string array; data starts at row 1.
            String[] headers = application.getResources().getStringArray(R.array.excel_headers);
            for (int c = 0; c < headers.length; c++) {
                sheet.addCell(new Label(c, 0, headers[c]));
            }
            int r = 1;
            for (ContentValues row : rows) {
                // Null rows are skipped without using up a row number.
                if (row == null) continue;
                Integer type = row.getAsInteger("type");
                Double amount = row.getAsDouble("amount");
                sheet.addCell(new Label(0, r, row.getAsString("happen_date")));
                // A type above 0 is labelled income; zero, negative or missing is labelled
                // payment.
                sheet.addCell(new Label(1, r, application.getString(
                        type != null && type > 0 ? R.string.str_income_type : R.string.str_pay_type)));
                sheet.addCell(new Label(2, r, row.getAsString("category")));
                // The amount is written as a numeric cell rather than text, so it can be summed in
                // the sheet; a missing amount becomes 0.
                sheet.addCell(new jxl.write.Number(3, r, amount == null ? 0 : amount));
                sheet.addCell(new Label(4, r, row.getAsString("note")));
                r++;
            }
            workbook.write();
            // Set to null after closing so the finally block doesn't close it a second time.
            workbook.close();
            workbook = null;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "exportExcelToStream: " + e);
            return false;
        } finally {
            // Only reached with an open workbook when writing failed; errors while closing there
            // are ignored.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
