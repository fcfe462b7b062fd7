package com.ixlaren.common;

/**
 * An enum constant with the code the server uses for it and a description.
 */
public interface BaseEnum<T> {

    T getCode();

    String getDesc();
}
