package com.cysavel.zsp.DailyAccounting;

import android.app.Application;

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
        DataRepository.resetInstance(mDatabase);
        mRepository = DataRepository.getInstance(mDatabase);
    }

    public AppExecutors getAppExecutors() {
        return mAppExecutors;
    }

    public DataRepository getRepository() {
        return mRepository;
    }

    // 调用方使用的其他名称，同上
    public AppExecutors getExecutors() { return mAppExecutors; }
    public AppExecutors a() { return mAppExecutors; }
    public DataRepository getDatabase() { return mRepository; }
    public DataRepository getDBHelper() { return mRepository; }
}
