/*
 * Holds one subscription privilege that is parsed from stored strings. It keeps a status, start
 * and end dates, comma-separated item lists in localized and English form, a space-separated price
 * list, and a note naming the item already bought. The string constructor derives the status from
 * the dates and parses the prices and items; the getters then feed the expiry checks, the prompt
 * text and the lookup of the owned item's position. Subclasses supply the display texts, the
 * discounted prices and the period each time item covers, and computeAmount prefers a subclass
 * discount over the list price.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public abstract class Privilege implements Serializable {
    /**
     * STATUS_NEVER is set when both dates are empty; VALID and EXPIRED are chosen from the end
     * date in the string constructor.
     */
    public static final int STATUS_NEVER = 0;
    public static final int STATUS_VALID = 1;
    public static final int STATUS_EXPIRED = 2;

    /**
     * Days before the end date during which isShowExpiryWarning returns true; subclasses can
     * change the window by overriding getExpiredWarningDays.
     */
    public static final int EXPIRED_WARNING_DAYS = 5;

    /**
     * Parsed from the constructor's prices string and left null when that string is empty; each
     * index is a time item.
     */
    float[] mPrices;
    String[] mItems;
    String[] mItemsEn;
    private int mStatus;
    Date mFromDate;
    Date mToDate;


    String mOwnedItem;  //已识别的订购项目
    float mOwnedItemPrice; //已识别的订购项目的价格
    String mItemNote; //用户存储意义为订购项目,和价格
    String mUsedNote;

    /**
     * Sets only the status, so the item arrays, dates and notes stay unset.
     */
    public Privilege(int status) {
        mStatus = status;
        mPrices = null;
    }

    /**
     * timeItem indexes whichever array is used, so it must fit that array; e.g. discounts
     * {5,12,40,72} with timeItem 1 give 12, and a null discount falls back to getPrices()[1].
     */
    public float computeAmount(Context context,int timeItem) {
        float discount[] = getDiscountPrices(context);
        return discount != null ? discount[timeItem] : getPrices()[timeItem];
    }

    /**
     * Returns -1 unless the status is valid. A valid privilege with no end date counts as 999
     * days; otherwise the result is BaseTools.subtraction between the end date and now.
     */
    public int daysToBeExpired() {
        int status = getStatus();
        Date toDate = getToDate();
        int daysToBeExpired = -1;
        if (status == Privilege.STATUS_VALID) {
            daysToBeExpired = toDate != null ? BaseTools.subtraction(toDate, new Date(System.currentTimeMillis())) : 999;
        }
        return daysToBeExpired;
    }

    /**
     * 即将过期的时间
     */
    public int getExpiredWarningDays() {
        return EXPIRED_WARNING_DAYS;
    }

    /**
     * 即将过期时的弹出提示
     */
    public String getExpiryPromptMessage(Context context) {
        // Arguments follow the resource's order: display name, days left from daysToBeExpired,
        // then the end date as text.
        return String.format(context.getString(R.string.privilege_about_to_expire), getDisplayName(context), daysToBeExpired(), BaseTools.dateToString(getToDate()));
    }

    /**
     * 订购特权生效时间
     */
    public Date getFromDate() {
        return mFromDate;
    }

    /**
     * 获取升级或者续费时的项目
     */
    public String getItemAtPosition(boolean localized, int position) {
        // position is not range-checked; localized false reads the English array.
        return localized ? mItems[position] : mItemsEn[position];
    }

    /**
     * 获取已识别的订购项目和价格
     */
    public String getItemNote() {
        return mItemNote;
    }

    public String[] getItems(boolean localized) {
        return localized ? mItems : mItemsEn;
    }

    /**
     * 获取已识别的订购项目
     */
    public String getLastItem() {
        return mOwnedItem;
    }

    /**
     * 不包含折扣价
     */
    public float[] getPrices() {
        return mPrices;
    }



    public int getStatus() {
        return mStatus;
    }

    /**
     * 特权到期描述
     */
    public String getStatusDesp(Context context) {
        // An end date wins over status, so an expired privilege with a date still gets the dated
        // text, while a valid one without an end date returns null.
        Date toDate = getToDate();
        if (toDate != null) {
            return String.format(context.getString(R.string.peoviler_service_before), BaseTools.dateToYMDStr(toDate));
        } else if (mStatus == STATUS_NEVER) {
            return context.getString(R.string.service_never);
        }
        return null;
    }

    /**
     * 特权失效时间
     */
    public Date getToDate() {
        return mToDate;
    }

    public String getUsedNote() {
        return mUsedNote;
    }

    public boolean isShowExpiryWarning() {
        int status = getStatus();
        Date toDate = getToDate();
        boolean showExpiryWarning = false;
        // Unlike daysToBeExpired, a missing end date gives no warning instead of 999 days.
        if (status == Privilege.STATUS_VALID && toDate != null) {
            int daysToBeExpired = BaseTools.subtraction(toDate, new Date(System.currentTimeMillis()));
            // With the window of 5, days left 0 to 4 warn, while 5 or more and negative values do
            // not.
            if (daysToBeExpired >= 0 && daysToBeExpired <getExpiredWarningDays()) {
                showExpiryWarning = true;
            }
        }
        return showExpiryWarning;
    }

    public int positionOfLastItem() {
        if (BaseTools.isEmpty(mOwnedItem))
            return -1;
        // Returns -1 when no item is owned or the item is in neither the localized nor the English
        // list.
        int pos = Arrays.asList(mItems).indexOf(mOwnedItem);
        // 本地化项目中找不到时再查英文项目
        if (pos<0) {
            pos = Arrays.asList(mItemsEn).indexOf(mOwnedItem);
        }
        return pos;
    }

    public void setFromDate(Date fromDate) {
        this.mFromDate = fromDate;
    }


    public void setSatus(int satus) {
        this.mStatus = satus;
    }

    public void setToDate(Date toDate) {
        this.mToDate = toDate;
    }

    public abstract float []getDiscountPrices(Context context);
    public abstract String getDisplayName(Context context);
    public abstract String getIntroduction(Context context);

    public abstract String getName();


    public Privilege(String items, String itemsEn, String itemNote, String mUsedNote, String fromDate, String toDate, String prices) {
        // Both dates empty means nothing was bought; otherwise an empty end date becomes null
        // before PreferenceBusinessTool decides expiry from it.
        if (BaseTools.isEmpty(fromDate) && BaseTools.isEmpty(toDate)) {
            mStatus = STATUS_NEVER;
            mFromDate = null;
            mToDate = null;
        } else {
            Date from = BaseTools.stringToDate(fromDate);
            Date to = BaseTools.isEmpty(toDate) ? null : BaseTools.stringToDate(toDate);
            boolean expried = PreferenceBusinessTool.isPrivilegeExpried(to);
            mStatus = expried ? STATUS_EXPIRED : STATUS_VALID;
            mFromDate = from;
            mToDate = to;
        }

        if (BaseTools.isEmpty(prices)) {
            mPrices = null;
        } else {
            // Splits on runs of whitespace, e.g. "10 24 40 72" gives {10,24,40,72}; a non-numeric
            // token makes Float.parseFloat throw out of the constructor.
            String[] strings = prices.split(
                    "\\s+");
            int pricesSize = strings.length;
            mPrices = new float[pricesSize];
            for (int index = 0; index < pricesSize; index++) {
                mPrices[index] = Float.parseFloat(strings[index]);
            }
        }

        // Empty item strings leave the matching array null.
        if (!BaseTools.isEmpty(items)) {
            mItems = items.split(",");
        }
        if (!BaseTools.isEmpty(itemsEn)) {
            mItemsEn = itemsEn.split(",");
        }


        this.mItemNote = itemNote;
        if (!BaseTools.isEmpty(itemNote)) {
            // The note is read as item,price, e.g. "Year,72" gives the owned item "Year" and the
            // price 72; an unparsable price is stored as -1.
            String[] itemAndPrice = itemNote.split(",");
            this.mOwnedItem = itemAndPrice[0];
            try {
                this.mOwnedItemPrice = Float.parseFloat(itemAndPrice[1]);
            } catch (NumberFormatException e) {
                this.mOwnedItemPrice = -1;
                e.printStackTrace();
            }
        }
        this.mUsedNote = mUsedNote;
    }

    /**
     * Returns the start and end dates that buying the given time item would cover.
     */
    public abstract Date []getSelectedPeroid(int timeItem);

}
