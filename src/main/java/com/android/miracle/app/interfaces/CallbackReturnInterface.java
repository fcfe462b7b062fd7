/*
 * Like CallbackInterface, but it returns an Object that callers must cast themselves.
 */
package com.android.miracle.app.interfaces;

/**
 * 带返回值的通用回调
 */
public interface CallbackReturnInterface {
    Object onCallback(Object... objects);
}
