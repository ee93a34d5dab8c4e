/*
 * Represents a single year as an X-axis label, holding only the year number. add and
 * getAddLabelStr shift it by whole years, and equals, hashCode and compareTo use that number
 * alone. subtract and compareTo cast their argument to YearLabel, so both sides must be year
 * labels.
 */
package com.cysavel.zsp.DailyAccounting.report.histogram.xlabel;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;

/**
 * X轴按“年”分布，时间标签类
 */
public class YearLabel implements XLabel {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 记录当前时间的“年”
     */
    private int year;

    /**
     * 构造方法
     * @param context   上下文对象
     * @param year  年份
     */
    public YearLabel(Context context, int year) {
        this.mContext = context;
        this.year = year;
    }

    @Override
    public XLabel add(int year) {
        int uYear = this.year + year;
        XLabel label = new YearLabel(mContext, uYear);

        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YearLabel)) return false;
        YearLabel label = (YearLabel) o;

        return label.year == this.year;
    }

    @Override
    public String getAddLabelStr(int year) {
        // The parameter is reused to hold the shifted year, e.g. 2023 plus -2 gives "2021".
        year = this.year + year;
        return String.valueOf(year);
    }

    @Override
    public String getLabelStr() {
        return String.valueOf(year);
    }

    @Override
    public String getShortLabelStr() {
        return getLabelStr();
    }

    @Override
    public String getUnitStr() {
        return mContext.getResources().getString(R.string.common_year);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Built from the one field equals compares, so equal labels share a hash.
        result = 31 * result + year;
        return result;
    }

    @Override
    public int subtract(XLabel xLabel) {
        YearLabel label = (YearLabel) xLabel;
        // Both end years are counted, e.g. 2023 against 2020 gives 3 plus 1, so 4.
        int rslt = this.year - label.year;
        return rslt + 1;
    }

    @Override
    public int compareTo(XLabel another) {
        YearLabel label = (YearLabel) another;
        if (this.year < label.year) return -1;
        if (this.year > label.year) return 1;
        return 0;
    }
}
