/*
 * Creates one executor per name on first request and keeps it in a map, so every caller of a name
 * shares its threads. "fixed" gets a fixed pool of max(2, processor count) threads. Every other
 * name, "generic" and "scaling" included, gets a cached pool. Threads come from a daemon factory
 * named "jim-" plus the pool name, and no method here shuts a pool down.
 */
package com.ixlaren.threadPool;

import com.google.inject.Singleton;
import com.ixlaren.common.concurrent.EsExecutors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's named executors: "generic" and "scaling" grow as needed, "fixed" has a bounded number
 * of threads; any other name gets its own cached pool.
 */
@Singleton
public class ThreadPool {

    public static final String GENERIC = "generic";
    public static final String FIXED = "fixed";
    public static final String SCALING = "scaling";

    private final Map<String, ExecutorService> executors = new ConcurrentHashMap<>();

    public ExecutorService generic() {
        return executor(GENERIC);
    }

    public ExecutorService fixed() {
        return executor(FIXED);
    }

    public ExecutorService executor(String name) {
        ExecutorService executor = executors.get(name);
        if (executor == null) {
            // The lock-free get serves names that already exist. The second get under the lock
            // stops two threads that both missed from creating two pools for one name.
            synchronized (executors) {
                executor = executors.get(name);
                if (executor == null) {
                    if (FIXED.equals(name)) {
                        // e.g. 2 threads on a single-core device, 8 on an eight-core one.
                        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
                                EsExecutors.daemonThreadFactory("jim-" + name));
                    } else {
                        executor = Executors.newCachedThreadPool(EsExecutors.daemonThreadFactory("jim-" + name));
                    }
                    executors.put(name, executor);
                }
            }
        }
        return executor;
    }
}
