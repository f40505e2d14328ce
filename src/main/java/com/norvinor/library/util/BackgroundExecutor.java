/*
 * Eager singleton over one single-thread executor: every task, whether passed to execute or
 * submitted through getExecutor, runs one at a time on the same worker, in submission order.
 */
package com.norvinor.library.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器：单个工作线程，任务按提交顺序执行（按键的按下与抬起不会乱序）
 */
public class BackgroundExecutor {
    /**
     * Static and shared by every caller, so a slow task delays all tasks queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final BackgroundExecutor instance = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
