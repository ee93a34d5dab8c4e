/*
 * Privilege subtype named LADB that never shows an expiry warning. It supplies its display texts
 * and, by position, purchase periods of one, three or six months or one year. It has only the type
 * constructor, inherits its prices from the parent, and returns null for discount prices.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;

import java.util.Calendar;
import java.util.Date;

public class LADBPrivilege extends Privilege {

    @Override
    public boolean isShowExpiryWarning() {
        return false;
    }

    public LADBPrivilege(int type) {
        super(type);
    }

    @Override
    public String getDisplayName(Context ctx) {
        return ctx.getString(R.string.privilege_multiple_ladb);
    }

    @Override
    public String getIntroduction(Context ctx) {
        return ctx.getString(R.string.introduction_ladb);
    }

    /**
     * The period starts at the current end date if it is still in the future, otherwise now. An
     * unknown position leaves start and end equal.
     */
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
        switch (position) {
            case 0: //一个月
                calendar.add(Calendar.MONTH, 1);
                break;
            case 1: //三个月
                calendar.add(Calendar.MONTH, 3);
                break;
            case 2: //6个月
                calendar.add(Calendar.MONTH, 6);
                break;
            case 3: //一年
                calendar.add(Calendar.YEAR, 1);
                break;
            default:
                break;
        }
        periods[1] = new Date(calendar.getTime().getTime());
        return periods;
    }

    @Override
    public String getName() {
        return "LADB";
    }

    @Override
    public float[] getDiscountPrices(Context ctx) {
        return null;
    }

}
