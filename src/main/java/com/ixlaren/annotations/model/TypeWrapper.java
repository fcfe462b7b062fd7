/*
 * Captures the type argument of an anonymous subclass, which erasure hides from a plain instance.
 */
package com.ixlaren.annotations.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Keeps a generic type at run time: new TypeWrapper&lt;List&lt;X&gt;&gt;(){}.getType().
 */
public abstract class TypeWrapper<T> {

    protected final Type type;

    protected TypeWrapper() {
        Type superClass = getClass().getGenericSuperclass();
        // A raw anonymous subclass with no type argument throws ClassCastException here, because
        // its superclass is then not parameterized.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
