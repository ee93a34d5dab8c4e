/*
 * Represents a year and a month from 1 to 12 as an X-axis label. add builds a new label and
 * carries into the year by floor division, while getAddLabelStr gives only the shifted month
 * number. subtract counts the months from the argument up to this label with both ends included,
 * passing spans across years to subtract_unitMonth. compareTo orders by year, then month, and like
 * subtract casts its argument to YearMonthLabel.
 */
package com.cysavel.zsp.DailyAccounting.report.histogram.xlabel;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;

/**
 * X轴按“年月”分布，时间标签类
 */
public class YearMonthLabel implements XLabel {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 记录当前的“年”
     */
    private int year;

    /**
     * 记录当前的“月”（注意的是，月份是从1~12，对应1月到12月）
     */
    private int month;

    /**
     * 构造方法
     * @param context   上下文对象
     * @param year  年份
     * @param month 月份
     */
    public YearMonthLabel(Context context, int year, int month) {
        this.mContext = context;
        this.year = year;
        this.month = month;
    }

    /**
     * 计算相隔月数的差
     * @param xLabel    时间标签接口对象
     * @param sub       被减去的时间标签
     * @return  相隔月数
     */
    private int subtract_unitMonth(YearMonthLabel xLabel, YearMonthLabel sub) {
        int tmpValue = 0;
        // Adds the full years in between, this label's months so far, and sub's months from its
        // own month to December. E.g. 2021.3 against 2020.11 gives 0 times 12 plus 3 plus 2, so 5
        // (Nov to Mar).
        tmpValue = (xLabel.year - sub.year - 1) * 12 + xLabel.month + (12 - sub.month + 1);
        return tmpValue;
    }

    @Override
    public XLabel add(int month) {
        // Carries whole years either way, e.g. month 11 plus 3 gives month 2 of the following
        // year, and month 12 plus 12 gives month 12 of the next.
        int uYear = year + Math.floorDiv(this.month - 1 + month, 12);
        // Negative shifts work too: month 1 plus -1 gives floorDiv(-1, 12) = -1, so the previous
        // year, and floorMod(-1, 12) + 1 = 12.
        int uMonth = Math.floorMod(this.month - 1 + month, 12) + 1;
        XLabel label = new YearMonthLabel(mContext, uYear, uMonth);

        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YearMonthLabel)) return false;

        YearMonthLabel label = (YearMonthLabel) o;

        return (label.year == this.year && label.month == this.month);
    }

    @Override
    public String getAddLabelStr(int month) {
        int tmpValue = this.month + month;
        // Wraps into 1 to 12, e.g. month 11 plus 3 gives 14, then floorMod(13, 12) + 1 = 2; the
        // year is not part of the text.
        tmpValue = Math.floorMod(tmpValue - 1, 12) + 1;

        return String.valueOf(tmpValue);
    }

    @Override
    public String getLabelStr() {
        StringBuilder builder = new StringBuilder(String.valueOf(year));
        builder.append(".");
        builder.append(String.valueOf(month));
        return builder.toString();
    }

    @Override
    public String getShortLabelStr() {
        return String.valueOf(month);
    }

    @Override
    public String getUnitStr() {
        return mContext.getResources().getString(R.string.common_month);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + year;
        result = 31 * result + month;
        return result;
    }

    @Override
    public int subtract(XLabel xLabel) {
        YearMonthLabel label = (YearMonthLabel) xLabel;
        if (this.year == label.year)
            return this.month - label.month + 1;
        else if (this.year > label.year) {
            return subtract_unitMonth(this, label);
        }
        // When this label is the earlier one the span is worked out the other way round and
        // negated, e.g. 2020.11 against 2021.3 gives -5.
        return -subtract_unitMonth(label, this);
    }

    @Override
    public int compareTo(XLabel another) {
        YearMonthLabel label = (YearMonthLabel) another;
        if (this.year < label.year) return -1;
        if (this.year > label.year) return 1;
        if (this.month < label.month) return -1;
        if (this.month > label.month) return 1;

        return 0;
    }
}
