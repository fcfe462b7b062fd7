/*
 * Builds an OkHttp request through chained setters and sends it either synchronously or
 * asynchronously. Headers go straight onto a Request.Builder, query params go into an
 * insertion-ordered map, and the url and cookie checks are stored as ValidateArgs that run only
 * when the request is sent. execute and enqueue first run every validator, then build the request
 * from the subclass's method() and body(listener), and send it through the OkHttpClient taken from
 * the HttpClient registered with InternalJim. When a Converter is given it turns the Response into
 * the result, using the shared HttpContext; without one the raw Response is passed on. The url
 * validator is kept at index 0 because the cookie validator reads the url from that slot.
 */
package com.ixlaren.http.request;

import com.ixlaren.InternalJim;
import com.ixlaren.api.ActionListener;
import com.ixlaren.http.Cancelable;
import com.ixlaren.http.Converter;
import com.ixlaren.http.HttpClient;
import com.ixlaren.http.HttpContext;
import com.ixlaren.http.TypeFinder;
import com.ixlaren.http.Utils;
import com.ixlaren.http.ValidateArgs;
import com.ixlaren.http.convert.OkCancelableAdapter;
import com.ixlaren.http.convert.TypeRegister;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * T is the concrete subclass, so every setter can return (T) this and calls can be chained without
 * casts.
 */
public abstract class BaseRequest<T extends BaseRequest<T>> {

    protected Request.Builder mRequestBuilder;
    /**
     * A LinkedHashMap keeps params in the order they were added; GetRequest and BodyRequest encode
     * them in that order.
     */
    protected Map<String, Object> mQueryParams;
    /**
     * Holds per-request state that is handed to converters and progress callbacks, such as the
     * progress strategy and download params.
     */
    protected HttpContext mHttpContext;

    /**
     * Checks that are deferred until send time and run in list order by validateParams.
     */
    protected List<ValidateArgs> mValidateArgs;

    /**
     * Kept so that a later url() call can remove the earlier url validator instead of stacking a
     * second one.
     */
    private ValidateArgs<String> mUrlArgs;

    private OkHttpClient mOkHttpClient;

    protected BaseRequest() {
        mRequestBuilder = new Request.Builder();
        mValidateArgs = new ArrayList<>();
        // The client comes from the HttpClient instance held by InternalJim, so every request
        // built here shares its settings, including the cookie jar.
        HttpClient httpClient = InternalJim.getInstance().getInstance(HttpClient.class);
        mOkHttpClient = httpClient.getClient();
        mQueryParams = new LinkedHashMap<>();
        mHttpContext = new HttpContext();
    }

    /**
     * 添加请求头
     *
     * @param key   请求头的key
     * @param value 请求头的value
     */
    public T addHeader(String key, String value) {
        // Appends the header, so repeated keys produce several values; header() replaces them
        // instead.
        mRequestBuilder.addHeader(key, value);
        return (T) this;
    }

    public T header(String name, String value) {
        mRequestBuilder.header(name, value);
        return (T) this;
    }

    /**
     * Entries with null values are skipped, and each remaining value is sent as its toString().
     */
    public T headers(Map<String, Object> header) {
        if (header != null) {
            for (String key : header.keySet()) {
                Object val = header.get(key);
                if (val != null) {
                    addHeader(key, val.toString());
                }
            }
        }
        return (T) this;
    }


    /**
     * 添加请求参数
     *
     * @param key   参数的key
     * @param value 参数的value
     */
    public T addParam(String key, Object value) {
        // Null values are dropped silently, so a param with an existing key is never removed this
        // way.
        if (value != null) {
            mQueryParams.put(key, value);
        }
        return (T) this;
    }

    /**
     * Unlike addParam, this clears all earlier params first, so the map ends up with only this
     * one; a null value leaves the map unchanged.
     */
    public T param(String key, String value) {
        if (value != null) {
            mQueryParams.clear();
            addParam(key, value);
        }
        return (T) this;
    }

