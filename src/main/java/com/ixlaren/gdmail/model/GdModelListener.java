package com.ixlaren.gdmail.model;

import com.ixlaren.api.ActionListener;
import com.ixlaren.common.util.Attributes;
import com.ixlaren.http.convert.ResponseConvert;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns the mail server's answer into a {@link GdModel} and hands it to doConvert; what
 * doConvert returns goes to the caller's listener.
 */
public abstract class GdModelListener<T> extends ResponseConvert<T> {

    private final ActionListener<T> listener;

    public GdModelListener(ActionListener<T> listener) {
        this.listener = listener;
    }

    public ActionListener<T> getListener() {
        return listener;
    }

    @Override
    protected T doConvert(Response response, Attributes attributes) throws IOException {
        return doConvert(GdModel.parse(response.body().string()), attributes);
    }

    public abstract T doConvert(GdModel model, Attributes data) throws IOException;
}
