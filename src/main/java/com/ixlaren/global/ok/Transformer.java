/*
 * Converts a value of type T into R, with extra attributes available.
 */
package com.ixlaren.global.ok;

import com.ixlaren.common.util.Attributes;

public interface Transformer<T, R> {
    R transform(T from, Attributes attributes);
}
