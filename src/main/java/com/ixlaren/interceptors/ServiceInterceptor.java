/*
 * Runs registered MethodInterceptor hooks around an AOP Alliance method call. preHandle runs in
 * insertion order until one returns false, and only the hooks before that one are counted. The
 * call then proceeds either way. postHandle runs on the counted hooks after a normal return, and
 * afterCompletion runs on them in a finally block. An Exception from the call is rethrown wrapped
 * in JimException.
 */
package com.ixlaren.interceptors;

import com.ixlaren.JimException;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aopalliance.intercept.MethodInvocation;

/**
 * 接口方法调用拦截
 */

public class ServiceInterceptor implements IInvokeInterceptor {

    /**
     * Copy-on-write lets add and remove run while invoke iterates. Each of the three loops reads
     * its own snapshot, so a change mid-call can shift which hooks the counted prefix covers.
     */
    private final CopyOnWriteArrayList<MethodInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public Object invoke(MethodInvocation invocation) throws Throwable {

        final Method method = invocation.getMethod();
        final Object[] arguments = invocation.getArguments();

        int currentSucceedInterceptorNum = 0;
        //拦截器顺序由添加的前后所决定，这里表示，只有前面所有的拦截器全部通过，才执行后面的拦截器逻辑,
        //如果遇到某个拦截不通过，则，不再往后执行, 只算前面succeed的拦截器
        for (MethodInterceptor interceptor : interceptors) {

            if (!interceptor.preHandle(method, arguments)) {
                break;
            }
            currentSucceedInterceptorNum++;
        }

        Object ret = null;
        Exception exception = null;
        try{
            ret = invocation.proceed();
            int index = 0;
            for (MethodInterceptor interceptor : interceptors) {
                if (index < currentSucceedInterceptorNum){
                    interceptor.postHandle(method, arguments, ret);
                }
                index++;
            }

        }catch (Exception ex){
            // The try also covers postHandle, so an Exception from a postHandle is wrapped here as
            // well, and afterCompletion sees the wrapper. An Error skips this catch, and
            // afterCompletion then gets a null exception.
            exception = new JimException(ex);
            throw exception;
        }finally {
            int index = 0;
            for (MethodInterceptor interceptor : interceptors) {
                if (index < currentSucceedInterceptorNum){
                    interceptor.afterCompletion(method, arguments, ret, exception);
                }
                index++;
            }
        }

        return ret;
    }

    @Override
    public void addInterceptor(MethodInterceptor interceptor){
        interceptors.add(interceptor);
    }

    @Override
    public void removeInterceptor(MethodInterceptor interceptor){
        interceptors.remove(interceptor);
    }

}
