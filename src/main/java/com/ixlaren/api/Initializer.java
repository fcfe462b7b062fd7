package com.ixlaren.api;

/**
 * Sets up an object handed to it (fills a request, calls into a view).
 */
public interface Initializer<T> {

    void initialize(T t);
}
