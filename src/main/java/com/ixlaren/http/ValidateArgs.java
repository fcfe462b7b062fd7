package com.ixlaren.http;

/**
 * An argument of a request, checked and applied just before the request is built.
 */
public interface ValidateArgs<T> {

    void validate(T validate) throws IllegalArgumentException;

    T get();
}
