package com.ixlaren.memobile.event;

import com.ixlaren.memobile.utils.log.VLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands a server request that reached a presenter on to the presenter's own
 * handleServerRequest(ServerRequestAction), the handler name the app's subscribers use.
 */
public class EventAssistSupport {

    private static final String HANDLER = "handleServerRequest";

    /**
     * A presenter without such a handler ignores the request.
     */
    public static void serverSupport(Object presenter, ServerRequestAction requestAction) {
        if (presenter == null || requestAction == null) {
            return;
        }
        for (Class<?> clz = presenter.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            Method handler;
            try {
                handler = clz.getDeclaredMethod(HANDLER, ServerRequestAction.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                handler.setAccessible(true);
                handler.invoke(presenter, requestAction);
            } catch (IllegalAccessException e) {
                VLogger.e(e, "cannot hand " + requestAction.getRequestAction() + " to " + clz.getName());
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
            return;
        }
    }
}