    public T params(Map<String, ?> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                final Object value = map.get(key);
                addParam(key, value);
            }
        }
        return (T) this;
    }

    public T pcStrategy(ProgressCallback.Strategy strategy) {
        mHttpContext.setProgressCallbackStrategy(strategy);
        return (T) this;
    }

    /**
     * The url is only parsed when the validator runs at send time, so a bad url shows up as
     * IllegalArgumentException from execute or as onFailure from enqueue.
     */
    public T url(final String url) {
        mValidateArgs.remove(mUrlArgs);
        mUrlArgs = new ValidateArgs<String>() {
            @Override
            public void validate(String validate) throws IllegalArgumentException {
                if (validate != null) {
                    HttpUrl httpUrl = HttpUrl.parse(validate);
                    if (httpUrl != null) {
                        mRequestBuilder.url(httpUrl);
                        return;
                    }
                }
                throw new IllegalArgumentException("illegal url: " + validate);
            }

            @Override
            public String get() {
                return url;
            }
        };
        // Inserted at index 0 because the tempCookies validator reads the url from
        // mValidateArgs.get(0); url() must therefore be called before sending.
        mValidateArgs.add(0, mUrlArgs);
        return (T) this;
    }

    /**
     * Null or empty maps add no validator. Otherwise the cookies are applied at send time against
     * the host of the url set by url().
     */
    public T tempCookies(final Map<String, String> cookies) {
        if ((cookies == null || cookies.isEmpty())) {
            return (T) this;
        }
        mValidateArgs.add(new ValidateArgs<Map<String, String>>() {
            @Override
            public void validate(Map<String, String> validates) throws IllegalArgumentException {
                ValidateArgs<String> urlArgs = mValidateArgs.get(0);
                HttpUrl url = HttpUrl.parse(urlArgs.get());
                if (url == null) {
                    throw new IllegalArgumentException("validate cookie failed, illegal request url..");
                }
                if (validates != null) {
                    CookieJar
                            cookieJar = mOkHttpClient.cookieJar();
                    // When the client's jar is null or the shared CookieJar.NO_COOKIES, the cookies
                    // go straight into a Cookie header. Otherwise they are saved into the jar for
                    // this url.
                    if (cookieJar == null || cookieJar == CookieJar.NO_COOKIES) {
                        // Example: {a=1, b=2} becomes a single header "Cookie: a=1; b=2".
                        addHeader("Cookie", cookieHeader(listCookie(url, validates)));
                    } else {
                        cookieJar.saveFromResponse(url, listCookie(url, validates));
                    }
                }
            }

            @Override
            public Map<String, String> get() {
                return cookies;
            }
        });
        return (T) this;
    }

    /**
     * Each cookie takes its domain from the request host and keeps the builder's other defaults;
     * the order follows the map's own iteration order.
     */
    private List<Cookie> listCookie(HttpUrl httpUrl, Map<String, String> cookies) {
        List<Cookie> result = new ArrayList<>();
        if (cookies != null && !cookies.isEmpty()) {
            for (String key : cookies.keySet()) {
                Cookie cookie = new Cookie.Builder()
                        .name(key)
                        .value(cookies.get(key))
                        .domain(httpUrl.host())
                        .build();
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Joins the pairs as name=value separated by "; "; an empty list yields an empty string.
     */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    public T tag(Object tag) {
        mRequestBuilder.tag(tag);
        return (T) this;
    }

    protected abstract String method();

    /**
     * Stops at the first validator that throws, so later validators (and any headers they would
     * add) are skipped.
     */
    protected void validateParams() throws IllegalArgumentException {
        for (ValidateArgs validateArg : mValidateArgs) {
            validateArg.validate(validateArg.get());
        }
    }

    /**
     * Returns no body by default; body-carrying subclasses override this, and DownloadRequest also
     * uses it to register download progress.
     */
    protected <R> RequestBody body(ActionListener<R> listener) {
        return null;
    }

    /**
     * 通过get/post/put/delete等方式请求网络
     */
    public <R> R execute(Converter<Response, R> converter) throws IOException, IllegalArgumentException {
        validateParams();
        // Passes a null listener, so neither upload nor download progress is wired up on this
        // path.
        Request request = mRequestBuilder.method(method(), body(null)).build();
        Call call = mOkHttpClient.newCall(request);
        Response acResponse = call.execute();
        R result;
        if (converter != null) {
            result = converter.convert(acResponse, mHttpContext);
        } else {
            // An unchecked cast; the caller must expect R to be Response.
            result = (R) acResponse;
        }
        return result;
    }

    /**
     * 发送网络
     */
    public <R> R execute(Converter<Response, R> converter, ActionListener<R> listener)
            throws IOException, IllegalArgumentException {
        validateParams();
        // Same as the single-argument execute, except that the listener is handed to body() so
        // progress callbacks can be attached; the result is still returned directly.
        Request request = mRequestBuilder.method(method(), body(listener)).build();
        Call call = mOkHttpClient.newCall(request);
        Response acResponse = call.execute();
        R result;
        if (converter != null) {
            result = converter.convert(acResponse, mHttpContext);
        } else {
            result = (R) acResponse;
        }
        return result;
    }

    public <R> Cancelable enqueue(final Converter<Response, R> converter,
                                  final ActionListener<R> listener) {
        // Validation errors are reported to the listener instead of being thrown, and
        // Cancelable.EMPTY is returned because no call was made.
        try {
            validateParams();
        } catch (Throwable ex) {
            listener.onFailure(ex);
            return Cancelable.EMPTY;
        }
        Request request = mRequestBuilder.method(method(), body(listener)).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Errors from converting the response, or thrown by the listener itself, are
                // routed to onFailure; anything that is not already an IOException is wrapped in
                // one.
                try {
                    if (converter != null) {
                        listener.onResponse(converter.convert(response, mHttpContext));
                    } else {
                        listener.onResponse((R) response);
                    }
                } catch (Throwable ex) {
                    IOException ioException = ex instanceof IOException ? (IOException) ex : new IOException(ex);
                    listener.onFailure(ioException);
                }
            }
        });
        // Wraps the OkHttp Call so that the caller can cancel the request while it is in flight.
        return new OkCancelableAdapter(call);
    }

    /**
     * Works out the result type from the listener: a TypeFinder supplies it directly; otherwise it
     * is read from the listener class's first generic parameter, which usually needs an anonymous
     * subclass to be present at runtime.
     */
    public <R> Cancelable enqueue(ActionListener<R> listener) {
        Type type;
        if (listener instanceof TypeFinder) {
            type = ((TypeFinder) listener).find();
        } else {
            type = Utils.getFirstParameterType(listener.getClass());
        }
        Cancelable cancelable;
        if (type == null) {
            listener.onFailure(new IOException("your listener is not support,you may want try pattern " +
                    "like :new yourListener(){}"));
            cancelable = Cancelable.EMPTY;
        } else {
            // The converter is looked up from TypeRegister by the resolved type.
            final Converter<Response, R> converter = TypeRegister.getTypeConverter(type);
            cancelable = enqueue(converter, listener);
        }
        return cancelable;
    }

    /**
     * RestFul请求类型
     */
    public enum HttpMethod {
        /**
         * get请求
         */
        GET,
        /**
         * post请求
         */
        POST,
        /**
         * head请求
         */
        HEAD,
        /**
         * put请求
         */
        PUT,
        /**
         * patch请求
         */
        PATCH,
        /**
         * delete请求
         */
        DELETE,
        /**
         * options
         */
        OPTIONS
    }
}
