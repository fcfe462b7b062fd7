/*
 * Declares how MethodInterceptor hooks are added to and removed from an invocation chain.
 */
package com.ixlaren.interceptors;

public interface IInvokeInterceptor {

    void addInterceptor(MethodInterceptor interceptor);

    void removeInterceptor(MethodInterceptor interceptor);
    
}
