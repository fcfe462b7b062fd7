/*
 * One untyped varargs method; caller and callee must agree on argument order and types.
 */
package com.android.miracle.app.interfaces;

/**
 * 通用回调
 */
public interface CallbackInterface {
    void onCallback(Object... objects);
}
