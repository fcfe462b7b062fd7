package com.ixlaren.memobile.utils;

import com.ixlaren.memobile.utils.log.VLogger;

import java.lang.reflect.Method;

/**
 * Calls methods by name on objects whose classes the app only knows at run time (plugin classes).
 */
public class Methods {

    /**
     * Calls receiver.methodName(args) where the method is declared on the receiver's class or a
     * superclass (any access); null parameterTypes / args mean none. Returns the method's result,
     * or null when the receiver is null, no such method exists or the call fails (logged).
     */
    public static Object invokeMethodR(Object receiver, Class<?>[] parameterTypes, String methodName, Object[] args) {
        if (receiver == null) {
            return null;
        }
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        for (Class<?> clz = receiver.getClass(); clz != null; clz = clz.getSuperclass()) {
            try {
                Method method = clz.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(receiver, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                VLogger.e(e, "invoke " + methodName + " failed on " + receiver.getClass().getName());
                return null;
            }
        }
        return null;
    }
}
