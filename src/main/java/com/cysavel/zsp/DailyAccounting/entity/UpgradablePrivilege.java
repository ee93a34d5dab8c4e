/*
 * Abstract privilege whose purchases are either an upgrade (0) or a renewal (1), so its period and
 * amount calculations take that type alongside the time item; both constructors only pass through
 * to Privilege.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import android.content.Context;

import java.util.Date;

public abstract class UpgradablePrivilege extends Privilege {
    public static final int ITEM_TYPE_UPGRADE =0;
    public static final int ITEM_TYPE_RENEW =1;

    public UpgradablePrivilege(int status) {
        super(status);
    }

    public UpgradablePrivilege(String items,String itemsEn,String itemNote,String usedNote,String fromDate,String toDate, String prices) {
        super(items,itemsEn,itemNote,usedNote,fromDate,toDate,prices);

    }

    /**
     * @param whichType 升级还是续费.
     * @param timeItem   服务时间项目.
     */
    public abstract Date[] getSelectedPeroid(int whichType,final int timeItem) ;

    public abstract float computeAmount(Context context, int whichType, int timeItem);

}
