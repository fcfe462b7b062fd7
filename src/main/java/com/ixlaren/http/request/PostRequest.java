/*
 * Issues POST requests, with the body taken from BodyRequest.
 */
package com.ixlaren.http.request;

/**
 * post请求
 */
public class PostRequest extends BodyRequest<PostRequest> {

    @Override
    protected String method() {
        return HttpMethod.POST.name();
    }
}
