package com.ixlaren.http.request;

import com.ixlaren.http.ValidateArgs;

import okhttp3.HttpUrl;

/**
 * get请求类
 */
public class GetRequest extends DownloadRequest<GetRequest> {

    @Override
    protected String method() {
        return HttpMethod.GET.name();
    }

    @Override
    public GetRequest url(final String url) {
        mValidateArgs.add(0, new ValidateArgs<String>() {

            @Override
            public void validate(String validate) throws IllegalArgumentException {
                if (validate != null) {
                    HttpUrl httpUrl = HttpUrl.parse(validate);
                    if (httpUrl != null) {
                        HttpUrl.Builder newBuilder = httpUrl.newBuilder();
                        // Params are read when validation runs, so params added after url() are
                        // still included.
                        for (String key : mQueryParams.keySet()) {
                            Object value = mQueryParams.get(key);
                            if (value != null) {
                                newBuilder.addQueryParameter(key, value.toString());
                            }
                        }
                        mRequestBuilder.url(newBuilder.build());
                        return;
                    }
                }
                throw new IllegalArgumentException("illegal url : " + validate);
            }

            @Override
            public String get() {
                return url;
            }
        });
        return this;
    }
}
