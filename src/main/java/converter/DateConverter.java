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
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * 也接受不带秒或不带时间的旧数据；无法解析时返回 null
     */
    public static Date stringToDate(String value) {
        if (value == null) {
            return null;
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
