/*
 * Checks the app's own request code, NetWorkManager's Rx requests and HttpTool's JSON posts,
 * against the server that TestServer runs in this process. The register and login helpers
 * Base64-encode the email and password and add the client info. Later tests log in first and send
 * the returned token as uT in their JSON bodies. The server and its stored users and orders last
 * for the whole class loader, so each test uses its own email address. The order test also reads
 * the server's order list directly, and the last test points server.url at a socket that never
 * answers.
 */
package com.cysavel.zsp.DailyAccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.HttpTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import server.Order;
import server.Server;

/**
 * The app's own calls (NetWorkManager.getRequest(), HttpTool) against the server stand-in, with
 * the addresses as the callers write them and server.url pointing at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * Shared with every test in this class loader, so users and orders from earlier tests stay in
     * it.
     */
    private Server server;
    private Context ctx;

    @Before
    public void setUp() {
        // Calling get in each setUp also points server.url back at this server before every test.
        server = TestServer.get();
        ctx = RuntimeEnvironment.getApplication();
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    /**
     * blockingFirst waits for the first reply of the request's Observable, so the call is
     * synchronous, and the reply map is returned whatever its result.
     */
    private HashMap<String, String> register(String email, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("uEm", b64(email));
        params.put("uP", b64(password));
        params.put("uClient", BaseTools.getClientInfo(ctx));
        return NetWorkManager.getRequest().userRegister(params).blockingFirst();
    }

    private String login(String email, String password) {
        HashMap<String, String> reply = NetWorkManager.getRequest()
                .userLoginByEmail(b64(email), b64(password), BaseTools.getClientInfo(ctx)).blockingFirst();
        // Gives the token on success and the error result otherwise, so one call lets a test
        // assert either.
        return "OK".equals(reply.get("result")) ? reply.get("token") : reply.get("result");
    }

    private Map<String, String> post(String url, JSONObject body) throws Exception {
        // Adds uClient to the caller's own JSONObject, so a body reused across calls keeps it.
        body.put("uClient", BaseTools.getClientInfo(ctx));
        return HttpTool.postRequestJsonWithExceptionHandler(url, body);
    }

    @Test
    public void registerThenLogInWithTheRightPasswordOnly() {
        HashMap<String, String> reply = register("Reg@Mail.example", "pass 1");
        assertEquals("OK", reply.get("result"));
        assertEquals("reg@mail.example", reply.get("email"));
        assertEquals("email", reply.get("loginType"));
        assertFalse(reply.get("token").isEmpty());
        assertEquals("email already exists", register("reg@mail.example", "other").get("result"));
        assertEquals("invalid email", register("no-at-sign", "x").get("result"));

        String token = login("reg@mail.example", "pass 1");
        // Each login hands out a fresh 32-character token, not the one from registration.
        assertEquals(32, token.length());
        assertNotEquals(reply.get("token"), token);
        assertEquals("error password", login("reg@mail.example", "pass 2"));
        assertEquals("user does not exist", login("nobody@mail.example", "pass 1"));
    }

    @Test
    public void accountPointsAreAddedOnceADay() throws Exception {
        register("points@mail.example", "pw");
        JSONObject task = new JSONObject().put("uT", login("points@mail.example", "pw")).put("task", "task_account");
        // The address is the one the app's caller uses, and the request is expected to reach the
        // server that server.url names.
        String url = "https://api.service.example/DailyAccountService/points/add"; // PointsManager's address
        Map<String, String> first = post(url, task);
        assertEquals("OK", first.get("result"));
        assertEquals("task_account", first.get("task"));
        // The first daily account task grants 10 points and starts a one-day streak.
        assertEquals("10", first.get("points"));
        assertEquals("10", first.get("totalPoints"));
        assertEquals("1", first.get("continuousDay"));
        Map<String, String> second = post(url, task);
        // A second run on the same day grants 0 and leaves the total at 10.
        assertEquals("0", second.get("points"));
        assertEquals("10", second.get("totalPoints"));
        // task.put replaces uT in the same object, so this post sends an unknown token.
        assertEquals("invalid token", post(url, task.put("uT", "stale")).get("result"));
    }

    @Test
    public void anOrderStaysUnpaidAndGrantsNoPrivilege() throws Exception {
        register("buyer@mail.example", "pw");
        String token = login("buyer@mail.example", "pw");
        JSONObject order = new JSONObject().put("uT", token).put("payMethod", "AliPay")
                .put("privilege", "PURE").put("item", "一个月").put("fromDate", "2026-01-01 00:00:00")
                .put("toDate", "2026-02-01 00:00:00").put("price", 10f).put("total", 10f);
        // PrivilegePurchaseAtv's address
        Map<String, String> reply = post("https://pay-service.example/DailyAccountService/pay/submit_order", order);
        assertEquals("OK", reply.get("result"));
        assertEquals("AliPay", reply.get("payMethod"));
        assertNotEquals("NotNeedPay", reply.get("orderInfo"));
        // The order just submitted is the last one in the server's list.
        Order stored = server.orders.get(server.orders.size() - 1);
        assertFalse(stored.paid);

        Map<String, String> params = new HashMap<>();
        params.put("uT", token);
        JSONArray privileges = new JSONArray(NetWorkManager.getRequest().getPrivileges(params)
                .blockingFirst().get("privileges"));
        // An empty toDate on every privilege means submitting the order granted nothing.
        for (int i = 0; i < privileges.length(); i++) {
            assertEquals("", privileges.getJSONObject(i).getString("toDate"));
        }

        // OnePurchaseAtv's address
        Map<String, String> cancel = post("https://service.example/DailyAccountService/pay/cancel_order",
                new JSONObject().put("uT", token).put("payMethod", "AliPay").put("orderInfo", reply.get("orderInfo")));
        assertEquals("OK", cancel.get("result"));
        // Cancelling marks the stored order cancelled and leaves it unpaid.
        assertTrue(stored.cancelled);
        assertFalse(stored.paid);
    }

    /** 服务器接了连接却一直不回话：请求到时结束并返回""，不一直等下去 */
    @Test
    public void aServerThatNeverAnswersEndsTheRequest() throws Exception {
        // Saved here and put back in finally, so tests that run after this one reach the test
        // server again.
        String saved = System.getProperty("server.url");
        // Port 0 picks a free port, and the socket accepts connections at the system level, but
        // the test never reads or writes on them, so the request gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("server.url", "http://127.0.0.1:" + silent.getLocalPort());
            // Runs on another thread so that get with a 30-second limit bounds the test: if
            // HttpTool never gave up, get would throw a TimeoutException instead of the test
            // hanging.
            Future<String> reply = Executors.newSingleThreadExecutor().submit(
                    () -> HttpTool.postRequestJSON(HttpTool.REQUEST_URL_USER_LOGIN, new JSONObject()));
            // An empty string is what HttpTool is expected to return once its own timeout ends the
            // request.
            assertEquals("", reply.get(30, TimeUnit.SECONDS));
        } finally {
            System.setProperty("server.url", saved);
        }
    }
}
