/*
 * Concrete privilege named PURE, with four default term prices, a loyalty discount and a period
 * calculation. getDiscountPrices looks up the user's longest valid period across two privilege
 * names and halves the price of more terms the longer that period is. getSelectedPeroid starts a
 * new term at the current end date while that date is still ahead, or else at the current time.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import java.util.Calendar;
import java.util.Date;

public class PurePrivilege extends Privilege {
    public PurePrivilege(String items,String itemsEn,String itemNote,String usedNote,String fromDate,String toDate, String prices) {
        super(items,itemsEn,itemNote,usedNote,fromDate,toDate,prices);
    }

    @Override
    public String getName() {
        return "PURE";
    }

    @Override
    public float[]  getDiscountPrices(Context context) {
        float[] rtnValue = null;
        float []orignalPrices=getPrices();
        // A discount applies only when the lookup returns a two-date range; otherwise null is
        // returned and computeAmount uses the full prices.
        Date[] range = PreferenceBusinessTool.userLongestValidPrivilegePeriod(context, new String[]{"LADB", "PURE"});
        if (range!= null && range.length == 2) {
           float[] fs = new float[orignalPrices.length];
           //必须至少有一个月以上.
            int durationDays = BaseTools.subtraction(range[1], range[0]);
            // Tiers by the range's length in days: 360 or more halves all four prices, 180 the
            // first three, 90 the first two, 30 only the first, and below 30 there is no discount.
            // With the defaults and 200 days: ceil(10/2)=5, ceil(24/2)=12, ceil(40/2)=20, and 72
            // stays 72.
            if (durationDays>=360) {
               //一年以上全部半价.
                for (int i=0;i<orignalPrices.length;i++) {
                    fs[i] = (float) Math.ceil(orignalPrices[i] / 2f);
                }
            }else if(durationDays>=180) {
                //半年以上前三项半价.
                fs[0] = (float) Math.ceil(orignalPrices[0]/2f);
                fs[1] = (float) Math.ceil(orignalPrices[1]/2f);
                fs[2] = (float) Math.ceil(orignalPrices[2]/2f);
                fs[3] = (float) Math.ceil(orignalPrices[3]/1f);
            } else if (durationDays >= 90) {
                fs[0] = (float) Math.ceil(orignalPrices[0]/2f);
                fs[1] = (float) Math.ceil(orignalPrices[1]/2f);
                fs[2] = (float) Math.ceil(orignalPrices[2]);
                fs[3] = (float) Math.ceil(orignalPrices[3]);
            } else if (durationDays >= 30) {
                fs[0] = (float) Math.ceil(orignalPrices[0] / 2f);
                fs[1] = (float) Math.ceil(orignalPrices[1]);
                fs[2] = (float) Math.ceil(orignalPrices[2]);
                fs[3] = (float) Math.ceil(orignalPrices[3]);
            }else {
                return null;
            }
            rtnValue =fs;
        }
        return rtnValue;
    }


    @Override
    public String getDisplayName(Context context) {
        return context.getString(R.string.pure_privilege);
    }

    @Override
    public String getIntroduction(Context context) {
        return context.getString(R.string.pure_brief);
    }

    @Override
    public float[] getPrices() {
        // Falls back to 10, 24, 40 and 72 when nothing was parsed, and stores them in mPrices so
        // later calls return the same array.
        if (mPrices == null || mPrices.length == 0) {
            mPrices = new float[]{10, 24, 40, 72};
        }
        return mPrices;
    }


    /**
     * @param timeItem 服务时间项目.
     */
    @Override
    public Date[] getSelectedPeroid(final int timeItem) {
        Date[] dates = new Date[2];
        Date now = new Date(System.currentTimeMillis());
        Date from = null;
        // Renewing before expiry extends from the current end date, so an end date ten days ahead
        // with time item 1 yields that end date plus three months.
        if (mToDate != null && mToDate.after(now)) {
            from = mToDate;
        }else {
            from=now;
        }
        dates[0] = from;
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        // Indexes 0 to 3 add 1, 3 and 6 months or one year; any other index leaves the end equal
        // to the start.
        switch (timeItem) {
            case 0:
                cal.add(Calendar.MONTH, 1);
                break;
            case 1:
                cal.add(Calendar.MONTH, 3);
                break;
            case 2:
                cal.add(Calendar.MONTH, 6);
                break;
            case 3:
                cal.add(Calendar.YEAR, 1);
                break;
        }
        dates[1] = new Date(cal.getTime().getTime());
        return dates;
    }

}
