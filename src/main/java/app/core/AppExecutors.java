/*
 * Bundles three executors so callers can send disk work, network work and main-thread callbacks to
 * fixed places instead of creating threads themselves. The three-argument constructor lets any
 * executors be injected, and the no-argument one supplies the defaults. The getters and the alias
 * methods below all return the same three fields.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public final Executor diskIo;
    public final Executor networkIo;
    public final Executor mainThread;

    public AppExecutors(Executor diskIo, Executor networkIo, Executor mainThread) {
        this.diskIo = diskIo;
        this.networkIo = networkIo;
        this.mainThread = mainThread;
    }

    public Executor getDiskIo() {
        return diskIo;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIo() {
        return networkIo;
    }

    // 调用方使用的其他名称，同上
    public Executor diskIO() { return diskIo; }
    public Executor getDiskIO() { return diskIo; }
    public Executor mainThread() { return mainThread; }
    public Executor networkIO() { return networkIo; }
    public Executor getNetworkIO() { return networkIo; }

    /**
     * Disk work gets a single thread, so disk tasks run one at a time in the order they were
     * submitted; network work gets a pool of up to three threads.
     */
    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // Posting to the main looper means the runnable runs on a later turn of the main loop,
            // even when execute is itself called on the main thread.
            handler.post(runnable);
        }
    }
}
