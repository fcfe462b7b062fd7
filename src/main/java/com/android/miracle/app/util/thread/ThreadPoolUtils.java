/*
 * Runs tasks on two process-wide executors: a fixed pool of five threads and a cached pool with no
 * thread limit.
 */
package com.android.miracle.app.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadPoolUtils {

    /**
     * At most five tasks run at once; further tasks wait in the executor's queue until a thread
     * frees up.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5);
    /**
     * Reuses an idle thread when one exists and otherwise creates a new one.
     */
    private static final ExecutorService COMMON_POOL = Executors.newCachedThreadPool();

    /** 在固定大小的线程池中执行 */
    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** 在通用（不限大小）的线程池中执行 */
    public static void executeCommonPool(Runnable runnable) {
        COMMON_POOL.execute(runnable);
    }
}
