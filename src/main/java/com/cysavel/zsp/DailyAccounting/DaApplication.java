/*
 * Application entry point: onCreate builds the process-wide executors, database and repository,
 * and the getters hand them out. The analytics and push SDK (UMConfigure, PushAgent) is
 * pre-initialized on every onCreate. Full initialization through initUmeng runs at once only when
 * PreferenceAccessTools reports that this is not the first open. Otherwise it waits for a later
 * call to initUmeng.
 */
package com.cysavel.zsp.DailyAccounting;

import android.app.Application;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.Log;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import app.core.AppExecutors;
import app.core.DataRepository;

import com.cysavel.zsp.DailyAccounting.persistence.DADatabase;

/**
 * 应用入口：创建并持有全局共享的对象（线程池、数据库、数据仓库）
 */
public class DaApplication extends Application {

    private AppExecutors mAppExecutors;
    private DADatabase mDatabase;
    private DataRepository mRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppExecutors = new AppExecutors();
        // 进程内只创建一次；宿主（Robolectric）在同一 JVM 中多次创建应用时，丢弃上一个应用的数据库
        DADatabase.instance = null;
        mDatabase = DADatabase.getInstance(this, mAppExecutors);
        // Order matters: the database must exist before the repository is reset and then fetched
        // with that same database.
        DataRepository.resetInstance(mDatabase);
        mRepository = DataRepository.getInstance(mDatabase);
        // 友盟：预初始化不采集信息，用户同意隐私协议后才正式初始化
        UMConfigure.preInit(this, BaseTools.getApplicationMetaData(this, "UMENG_APPKEY"),
                BaseTools.getApplicationMetaData(this, "UMENG_CHANNEL"));
        // On a first open only the pre-initialization above has run, so initUmeng must be called
        // later for statistics and push to start.
        if (!PreferenceAccessTools.isFirstOpenAppFlag(this)) {
            initUmeng();
        }
    }

    /** 友盟统计与推送的初始化（同意隐私协议之后） */
    public void initUmeng() {
        // Passes the same app key and channel meta-data as preInit, plus the message secret.
        UMConfigure.init(this, BaseTools.getApplicationMetaData(this, "UMENG_APPKEY"),
                BaseTools.getApplicationMetaData(this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE,
                BaseTools.getApplicationMetaData(this, "UMENG_MESSAGE_SECRET"));
        // Registration only logs the result; the device token is neither stored nor passed on
        // here.
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d("DaApplication", "push register ok: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.d("DaApplication", "push register failed: " + code + " " + msg);
            }
        });
    }

    public AppExecutors getAppExecutors() {
        return mAppExecutors;
    }

    public DataRepository getRepository() {
        return mRepository;
    }

    // 调用方使用的其他名称，同上
    public AppExecutors getExecutors() { return mAppExecutors; }
    public DataRepository getDBHelper() { return mRepository; }
}
