/*
 * Returns the whole response body as a string, reading it fully into memory.
 */
package com.ixlaren.http.convert;

import com.ixlaren.common.util.Attributes;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * response to string data.
 */
public class StringConvert extends ResponseConvert<String> {

    @Override
    public String doConvert(Response response, Attributes attributes) throws IOException {
        ResponseBody body = response.body();
        return body.string();
    }
}
