/*
 * Stand-in for the Gensee SDK (not served by any registry): the shared worker pool.
 */
package com.gensee.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool ins = new ThreadPool();
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return ins;
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
