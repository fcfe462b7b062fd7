/*
 * A named, typed value tagged with one of the three kinds in HttpDataType.
 */
package com.ixlaren.transport.http;

public interface HttpData<T> {

    HttpDataType getHttpDataType();

    String name();

    T value();

    enum HttpDataType {
        Attribute, FileUpload, InternalAttribute
    }
}
