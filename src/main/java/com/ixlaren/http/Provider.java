package com.ixlaren.http;

/**
 * Supplies a value when it is needed.
 */
public interface Provider<T> {

    T get();
}
