/*
 * Declares only the callback interface that reports when a sync starts and when it finishes.
 */
package com.cysavel.zsp.DailyAccounting.user;

/**
 * 云同步状态的观察者：SyncUtils.cloudSync 在同步开始和结束时通知 Callback
 */
public class MySyncStatusObserver {

    public interface Callback {
        // 同步开始
        void onSyncsStarted();

        // 同步结束（无论成功与否）
        void onSyncsFinished();
    }
}
