package com.cysavel.zsp.DailyAccounting.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.cysavel.zsp.DailyAccounting.TestServer;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** 测试用: 在服务器替身上注册一个用户, 像登录后那样保存 token 和特权. */
public final class LoggedIn {

    public static String login(String email) {
        TestServer.get();
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("uEm", Base64.encodeToString(email.getBytes(), Base64.NO_WRAP));
        params.put("uP", Base64.encodeToString("secret".getBytes(), Base64.NO_WRAP));
        params.put("uClient", BaseTools.getClientInfo(ctx));
        HashMap<String, String> r = NetWorkManager.getRequest().userRegister(params).blockingFirst();
        PreferenceAccessTools.setUserToken(ctx, r.get("token"));
        PreferenceAccessTools.setUserPrivileges(ctx, r.get("privileges"));
        return r.get("token");
    }

    /** 让主线程处理消息, 直到条件成立(后台任务和网络请求在别的线程上) */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
