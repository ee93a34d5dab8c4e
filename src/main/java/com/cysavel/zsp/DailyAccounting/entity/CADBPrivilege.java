/*
 * Privilege subtype named CADB that supplies its display texts, a four-entry default price table,
 * and the start and end of a chosen purchase period. A period runs from whichever is later, the
 * current end date or now. Renewing before expiry therefore adds time on top of what remains.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;

import java.util.Calendar;
import java.util.Date;

public class CADBPrivilege extends Privilege {

    private static final float[] DEFAULT_PRICES = {10f, 24f, 40f, 72f};

    public CADBPrivilege(String id, String userId, String fromDate, String toDate,
            String status, String ownedItem, String usedNote) {
        super(id, userId, fromDate, toDate, status, ownedItem, usedNote);
    }

    @Override
    public String getDisplayName(Context ctx) {
        return ctx.getString(R.string.privilege_multiple_cadb);
    }

    @Override
    public String getIntroduction(Context ctx) {
        return ctx.getString(R.string.introduction_cadb);
    }

    /**
     * Positions 0 to 3 add one, three or six months or one year. Any other position leaves the end
     * equal to the start. For example, position 2 with an end date still in the future gives six
     * months past that end date.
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
    public float[] getPrices() {
        // An absent or empty price array is replaced by the shared default array itself, not a
        // copy.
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
        return "CADB";
    }
}
