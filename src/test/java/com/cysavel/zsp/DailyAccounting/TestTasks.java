/*
 * Helpers that the Robolectric tests share for crossing threads. disk runs work on the app's disk
 * executor and blocks the test thread for its result. diskAndDrain and idle alternate between that
 * executor and the main looper. waitFor and await poll the main looper for at most 500 rounds of
 * 10 ms. The remaining helpers build unsaved day book entries and read texts.
 */
package com.cysavel.zsp.DailyAccounting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** 测试用: 应用的磁盘线程和主线程上的任务, 以及测试里常用的账目和界面文字. */
public final class TestTasks {

    /** 在应用的磁盘线程上执行并等待结果（Room 不许在主线程上访问数据库） */
    public static <T> T disk(Callable<T> call) throws Exception {
        // Carries the result or the thrown error from the disk thread back to the caller, so a
        // failure reaches get as an ExecutionException.
        CompletableFuture<T> f = new CompletableFuture<>();
        ((DaApplication) RuntimeEnvironment.getApplication()).getAppExecutors().diskIO().execute(() -> {
            try {
                f.complete(call.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        // Throws TimeoutException after 20 seconds rather than blocking forever.
        return f.get(20, TimeUnit.SECONDS);
    }

    /** 在磁盘线程执行并等待结果，再多轮排空磁盘→主线程→磁盘的链式任务（LiveData 的刷新要来回几次） */
    public static <T> T diskAndDrain(Callable<T> call) throws Exception {
        T result = disk(call);
        // Each of the three rounds runs pending main-thread messages, then queues a no-op disk
        // task and waits for it.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            disk(() -> null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    public static void idle() throws Exception {
        diskAndDrain(() -> null);
    }

    /** 让主线程处理消息, 直到条件成立(后台任务和网络请求在别的线程上) */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits about five seconds at most, and the final idle and assert make a condition that
        // never holds fail the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Observes a LiveData and runs the main looper until a value passes the check. */
    @SuppressWarnings("unchecked")
    public static <T> T await(LiveData<?> data, Predicate<T> check) throws InterruptedException {
        // An observer keeps the LiveData active so that it produces values.
        data.observeForever(v -> { });
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check also sees null before any value arrives, so it must accept null.
            if (check.test((T) data.getValue())) {
                return (T) data.getValue();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no value from " + data);
    }

    public static DayBookEntity entry(int type, String category, double amount, Date when, String note, int bookId) {
        // Only sets fields; nothing is saved.
        DayBookEntity e = new DayBookEntity();
        e.setType(type);
        e.setCategory(category);
        e.setAmount(amount);
        e.setHappenDate(when);
        e.setNote(note);
        e.setAccountBookId(bookId);
        return e;
    }

    public static List<String> categories(List<DayBookEntity> rows) {
        List<String> ret = new ArrayList<>();
        for (DayBookEntity e : rows) {
            ret.add(e.getCategory());
        }
        return ret;
    }

    public static String text(View parent, int id) {
        // Throws if the id is not found or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
