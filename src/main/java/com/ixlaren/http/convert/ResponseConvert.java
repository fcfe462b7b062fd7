/*
 * Template for response converters: convert first rejects failed or bodiless responses, then hands
 * off to doConvert, so subclasses can assume a successful response with a body.
 */
package com.ixlaren.http.convert;

import com.ixlaren.common.util.Attributes;
import com.ixlaren.http.Converter;

import java.io.IOException;

import okhttp3.Response;

/**
 * http response data convert
 */
public abstract class ResponseConvert<R> implements Converter<Response, R> {

    @Override
    public R convert(Response response, Attributes attributes) throws IOException {
        checkResponse(response);
        return doConvert(response, attributes);
    }

    protected void checkResponse(Response response) throws IOException {
        // Any code outside 200 to 299, for example 404, fails here before doConvert runs.
        if (!response.isSuccessful()) {
            throw new IOException("unexcepted response , code is: " + response.code());
        }
        if (response.body() == null) {
            throw new IOException("response can not bee null for current convert: " + getClass().getName());
        }
    }

    protected abstract R doConvert(Response response, Attributes attributes) throws IOException;
}
