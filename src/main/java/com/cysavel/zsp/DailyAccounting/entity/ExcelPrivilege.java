/*
 * Privilege subtype for Excel export, sold as one day, one week, one month or one year. The type
 * constructor fills item labels in Chinese and English and the matching prices 1, 5, 15 and 50 by
 * index, so the three arrays must stay aligned. Period dates extend from the later of now and the
 * current end date. An expiry warning is shown only for an active, long period that is close to
 * its end.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.util.Calendar;
import java.util.Date;

/**
 * 导出Excel, 一天，一周， 一个月，一年
 */
public class ExcelPrivilege extends Privilege{

    public static final int TRY_NUMBER = 5;

    private static final String[] DEFAULT_ITEMS = {"一天", "一周", "一个月", "一年"};
    private static final String[] DEFAULT_ITEMS_EN = {"1 day", "1 week", "1 month", "1 year"};
    private static final float[] DEFAULT_PRICES = {1f, 5f, 15f, 50f};

    public ExcelPrivilege(String id, String userId, String fromDate,
            String toDate, String status, String ownedItem, String usedNote) {
        super(id, userId, fromDate, toDate, status, ownedItem, usedNote);
    }

    public ExcelPrivilege(int type) {
        super(type);
        mItems = DEFAULT_ITEMS;
        mItemsEn = DEFAULT_ITEMS_EN;
        mPrices = DEFAULT_PRICES;
    }

    @Override
    public boolean isShowExpiryWarning() {
        // Only status 1 can warn. A span between the from and to dates under 20, as measured by
        // BaseTools.subtraction, never warns.
        if (getStatus() != 1)
            return false;
        Date toDate = getToDate();
        Date fromDate = getFromDate();
        if (BaseTools.subtraction(toDate, fromDate) < 20)
            return false;
        Date nowDate = new Date(System.currentTimeMillis());
        int days = BaseTools.subtraction(toDate, nowDate);
        // Warns while 0 to 4 remain, so a result of 3 warns but 5 or a negative result does not.
        return days >= 0 && days < 5;
    }

    @Override
    public String getDisplayName(Context ctx) {
        return ctx.getString(R.string.privilege_multiple_excel);
    }

    @Override
    public String getIntroduction(Context ctx) {
        return ctx.getString(R.string.introduction_excel);
    }

    @Override
    public Date[] getSelectedPeroid(int position) {
        Date[] periods = new Date[2];
        Date nowDate = new Date(System.currentTimeMillis());
        if (mToDate != null && mToDate.after(nowDate)) {
            periods[0] = mToDate;
        } else {
            periods[0] = nowDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(periods[0]);
        // Positions 0 to 3 add a day, a week, a month or a year. Other positions leave start and
        // end equal.
        if (position == 0) { //一天
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (position == 1) { //一周
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        } else if (position == 2) { //一个月
            calendar.add(Calendar.MONTH, 1);
        } else if (position == 3) { //一年
            calendar.add(Calendar.YEAR, 1);
        }
        periods[1] = new Date(calendar.getTime().getTime());
        return periods;
    }

    @Override
    public float[] getPrices() {
        // Falls back to the shared default array when prices are absent or empty.
        if (mPrices == null || mPrices.length == 0) {
            mPrices = DEFAULT_PRICES;
        }
        return mPrices;
    }

    @Override
    public float[] getDiscountPrices(Context ctx) {
        return null;
    }

    @Override
    public String getName() {
        return "SEND_EXCEL";
    }
}
