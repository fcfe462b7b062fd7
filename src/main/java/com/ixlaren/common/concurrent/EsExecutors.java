/*
 * Builds thread factories whose threads are daemons, numbered per factory.
 */
package com.ixlaren.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories of the SDK.
 */
public final class EsExecutors {

    private EsExecutors() {
    }

    /**
     * Daemon threads named "prefix[n]".
     */
    public static ThreadFactory daemonThreadFactory(final String namePrefix) {
        // Each call gets its own counter, so numbering restarts at 1 per factory; with prefix
        // "io", the first thread is "io[1]".
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, namePrefix + "[" + count.incrementAndGet() + "]");
                // Daemon threads do not keep the JVM running by themselves.
                t.setDaemon(true);
                return t;
            }
        };
    }
}
