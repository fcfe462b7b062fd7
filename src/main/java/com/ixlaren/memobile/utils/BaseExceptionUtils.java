/*
 * Installs a process-wide default uncaught-exception handler that only logs the throwable; the
 * class itself cannot be instantiated.
 */
package com.ixlaren.memobile.utils;

import com.ixlaren.mmutilitylayer.log.VLogger;

public class BaseExceptionUtils {

    public BaseExceptionUtils(){
        // Always throws, so the class is used only through its static method.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void getUncaughtException(){
        // Replaces any earlier default handler and does not pass the exception on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                VLogger.e(ex,"app崩溃...");
            }
        });
    }
}
