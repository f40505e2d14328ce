/*
 * Eager singleton that hands runnables to the shared AsyncTask thread pool, so submitted tasks may
 * run at the same time and in no fixed order.
 */
package com.norvinor.library.util;

import android.os.AsyncTask;

/**
 * 在 AsyncTask 的线程池中执行任务
 */
public class AsyncTaskExecutorHelper {
    private static final AsyncTaskExecutorHelper instance = new AsyncTaskExecutorHelper();

    private AsyncTaskExecutorHelper() {
    }

    public static AsyncTaskExecutorHelper getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
