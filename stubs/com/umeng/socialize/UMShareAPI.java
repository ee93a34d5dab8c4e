package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 替身: 代替友盟分享 SDK 的 com.umeng.socialize.UMShareAPI (该 SDK 在仓库中没有提供).
 * 这里没有第三方登录: 取用户信息和删除授权都在主线程上回报该平台不可用 (onError).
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
        reportNotAvailable(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportNotAvailable(platform, UMAuthListener.ACTION_DELETE, listener);
    }

    /** 没有第三方界面会返回结果, 所以这里无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void reportNotAvailable(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, action,
                    new UnsupportedOperationException(platform + " 登录不可用"));
        });
    }
}
