package com.ixlaren.http;

import com.ixlaren.common.util.Attributes;

import java.io.IOException;

/**
 * Turns an F into a T, with the attributes of the call.
 */
public interface Converter<F, T> {

    T convert(F from, Attributes attributes) throws IOException;
}
