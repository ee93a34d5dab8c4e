/*
 * Converts between Date and the text form yyyy-MM-dd HH:mm:ss. Null passes through, and text that
 * fails to parse yields null.
 */
package converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据库中日期列（happen_date、create_time）与 Date 之间的转换，文本格式 yyyy-MM-dd HH:mm:ss
 */
public class DateConverter {

    public static String dateToString(Date date) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the device time zone applies.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * 无法解析时返回 null
     */
    public static Date stringToDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
