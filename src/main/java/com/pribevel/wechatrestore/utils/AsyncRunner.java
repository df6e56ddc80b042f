package com.pribevel.wechatrestore.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands results back to it.
 */
public class AsyncRunner {

    /**
     * One shared pool for every background task, so all pending work can be awaited in one place.
     * Idle threads are reclaimed after a minute.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs the task on a background thread. It must not touch views; use runOnMainThread for that.
     */
    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Posts the task to the main looper. It runs after the work already queued there, also when
     * called from the main thread.
     */
    public static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
