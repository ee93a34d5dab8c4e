/*
 * Static helpers that send the user token and client info to the storage and privilege endpoints
 * of Request, and handle each reply in an anonymous BaseObserver. Network work is subscribed on
 * the IO scheduler. Size results are delivered on the main thread, while privilege results stay on
 * IO. A used-size reply whose result is OK chains into requestUserPrivileges, which saves the
 * returned privileges string into preferences, so those two calls run in that order.
 */
package com.cysavel.zsp.DailyAccounting.commTask;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonTask {

    private static ArrayList<String> objectKeys;

    public static void calculateOssObjectsSize(final Context ctx, ArrayList<String> objectKeys,
            final CommResultListener listener) {
        Log.d("zsp", "calculateOssObjectsSize(ctx, objectKeys) in" );

        // A null or empty key list returns at once without calling the listener, so a caller
        // waiting on onComplete or onError gets no callback.
        if (objectKeys == null || objectKeys.size() == 0) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("uT", PreferenceAccessTools.getUserToken(ctx));
        map.put("uClient", BaseTools.getClientInfo(ctx));
        // The keys go into one field joined with commas, because the request body is a flat string
        // map.
        String[] arr = objectKeys.toArray(new String[0]);
        map.put("objectKeys", BaseTools.arrToStringWithSep(arr, ","));

        Observable<HashMap<String, String>> observable = NetWorkManager
                .getRequest().calculateOssObjectsSize(map);
        // Subscription is asynchronous: this method returns and logs its exit before any result
        // arrives. Each callback forwards to the listener only when one was given.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(ctx) {
            @Override
            public void onHandleResult(HashMap<String, String> data) {
                if (listener != null) {
                    listener.onHandleResult(data);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onError(throwable);
                }
            }
        });
        Log.d("zsp", "calculateOssObjectsSize(ctx, objectKeys) out" );
    }

    public static void calculateOssUsedSize(final Context ctx) {
        Log.d("zsp", "calculateOssUsedSize(ctx) in" );
        Map<String, String> map = new HashMap<>();
        map.put("uT", PreferenceAccessTools.getUserToken(ctx));
        map.put("uClient", BaseTools.getClientInfo(ctx));

        Observable<HashMap<String, String>> observable = NetWorkManager
                .getRequest().calculateOssUsedSize(map);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(ctx) {
            @Override
            public void onHandleResult(HashMap<String, String> data) {
                // Only a reply whose result entry is OK triggers a privilege refresh. Other
                // replies and errors end here, and the caller is told nothing.
                if (data != null && "OK".equals(data.get("result"))) {
                    CommonTask.requestUserPrivileges(ctx);
                }
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        Log.d("zsp", "calculateOssUsedSize(ctx) out" );
    }

    public static void requestUserPrivileges(final Context ctx) {
        Map<String, String> map = new HashMap<>();
        map.put("uT", PreferenceAccessTools.getUserToken(ctx));
        map.put("uClient", BaseTools.getClientInfo(ctx));

        Request api = NetWorkManager.getRequest();
        Observable<HashMap<String, String>> observable = api.getPrivileges(map);
        // Observed on IO rather than the main thread, so the preference write below runs off the
        // UI thread.
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new BaseObserver<HashMap<String, String>>(ctx) {
            @Override
            public void onHandleResult(HashMap<String, String> data) {
                if (data != null && "OK".equals(data.get("result"))) {
                    // The privileges entry is stored as received, without parsing.
                    String jsonString = data.get("privileges");
                    Log.d("zsp", "requestUserPrivileges: " + jsonString);
                    PreferenceAccessTools.setUserPrivileges(ctx, jsonString);
                }
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Callbacks for calculateOssObjectsSize, invoked on the main thread.
     */
    public interface CommResultListener {
        void onComplete();

        void onError(Throwable throwable);

        void onHandleResult(HashMap<String, String> data);
    }
}
