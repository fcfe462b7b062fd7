/*
 * Base for services that call the CA host. It reads the user's access token and ticket from the
 * shared JimContext and the device MAC from Settings, and it builds CA URLs. Requests go through
 * the injected HttpClient. Each response is checked first at HTTP level, then as a JSON envelope
 * whose code must pass ServerCode.isSucceed, and only then is the caller's listener told of
 * success. Failures of the call itself go straight to the listener's onFailure.
 */
package com.ixlaren.oaoperation.service.impl;

import com.google.inject.Inject;
import com.ixlaren.JimServiceException;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JsonParameter;
import com.ixlaren.api.ServerCode;
import com.ixlaren.api.service.BaseService;
import com.ixlaren.context.JimContext;
import com.ixlaren.preferences.GeneralUrlProtocol;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpClient;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;

/**
 * 所有Cas的请求，都需要token字段
 *
 */
public class BaseCaHttpTokenService extends BaseService {

    @Inject
    HttpClient httpClient;
    @Inject
    JimContext jimContext;
    @Inject
    Settings settings;

    protected void appendToken(HttpRequest request) {
        // The token is sent as a request parameter named accessToken; when none is stored, an
        // empty value is sent.
        request.addParameter("accessToken", getToken());
    }

    protected String getToken() {
        // A missing attribute becomes an empty string, so callers never receive null; getTicket
        // below follows the same rule.
        String caToken = jimContext.getAttribute("user.caAccessToken", String.class);
        if (caToken == null) {
            caToken = "";
        }
        return caToken;
    }

    protected String getTicket() {
        String ticket = jimContext.getAttribute("user.ticket", String.class);
        if (ticket == null) {
            ticket = "";
        }
        return ticket;
    }

    protected String getMac() {
        return settings.driveInfo().mac();
    }

    protected String buildCaUrlWithSuffix(String suffix) {
        return GeneralUrlProtocol.appCAHostPlusRelativeURL(suffix);
    }

    /**
     * 执行请求方法,当返回数据为空的时候，调用此请求 会忽略响应体
     *
     * @param request
     */
    protected Call doNoneResponseRequest(HttpRequest request, ActionListener<Boolean> listener) {
        Call call = httpClient.newCall(request);
        call.execute(new ActionListener<HttpResponse>() {
            @Override
            public void onResponse(HttpResponse response) {
                // The parsed body is discarded. This call only throws when the HTTP status or the
                // server code reports failure, and in that case onResponse(true) is skipped.
                doParseHttpServerResponse(response);
                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(e);
            }
        });
        return call;
    }

    /**
     * 根据请求参数来处理返回
     *
     * @param response
     */
    protected JsonParameter doParseHttpServerResponse(HttpResponse response) throws JimServiceException {
        // An HTTP-level failure carries the HTTP status code and the raw body text, and is raised
        // before any JSON parsing is tried.
        if (!response.isSuccess()) {
            throw new JimServiceException(response.getCode(), response.content());
        }
        JsonParameter jsonParameter = new JsonParameter();
        jsonParameter.fromJsonObject(response.toJson());
        String code = jsonParameter.getCode();
        String msg = jsonParameter.getMsg();
        // This is the server's business code from the JSON body, not the HTTP status; a failing
        // code throws with the server's message.
        if (!ServerCode.isSucceed(code)) {
            throw new JimServiceException(code, msg);
        }
        return jsonParameter;
    }

    /**
     * 执行请求 并转换为对应的实体
     *
     * @param request
     */
    protected <T> Call requestAsClz(HttpRequest request, ActionListener<T> listener, Class<T> clz) {
        Call call = httpClient.newCall(request);
        call.execute(new ActionListener<HttpResponse>() {
            @Override
            public void onResponse(HttpResponse response) {
                JsonParameter jsonParameter = doParseHttpServerResponse(response);
                // The whole parsed envelope is converted to clz by JsonParameter.asClass and
                // handed to the listener; an exception during parsing means the listener is not
                // called.
                listener.onResponse(jsonParameter.asClass(clz));
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(e);
            }
        });
        return call;
    }
}
