/*
 * Holds one lazily created, process-wide four-thread executor for background tasks.
 */
package com.minolia.zwflib.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool that runs the app's background tasks.
 */
public class ThreadPoolUtils {
    public static ThreadPoolUtils instance = null;

    /**
     * Core and maximum size are both 4 and the queue is unbounded, so at most four tasks run at
     * once and the rest wait in the queue rather than being rejected.
     */
    public final ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static synchronized ThreadPoolUtils getInstance() {
        if (instance == null) {
            instance = new ThreadPoolUtils();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
