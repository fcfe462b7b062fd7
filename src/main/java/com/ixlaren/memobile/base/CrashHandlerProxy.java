/*
 * Wraps an existing uncaught-exception handler in a dynamic proxy. When an uncaught exception
 * arrives, the proxy first tries to show a loading-style dialog with a crash message and logs the
 * throwable, then forwards the same call to the wrapped handler. Every other method called on the
 * proxy is forwarded unchanged.
 */
package com.ixlaren.memobile.base;

import com.ixlaren.memobile.MyApplication;
import android.text.TextUtils;

import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.voiplib.manager.DialogManager;
import com.ixlaren.memobile.utils.log.VLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CrashHandlerProxy implements InvocationHandler {

    private Thread.UncaughtExceptionHandler baseCrashHandler;

    /**
     * Returns the proxy typed as the handler interface, so it can be installed in place of origin
     * and origin still runs after the extra steps.
     */
    public static Thread.UncaughtExceptionHandler newProxy(Thread.UncaughtExceptionHandler origin) {
        Class<Thread.UncaughtExceptionHandler> target = Thread.UncaughtExceptionHandler.class;
        return (Thread.UncaughtExceptionHandler)Proxy.newProxyInstance(target.getClassLoader(),
            new Class[] { target }, new CrashHandlerProxy(origin));
    }

    private CrashHandlerProxy(Thread.UncaughtExceptionHandler origin) {
        this.baseCrashHandler = origin;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Matches by method name only; for uncaughtException(Thread, Throwable) the throwable is
        // args[1].
        if (TextUtils.equals("uncaughtException", method.getName())) {
            try {
                CustomDialog dialog = DialogManager.buildLoadingDialog(MyApplication.myApplication,"程序崩溃了！");
                dialog.show();
            } catch (Throwable ignored) {
                // The dialog cannot be shown from this thread or context; carry on to the wrapped handler.
            }
            VLogger.e((Throwable)args[1], "CrashHandlerProxy handle unCatch exception!!!!");
        }
        // Runs for every method, including after the crash branch, so the wrapped handler still
        // receives the uncaught exception with the original arguments.
        return method.invoke(baseCrashHandler, args);
    }

}
