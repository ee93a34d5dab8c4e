package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.UMShareAPI (该 SDK 在仓库中没有提供).
 * 第三方登录不连任何平台: 取用户信息在主线程上回报 (onComplete) 本机上该平台的用户, 即 uid
 * (第一次取时生成, 存在本机, 以后每次相同) 和名字; 删除授权也在主线程上回报完成.
 */
public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        SharedPreferences users = activity.getSharedPreferences("umeng_socialize_users", Context.MODE_PRIVATE);
        String uid = users.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            users.edit().putString(platform.name(), uid).apply();
        }
        Map<String, String> info = new HashMap<>();
        info.put("uid", uid);
        info.put("name", platform.getShowWord() + "用户" + uid.substring(0, 6));
        report(platform, UMAuthListener.ACTION_GET_PROFILE, listener, info);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // The stored uid is kept and nothing is revoked, so the next getPlatformInfo reports the
        // same user, unlike Umeng's SDK, which deletes the saved authorization.
        report(platform, UMAuthListener.ACTION_DELETE, listener, new HashMap<>());
    }

    /** 没有第三方界面会返回结果, 所以这里无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void report(SHARE_MEDIA platform, int action, UMAuthListener listener, Map<String, String> data) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, action, data);
        });
    }
}
