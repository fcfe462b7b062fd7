package com.ixlaren.http.convert;

import com.ixlaren.common.util.Attributes;

/**
 * A converted response body together with the call's attributes (the response headers among
 * them).
 */
public class AttributeModel<R> {

    private final R model;
    private final Attributes attributes;

    public AttributeModel(R model, Attributes attributes) {
        this.model = model;
        this.attributes = attributes;
    }

    public R getModel() {
        return model;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
