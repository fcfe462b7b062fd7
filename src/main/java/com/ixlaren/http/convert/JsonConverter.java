/*
 * Reads the whole response body as a string and parses it as JSON into the subclass's first type
 * argument, as found by Utils.getFirstParameterType, using GsonUtils.
 */
package com.ixlaren.http.convert;

import com.ixlaren.common.util.Attributes;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.http.Utils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract  class JsonConverter<R> extends ResponseConvert<R> {

    @Override
    public R doConvert(Response response, Attributes attributes) throws IOException {
        ResponseBody body = response.body();
        // string() loads the entire body into memory and closes it.
        String content = body.string();
        Type clz = Utils.getFirstParameterType(getClass());
        return GsonUtils.toClass(content, clz);
    }
}
