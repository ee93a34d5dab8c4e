/*
 * Represents one calendar day as a histogram X-axis label, reading year, month and day from the
 * stored Date through Calendar in the default time zone. add returns a new label moved by whole
 * days and leaves this one unchanged, while getAddLabelStr gives only the day-of-month text for
 * the same move. equals, hashCode and compareTo use the date alone, so two times on the same day
 * are one label. subtract and compareTo cast their argument to DayLabel, so both sides must be day
 * labels.
 */
package com.cysavel.zsp.DailyAccounting.report.histogram.xlabel;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.util.Calendar;
import java.util.Date;

/**
 * X轴按“日”分布，时间标签类
 */
public class DayLabel implements XLabel {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 记录当前的日期
     */
    private Date mDay;

    /**
     * 构造方法
     * @param context   上下文对象
     * @param day   日期
     */
    public DayLabel(Context context, Date day) {
        this.mContext = context;
        this.mDay = day;
    }

    @Override
    public XLabel add(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDay);
        // Calendar.DATE arithmetic rolls over month and year ends, e.g. 31 Jan plus 1 gives 1 Feb
        // and 1 Jan minus 1 gives 31 Dec.
        calendar.add(Calendar.DATE, day);
        Date date = calendar.getTime();
        XLabel label = new DayLabel(mContext, date);
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DayLabel)) return false;
        DayLabel label = (DayLabel) o;
        Calendar thisDay = Calendar.getInstance();
        thisDay.setTime(mDay);
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTime(label.mDay);

        // Only year, month and day of month are compared; hashCode mixes the same three fields, so
        // equal labels hash alike.
        return (thisDay.get(Calendar.YEAR) == thatDay.get(Calendar.YEAR)
                && thisDay.get(Calendar.MONTH) == thatDay.get(Calendar.MONTH)
                && thisDay.get(Calendar.DAY_OF_MONTH) == thatDay.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String getAddLabelStr(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDay);
        calendar.add(Calendar.DATE, day);
        // Only the day of month is returned, so 31 Jan plus 1 yields "1" with no month shown.
        String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        return dayStr;
    }

    @Override
    public String getLabelStr() {
        Calendar thisDay = Calendar.getInstance();
        thisDay.setTime(mDay);
        String dayStr = String.valueOf(thisDay.get(Calendar.DAY_OF_MONTH));

        return dayStr;
    }

    /**
     * 获取日期
     * @return  日期
     */
    public Date getMDay() {
        return mDay;
    }

    @Override
    public String getShortLabelStr() {
        return getLabelStr();
    }

    @Override
    public String getUnitStr() {
        // The unit text comes from the day string resource, so it follows the app's current
        // locale.
        return mContext.getResources().getString(R.string.common_day);
    }

    @Override
    public int hashCode() {
        int result = 17;
        Calendar thisTime = Calendar.getInstance();
        thisTime.setTime(mDay);
        result = 31 * result + thisTime.get(Calendar.YEAR);
        result = 31 * result + thisTime.get(Calendar.MONTH);
        result = 31 * result + thisTime.get(Calendar.DAY_OF_MONTH);

        return result;
    }

    @Override
    public int subtract(XLabel xLabel) {
        DayLabel label = (DayLabel) xLabel;
        Date[] interval = new Date[2];
        interval[0] = label.mDay;
        interval[1] = this.mDay;
        // The interval puts the other label's date first and this label's date second; one is then
        // added to what BaseTools.numberOfDay returns.
        int value = BaseTools.numberOfDay(interval);

        return value + 1;
    }

    @Override
    public int compareTo(XLabel another) {
        DayLabel label = (DayLabel) another;

        // Ordering uses the calendar day, like equals, so the time of day plays no part.
        return BaseTools.getDayStartTime(mDay).compareTo(BaseTools.getDayStartTime(label.mDay));
    }
}
