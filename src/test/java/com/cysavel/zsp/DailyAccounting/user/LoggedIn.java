/*
 * Test helpers that create an account through the register request and save its token and
 * privileges in preferences the way a real login would. grant builds on login: it submits an order
 * over HTTP, marks the newest TestServer order as paid, then asks the app to refresh privileges
 * and polls until the stored privilege counts as valid. Both obtain TestServer.get() before
 * sending any request, so the server's state exists when the app talks to it.
 */
package com.cysavel.zsp.DailyAccounting.user;

import static com.cysavel.zsp.DailyAccounting.TestTasks.waitFor;

import android.content.Context;
import android.util.Base64;

import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.commTask.CommonTask;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceBusinessTool;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.Order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 测试用: 在服务器替身上注册一个用户, 像登录后那样保存 token 和特权. */
public final class LoggedIn {

    public static String login(String email) {
        // Called only for its effect; the instance is not used here, but it must be obtained
        // before the register request below is sent.
        TestServer.get();
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        // Email and password are sent Base64-encoded with NO_WRAP. Every account made here gets
        // the same fixed password, which UserAccountTest reuses when it logs back in through the
        // UI.
        params.put("uEm", Base64.encodeToString(email.getBytes(), Base64.NO_WRAP));
        params.put("uP", Base64.encodeToString("secret".getBytes(), Base64.NO_WRAP));
        params.put("uClient", BaseTools.getClientInfo(ctx));
        // blockingFirst waits for the register response, so the token and privileges are saved
        // before login returns.
        HashMap<String, String> r = NetWorkManager.getRequest().userRegister(params).blockingFirst();
        PreferenceAccessTools.setUserToken(ctx, r.get("token"));
        PreferenceAccessTools.setUserPrivileges(ctx, r.get("privileges"));
        return r.get("token");
    }

    /** 登录并经服务器替身上的一张订单开通特权：只有测试代码会把订单设为已支付；返回 token */
    public static String grant(String email, String privilege, String item) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = login(email);
        JSONObject order = new JSONObject().put("uT", token).put("uClient", BaseTools.getClientInfo(app))
                .put("payMethod", "AliPay").put("privilege", privilege).put("item", item)
                .put("fromDate", "2026-01-01 00:00:00").put("toDate", "2099-01-01 00:00:00")
                .put("price", 120f).put("total", 120f);
        HttpTool.postRequestJsonWithExceptionHandler("https://pay-service.example/DailyAccountService/pay/submit_order", order);
        List<Order> orders = TestServer.get().orders;
        // The order just submitted is taken to be the last one in TestServer's list. Marking it
        // paid is what lets the following privilege refresh return the privilege.
        orders.get(orders.size() - 1).paid = true;
        CommonTask.requestUserPrivileges(app);
        // The refresh is not awaited by the call, so the test polls the stored privileges until
        // this one is valid.
        waitFor(() -> PreferenceBusinessTool.userHasValidPrivilege(app, privilege));
        return token;
    }
}
