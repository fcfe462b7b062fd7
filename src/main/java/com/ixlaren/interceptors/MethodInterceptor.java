package com.ixlaren.interceptors;

import java.lang.reflect.Method;

/**
 * Runs around an intercepted service call: preHandle may refuse the ones after it, postHandle sees
 * the result, afterCompletion always runs.
 */
public interface MethodInterceptor {

    boolean preHandle(Method method, Object[] arguments);

    void postHandle(Method method, Object[] arguments, Object result);

    void afterCompletion(Method method, Object[] arguments, Object result, Exception exception);
}
