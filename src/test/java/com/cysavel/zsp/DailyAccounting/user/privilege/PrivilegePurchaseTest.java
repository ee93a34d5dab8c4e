/*
 * Robolectric tests of buying privileges. They cover the privilege list row, the purchase screen
 * opened from it, AliPay and WeChat payment outcomes, and how the period and coupons make up the
 * total. The payment path leaves orders unpaid. The tests then either mark a TestServer order paid
 * and refresh privileges, or feed a WeChat response through WXPayEntryActivity. pureRow and
 * openPurchase each build a new list activity, so each call reflects the preferences at that
 * moment.
 */
package com.cysavel.zsp.DailyAccounting.user.privilege;

import static com.cysavel.zsp.DailyAccounting.TestTasks.text;
import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.commTask.CommonTask;
import com.cysavel.zsp.DailyAccounting.entity.ExcelPrivilege;
import com.cysavel.zsp.DailyAccounting.user.LoggedIn;
import com.cysavel.zsp.DailyAccounting.user.coupon.UserCouponSelectAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.wxapi.WXPayEntryActivity;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.Order;

@RunWith(RobolectricTestRunner.class)
public class PrivilegePurchaseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** 特权列表的第一行(去除广告) */
    private View pureRow() {
        // A new list is built on every call so the row shows the privileges stored right now. The
        // row is created from the adapter without a layout pass.
        PrivilegesListAtv list = Robolectric.buildActivity(PrivilegesListAtv.class).setup().get();
        ListView lv = list.findViewById(R.id.privileges_list_listview);
        return lv.getAdapter().getView(0, null, lv);
    }

    private PrivilegePurchaseAtv openPurchase() {
        PrivilegesListAtv list = Robolectric.buildActivity(PrivilegesListAtv.class).setup().get();
        ListView lv = list.findViewById(R.id.privileges_list_listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.privileges_list_item_btn_detail).performClick();
        // The detail button's started intent is taken from the list and used to build the purchase
        // screen with the same extras.
        Intent buy = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PrivilegePurchaseAtv.class, buy).setup().get();
    }

    @Test
    public void purchaseEndsUnpaidThenAPaidOrderShowsThePrivilegeActive() throws Exception {
        LoggedIn.login("buyer@example.com");
        View row = pureRow();
        assertEquals("去除广告", text(row, R.id.privileges_list_item_name));
        // Before any paid order, the row reads as not activated.
        assertEquals("未开通", text(row, R.id.privileges_list_item_period));

        // Submitting with the default method ends in a failure toast, yet an AliPay order is still
        // recorded, unpaid.
        openPurchase().findViewById(R.id.submit).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Order order = TestServer.get().orders.get(TestServer.get().orders.size() - 1);
        assertEquals("AliPay", order.request.get("payMethod").getAsString());
        assertFalse(order.paid);
        // An unpaid order grants nothing.
        assertEquals("未开通", text(pureRow(), R.id.privileges_list_item_period));

        order.paid = true; // 只有测试代码会这样做
        CommonTask.requestUserPrivileges(ctx);
        waitFor(() -> PreferenceBusinessTool.getUserPrivilege(ctx, "PURE").getStatus() == 1);
        row = pureRow();
        // The expected expiry is one month from now, matching the default one-month period bought.
        // The button then reads as renew.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);
        assertEquals("续费", text(row, R.id.privileges_list_item_btn_detail));
        assertEquals("有效期至" + BaseTools.dateToYMDStr(end.getTime()), text(row, R.id.privileges_list_item_period));
    }

    @Test
    public void notLoggedInTheExcelOfferStillOpens() throws Exception {
        // The token is cleared so the screen opens without a logged-in user.
        PreferenceAccessTools.setUserToken(ctx, "");
        PrivilegePurchaseAtv atv = Robolectric.buildActivity(PrivilegePurchaseAtv.class,
                new Intent().putExtra("privilege", new ExcelPrivilege(0))).setup().get();
        Thread.sleep(300); // 取券的任务没有 token, 不发请求
        waitFor(() -> true);
        assertFalse(atv.isFinishing());
        assertEquals("1", ((TextView) atv.findViewById(R.id.total_value)).getText().toString()); // 一天 1 元
    }

    @Test
    public void weChatPaymentAnsweredAsFailedEndsUnpaid() throws Exception {
        LoggedIn.login("wechat@example.com");
        PrivilegePurchaseAtv atv = openPurchase();
        ExpandableListView pay = atv.findViewById(android.R.id.list);
        pay.expandGroup(0);
        // Child 1 of payment group 0 is the WeChat option.
        pay.getExpandableListAdapter().getChildView(0, 1, true, null, pay)
                .findViewById(R.id.child_rb_choice).performClick(); // 微信支付
        atv.findViewById(R.id.submit).performClick();
        // The order is matched by email, so an order left by another test cannot end the wait.
        waitFor(() -> TestServer.get().orders.stream().anyMatch(o -> o.user.email.equals("wechat@example.com")));
        Order order = TestServer.get().orders.get(TestServer.get().orders.size() - 1);
        assertEquals("WeChat", order.request.get("payMethod").getAsString());
        assertFalse(order.paid);

        // 微信的回答经 WXPayEntryActivity 交给购买界面: 失败时提示, 取消时取消订单
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // prepayId is set to the order's payRef so the response refers to this order.
        resp.prepayId = order.payRef;
        entry.onResp(resp);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The same response is reused with a user-cancel code, which must cancel the order and
        // leave it unpaid.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        waitFor(() -> order.cancelled);
        assertFalse(order.paid);
    }

    @Test
    public void periodAndCouponsGiveTheComputedTotal() throws Exception {
        LoggedIn.login("coupons@example.com");
        long now = System.currentTimeMillis();
        // Two coupons, worth 3 and 5, are valid for one day from now and usable on any privilege.
        // They are added before the purchase screen opens.
        for (int amount : new int[]{3, 5}) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "C" + amount);
            c.addProperty("amount", amount);
            c.addProperty("createDate", now);
            c.addProperty("expiryDate", now + 86400000L);
            c.addProperty("scope", "ALL");
            TestServer.get().users.get("coupons@example.com").coupons.add(c);
        }
        PrivilegePurchaseAtv atv = openPurchase();
        TextView total = atv.findViewById(R.id.total_value);
        TextView coupon = atv.findViewById(R.id.coupons_numbers);
        // The larger coupon is chosen automatically: one month at 10, minus 5, gives 5.
        waitFor(() -> coupon.getText().toString().equals("¥5.0"));
        assertEquals("5", total.getText().toString()); // 一个月 10 元, 自动选 5 元券

        GridView grid = atv.findViewById(R.id.gridview);
        grid.performItemClick(null, 3, 3); // 一年 72 元
        // One year at 72, with the 5 coupon kept, gives 72 - 5 = 67.
        assertEquals("67", total.getText().toString());

        coupon.performClick();
        Intent select = shadowOf(atv).getNextStartedActivity();
        UserCouponSelectAtv selectAtv = Robolectric.buildActivity(UserCouponSelectAtv.class, select).setup().get();
        ListView couponList = selectAtv.findViewById(R.id.couponSelectList);
        ((CheckBox) couponList.getAdapter().getView(0, null, couponList).findViewById(R.id.checkbox_select)).setChecked(true);
        selectAtv.onBackPressed();
        // The result is handed over with receiveResult. Both coupons now apply: 3 + 5 = 8, and 72
        // - 8 = 64.
        shadowOf(atv).receiveResult(select, shadowOf(selectAtv).getResultCode(), shadowOf(selectAtv).getResultIntent());
        assertEquals("¥8.0", coupon.getText().toString());
        assertEquals("64", total.getText().toString());
    }
}
