package com.cysavel.zsp.DailyAccounting;

import android.app.Application;

import app.core.AppExecutors;

/**
 * 应用入口：创建并持有全局共享的对象
 */
public class DaApplication extends Application {

    private AppExecutors mAppExecutors;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppExecutors = new AppExecutors();
    }

    public AppExecutors getAppExecutors() {
        return mAppExecutors;
    }
}
