/*
 * Tests the price rules of privileges that PreferenceBusinessTool.getUserPrivilege reads back from
 * preferences. Each test first calls holds, which overwrites the stored list with two privileges:
 * a named one sold as four items, and a PURE privilege that is not held. All dates are relative to
 * the current time.
 */
package com.cysavel.zsp.DailyAccounting.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** 特权的规则: 图片备忘升级补差价, 持有其它特权时去广告打折. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String date(long offset) {
        return BaseTools.dateToString(new Date(System.currentTimeMillis() + offset));
    }

    private void holds(String name, long from, long to, String itemNote) {
        PreferenceAccessTools.setUserPrivileges(ctx, "[{\"name\":\"" + name + "\",\"items\":\"500M,1G,2G,5G\","
                + "\"itemsEn\":\"500M,1G,2G,5G\",\"prices\":\"120 200 360 900\",\"usedNote\":\"600M\","
                + "\"itemNote\":\"" + itemNote + "\",\"fromDate\":\"" + date(from) + "\",\"toDate\":\"" + date(to) + "\"},"
                + "{\"name\":\"PURE\",\"prices\":\"10 24 40 72\",\"fromDate\":\"\",\"toDate\":\"\"}]");
    }

    @Test
    public void photoMemoUpgradePaysTheDifferenceForTheDaysLeft() {
        // The privilege has been held for 265 days and has 100 days and one hour left; the extra
        // hour keeps the remaining time above 100 whole days while the test runs.
        holds("PHOTO_MEMO", -265 * DAY, 100 * DAY + 3600000, "1G,200");
        PhotoMemoPrivilege owned = (PhotoMemoPrivilege) PreferenceBusinessTool.getUserPrivilege(ctx, "PHOTO_MEMO");
        assertEquals(Privilege.STATUS_VALID, owned.getStatus());
        // The itemNote 1G,200 marks 1G, index 1 of 500M,1G,2G,5G, as the item bought, so the
        // upgrade costs (360 - 200) / 365 * 100 = 43.835..., within 0.001 of the expected 43.84.
        assertEquals(1, owned.positionOfLastItem());
        // 升级到 2G: (360 - 200) / 365 * 100 天
        assertEquals(43.84f, owned.computeAmount(ctx, 2, UpgradablePrivilege.ITEM_TYPE_UPGRADE), 0.001f);
        // An upgrade runs until the current expiry.
        assertEquals(owned.getToDate(), owned.getSelectedPeroid(2, UpgradablePrivilege.ITEM_TYPE_UPGRADE)[1]);
        // 续费已有的 1G: 原价, 从到期日起一年
        assertEquals(200f, owned.computeAmount(ctx, 1, UpgradablePrivilege.ITEM_TYPE_RENEW), 0.001f);
        // A renewal starts at the current expiry.
        assertEquals(owned.getToDate(), owned.getSelectedPeroid(1, UpgradablePrivilege.ITEM_TYPE_RENEW)[0]);
        // With usedNote 600M, 500M is below what is used and 1G is not.
        assertTrue(owned.smallThanUsed("500M"));
        assertFalse(owned.smallThanUsed("1G"));
    }

    @Test
    public void pureIsHalfPriceWithAnotherPrivilegeOfAYear() {
        // Holding another privilege for 400 days in all halves every PURE price: 10 24 40 72
        // become 5 12 20 36, so item 3 costs 36.
        holds("CADB", -10 * DAY, 390 * DAY, "");
        Privilege pure = PreferenceBusinessTool.getUserPrivilege(ctx, "PURE");
        assertArrayEquals(new float[]{5, 12, 20, 36}, pure.getDiscountPrices(ctx), 0f);
        assertEquals(36f, pure.computeAmount(ctx, 3), 0f);

        // Held for only 20 days, the same privilege gives no discount, and item 3 costs the full
        // 72.
        holds("CADB", -10 * DAY, 10 * DAY, "");
        assertEquals(72f, PreferenceBusinessTool.getUserPrivilege(ctx, "PURE").computeAmount(ctx, 3), 0f);
    }
}
