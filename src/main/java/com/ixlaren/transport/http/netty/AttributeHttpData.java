/*
 * A plain name/value form field, tagged as an Attribute so body encoders can tell it apart from
 * file uploads. Both fields are fixed at construction.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.transport.http.HttpData;

public class AttributeHttpData implements HttpData<String> {
    private final String name;
    private final String value;

    public AttributeHttpData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public HttpDataType getHttpDataType() {
        return HttpDataType.Attribute;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String value() {
        return value;
    }
}
