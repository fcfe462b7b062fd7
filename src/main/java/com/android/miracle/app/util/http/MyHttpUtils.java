/*
 * Sends GET or POST requests through xUtils HttpUtils, with timeouts and retry counts taken from
 * an HttpReq. Before sending, an optional global hook may change the request, the params are
 * serialized to JSON for the callbacks, and a disconnected network fails at once. GET puts the
 * params in the query string. POST form-encodes them, or, when a JSON body is used, sends that
 * body and moves the params to the URL. Results and failures reach HttpCallBackInterface together
 * with the params JSON, and the xUtils handler is stored back on the request.
 */
package com.android.miracle.app.util.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求（xUtils）：GET 参数拼在url上，POST 参数放在表单里（或整体作为JSON正文）
 */
public class MyHttpUtils {

    public static final String ENCODE_UTF8 = "UTF-8";

    /** 每个请求发出前调用，可加入公共参数 */
    private static CallbackInterface addParamsCallback = null;

    /**
     * The hook is a single static field; once set, it applies to every later request from any
     * caller.
     */
    public static void setAddParamsCallback(CallbackInterface callback) {
        addParamsCallback = callback;
    }

    /** 参数编码为 a=1&b=2 */
    public static String encodeParameters(Map<String, String> params, String enc) {
        StringBuilder sb = new StringBuilder();
        // A null map gives "". Pairs follow the map's iteration order, so {a:"x y"} gives "a=x+y",
        // and a null value gives "k=".
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), enc)).append('=')
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), enc));
            }
        } catch (UnsupportedEncodingException e) {
            // Only an unknown charset name reaches this point; UTF-8 is always supported.
            throw new IllegalArgumentException(enc, e);
        }
        return sb.toString();
    }

    public static void get(Context context, HttpReq req, HttpCallBackInterface<Object> callBack) {
        send(HttpRequest.HttpMethod.GET, context, req, callBack);
    }

    public static void post(Context context, HttpReq req, HttpCallBackInterface<Object> callBack) {
        send(HttpRequest.HttpMethod.POST, context, req, callBack);
    }

    private static void send(HttpRequest.HttpMethod method, Context context, final HttpReq req,
                             final HttpCallBackInterface<Object> callBack) {
        if (addParamsCallback != null) {
            // The hook runs first, so any params it adds appear both in the sent request and in
            // requestData.
            addParamsCallback.onCallback(req);
        }
        // The params are serialized once here, so every callback reports them as they were sent.
        final String requestData = req.getParams() == null ? "" : JSON.toJSONString(req.getParams());
        // When offline, the failure is reported on the calling thread with no start callback, and
        // no handler is stored on the request.
        if (!NetWorkUtils.getInstance(context).isConnected()) {
            if (callBack != null) {
                callBack.failedMessage(new IllegalAccessException("当前网络不可连接"), requestData);
            }
            return;
        }
        HttpUtils http = new HttpUtils(req.getConnectionTimeout());
        http.configSoTimeout(req.getReadTime());
        http.configRequestRetryCount(req.getTries());
        RequestParams params = new RequestParams(ENCODE_UTF8);
        String url = req.getUrl();
        Map<String, String> map = req.getParams();
        if (method == HttpRequest.HttpMethod.GET) {
            if (map != null && !map.isEmpty()) {
                // Appends with '?' or '&' depending on whether the URL already has a query, so
                // "p?x=1" plus {a:1} becomes "p?x=1&a=1".
                url += (url.indexOf('?') == -1 ? "?" : "&") + encodeParameters(map, ENCODE_UTF8);
            }
        } else if (req.isUseBodyParams()) {
            // 正文为JSON，其它参数拼在url上
            params.addHeader("Content-Type", "application/json;charset=UTF-8");
            // The JSON body comes from getBodyJsonStringParams, separately from the params map,
            // which goes to the URL below.
            params.setBodyEntity(new StringEntity(req.getBodyJsonStringParams(), ENCODE_UTF8));
            if (map != null && !map.isEmpty()) {
                url += (url.indexOf('?') == -1 ? "?" : "&") + encodeParameters(map, ENCODE_UTF8);
            }
        } else if (map != null) {
            // Plain form POST: each map entry becomes one form field.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Map<String, List<String>> arrayParams = req.getArrayParams();
        // Array params are dropped when a JSON body is used. Otherwise each list value is added
        // under the same key, giving repeated keys such as k=a&k=b.
        if (arrayParams != null && !req.isUseBodyParams()) {
            for (Map.Entry<String, List<String>> entry : arrayParams.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    if (method == HttpRequest.HttpMethod.GET) {
                        params.addQueryStringParameter(entry.getKey(), value);
                    } else {
                        params.addBodyParameter(entry.getKey(), value);
                    }
                }
            }
        }
        HttpHandler<Object> handler = http.send(method, url, params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.startConnection();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (callBack != null) {
                    callBack.handlerData(responseInfo.result, requestData);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (callBack != null) {
                    callBack.failedMessage(error, requestData);
                }
            }
        });
        // The handler is stored on the request so that the request in flight can be reached later,
        // for example to cancel it.
        req.setHttpHandler(handler);
    }
}
