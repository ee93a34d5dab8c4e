/*
 * Upgradable photo-memo privilege whose owned item and used note are size strings such as 10M or
 * 1G. These are compared in bytes to tell whether storage is used up. Purchase periods always last
 * one year. Under execution type 1 the price is the base price, plus a prorated difference when a
 * different item is owned. Under type 0 the price is a prorated upgrade difference. Status texts
 * add the owned and used sizes, and the warning window is ten days.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;

import java.util.Calendar;
import java.util.Date;

public class PhotoMemoPrivilege extends UpgradablePrivilege {

    private static final int PHOTO_MEMO_EXPIRED_WARNING_DAYS = 10;

    public PhotoMemoPrivilege(String id, String userId, String fromDate,
            String toDate, String status, String ownedItem, String usedNote) {
        super(id, userId, fromDate, toDate, status, ownedItem, usedNote);
    }

    //过期的提示消息
    @Override
    public String getExpiryPromptMessage(Context ctx) {
        // Fills the message with the display name, the days left from daysToBeExpired, and the end
        // date as text.
        return String.format(ctx.getString(R.string.privilege_photo_memo_expired_message),
                getDisplayName(ctx), daysToBeExpired(), BaseTools.dateToString(getToDate()));
    }

    @Override
    public String getStatusDesp(Context ctx) {
        String desp = super.getStatusDesp(ctx);
        // With no owned item, the parent description is returned unchanged. An empty used note
        // shows as 0M.
        if (!BaseTools.isEmpty(mOwnedItem)) {
            String ownedDesp = String.format(
                    ctx.getString(R.string.privilege_photo_memo_owned_desp2), mOwnedItem,
                    BaseTools.isEmpty(mUsedNote) ? "0M" : mUsedNote);
            if (desp == null)
                desp = ownedDesp;
            else
                desp += ownedDesp;
        }
        return desp;
    }

    @Override
    public int getExpiredWarningDays() {
        return PHOTO_MEMO_EXPIRED_WARNING_DAYS;
    }

    @Override
    public String getDisplayName(Context ctx) {
        return ctx.getString(R.string.privilege_photo_memo);
    }

    @Override
    public String getIntroduction(Context ctx) {
        return ctx.getString(R.string.introduction_photo_memo);
    }

    @Override
    public Date[] getSelectedPeroid(int position) {
        return getSelectedPeroid(position, 1);
    }

    public boolean isUsedUp() {
        // An empty owned size counts as 0 bytes, so any positive usage reports used up.
        return smallThanUsed(mOwnedItem);
    }

    public boolean smallThanUsed(String ownedStorage) {
        //判断 ownedStorage 是否小于 mUsedNote,
        // mUsedNote 和ownedStorage 的格式类似为：'10M', '1G' or '1024K'
        return convertToByte(ownedStorage) < convertToByte(mUsedNote);
    }

    /**
     * Strips one trailing K, M, G or T in either case, scales by powers of 1024 and truncates
     * fractions. A bare number is taken as bytes. For example, 1.5M gives 1572864 and 1G gives
     * 1073741824. Other text makes Double.parseDouble throw NumberFormatException.
     */
    private static long convertToByte(String size) {
        Log.d("zsp", "convertToByte() in : " + size);
        if (BaseTools.isEmpty(size)) {
            return 0;
        }

        long byteSize;
        if (size.endsWith("K") || size.endsWith("k")) {
            double sizeKValue = Double.parseDouble(size.substring(0, size.length() - 1));
            double sizeByteValue = sizeKValue * 1024;
            byteSize = (long) sizeByteValue;
        } else if (size.endsWith("M") || size.endsWith("m")) {
            double sizeMValue = Double.parseDouble(size.substring(0, size.length() - 1));
            double sizeByteValue = sizeMValue * 1024 * 1024;
            byteSize = (long) sizeByteValue;
        } else if (size.endsWith("G") || size.endsWith("g")) {
            double sizeGValue = Double.parseDouble(size.substring(0, size.length() - 1));
            double sizeByteValue = sizeGValue * 1024 * 1024 * 1024;
            byteSize = (long) sizeByteValue;
        } else if (size.endsWith("T") || size.endsWith("t")) {
            double sizeTValue = Double.parseDouble(size.substring(0, size.length() - 1));
            double sizeByteValue = sizeTValue * 1024 * 1024 * 1024 * 1024;
            byteSize = (long) sizeByteValue;
        } else {
            byteSize = (long) Double.parseDouble(size);
        }
        Log.d("zsp", "size in Byte : " + byteSize);
        return byteSize;
    }

    @Override
    public Date[] getSelectedPeroid(int position, int excutionType) {
        Date[] periods = new Date[2];
        Date nowDate = new Date(System.currentTimeMillis());
        // Type 1 starts from the current end date only when status is 1 and the item at position,
        // in either language, is the one already owned; otherwise it starts now. Under status 1
        // the end is a year past mToDate, which must then be set, so switching items starts now
        // but still ends a year after the old end.
        if (excutionType == 1) { //如果status是 STATUS_VALID 则在把 mToDate 作为端点
            if (getStatus() == 1
                    && !BaseTools.isEmpty(mOwnedItem)) {
                // position must index both mItems and mItemsEn.
                if (mOwnedItem.equals(mItems[position]) || mOwnedItem.equals(mItemsEn[position])) {
                    periods[0] = mToDate;
                } else {
                    periods[0] = nowDate;
                }
            } else {
                periods[0] = nowDate;
            }
            Calendar calendar = Calendar.getInstance();
            if (getStatus() == 1) {
                calendar.setTime(mToDate);
            } else {
                calendar.setTime(nowDate);
            }

            switch (position) { //都是按照一年计算
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                default:
                    calendar.add(Calendar.YEAR, 1);
                    break;
            }
            periods[1] = new Date(calendar.getTime().getTime());
        } else if (excutionType == 0) {
            periods[0] = nowDate;
            if (mToDate == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(periods[0]);
                calendar.add(Calendar.YEAR, 1);
                periods[1] = new Date(calendar.getTime().getTime());
            } else {
                periods[1] = mToDate;
            }
        }
        return periods;
    }

    /**
     * 计算总价格
     */
    @Override
    public float computeAmount(Context ctx, int position, int executionType) {
        // Type 0 with an owned item charges only the prorated difference. Every other case outside
        // type 1, including type 0 with nothing owned, returns 500. The result is rounded by
        // rintTwoAfterPoint.
        float total;
        if (executionType == 1) {
            total = computeAmount(ctx, position);
            if (getStatus() == 1 && !BaseTools.isEmpty(mOwnedItem)
                    && (!mOwnedItem.equals(mItems[position])
                    && !mOwnedItem.equals(mItemsEn[position]))) { //已拥有的项目不同，加上剩余天数的差价
                total += computeLeftDaysPriceDiff(mPrices[position]);
            }
        } else if (executionType == 0 && !BaseTools.isEmpty(mOwnedItem)) { //升级版本，已经购买过使用过了
            //补差价= (剩余天数/365)* (目标价格-已购买的价格)
            total = computeLeftDaysPriceDiff(computeAmount(ctx, position));
        } else {
            total = 500f;
        }
        return (float) BaseTools.rintTwoAfterPoint(total);
    }

    /**
     * Prorates destPrice minus mOwnedItemPrice over 365 days by the whole days left until mToDate,
     * with integer division truncating toward zero. For example, 360 minus 200 with 73 days left
     * gives 160 / 365 * 73, about 32. A past end date or a cheaper target gives a negative value.
     */
    private float computeLeftDaysPriceDiff(float destPrice) {
        //差价= (剩余的天数/365)*（目标价格 - 当前已经购买的价格)
        float total;
        Calendar c1 = Calendar.getInstance();
        c1.setTime(mToDate);
        long endTime = c1.getTimeInMillis();
        c1.setTime(new Date());
        long now = c1.getTimeInMillis();
        int ds = (int) ((endTime - now) / (1000 * 60 * 60 * 24));
        total = (float) BaseTools.rintTwoAfterPoint((destPrice - mOwnedItemPrice) / 365 * ds);
        return total;
    }

    @Override
    public String getName() {
        return "PHOTO_MEMO";
    }

    @Override
    public float[] getPrices() {
        if (mPrices == null || mPrices.length == 0) {
            // A new default array is created on first use when prices are absent or empty.
            mPrices = new float[]{120f, 200f, 360f, 900f};
        }
        return mPrices;
    }

    @Override
    public float[] getDiscountPrices(Context ctx) {
        return null;
    }
}
