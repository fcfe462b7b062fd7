/*
 * Singleton action for HTTP client requests. INSTANCE carries the name httpClient, and newResponse
 * returns an HttpResponse built with null.
 */
package com.ixlaren.api.http.action;

import com.ixlaren.api.GenericAction;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;

/**
 * 负责http请求。
 * 
 */
public class HttpAction extends GenericAction<HttpRequest, HttpResponse>{

    public static final String NAME = "httpClient";
    
    public static final HttpAction INSTANCE = new HttpAction();
    
    /**
     * The constructor is private, so INSTANCE stays the only object of this class.
     */
    private HttpAction(){
        super(NAME);
    }
    
    @Override
    public HttpResponse newResponse() {
        return new HttpResponse(null);
    }
}
