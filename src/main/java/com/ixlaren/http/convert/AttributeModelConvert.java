/*
 * Converts a response into a value plus its attributes: the value comes from the converter
 * registered in TypeRegister for the subclass's first type argument, and the response headers are
 * then added to the same attributes object. A subclass without a registered converter fails with
 * IOException.
 */
package com.ixlaren.http.convert;

import com.ixlaren.common.util.Attributes;
import com.ixlaren.http.Converter;
import com.ixlaren.http.Utils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class AttributeModelConvert<R> extends ResponseConvert<AttributeModel<R>> {

    @Override
    public AttributeModel<R> doConvert(Response response, Attributes attributes) throws IOException {
        Converter<Response, R> converter = getModelConvert();
        R convert = converter.convert(response, attributes);
        // Headers are attached after the inner converter runs, as a map from each header name to
        // all its values.
        attributes.setAttribute(response.headers().toMultimap());
        return new AttributeModel<R>(convert, attributes);
    }

    /**
     * The type comes from Utils.getFirstParameterType on the runtime class; a null type or an
     * unregistered one ends in the IOException below.
     */
    public Converter<Response, R> getModelConvert() throws IOException {
        Type type = Utils.getFirstParameterType(getClass());
        if (type != null) {
            Converter<Response, ?> converter = TypeRegister.getTypeConverter(type);
            if (converter != null) {
                return (Converter<Response, R>) converter;
            }
        }
        throw new IOException("could not find convert for clz: " + getClass().getName());
    }
}
