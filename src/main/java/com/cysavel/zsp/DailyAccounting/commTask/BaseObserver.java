/*
 * Adapts RxJava's Observer so that subclasses implement only onHandleResult for each item, plus
 * onComplete and onError, which stay abstract here. Subscription handles are ignored.
 */
package com.cysavel.zsp.DailyAccounting.commTask;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";
    protected Context mContext;

    public BaseObserver(Context mContext) {
        // Keeps the application context, not the one passed in.
        this.mContext = mContext.getApplicationContext();
    }

    @Override
    public void onSubscribe(Disposable d) { }

    @Override
    public void onNext(T data) {
        onHandleResult(data);
    }

    public abstract void onHandleResult(T data);
}
