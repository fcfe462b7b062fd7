// Stand-in for xUtils 2's HttpUtils: send/sendSync/download with RequestParams, handed on to OkHttp 3; callbacks come on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_POOL_SIZE = 3;
    /** Made at the first request, so that it trusts what the JVM's trust settings say by then. */
    private static OkHttpClient baseClient;

    private static synchronized OkHttpClient baseClient() {
        if (baseClient == null) {
            baseClient = new OkHttpClient();
        }
        return baseClient;
    }
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE,
            30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private int connectTimeout;
    private int soTimeout;
    private int retryCount = 3;
    private OkHttpClient client;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        this.connectTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        this.client = null;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        this.client = null;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = Math.max(0, count);
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            synchronized (EXECUTOR) {
                if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                } else {
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                }
            }
        }
        return this;
    }

    /**
     * In this stub the OkHttp client is built from the shared base client and rebuilt after a
     * timeout changes, while xUtils sends its requests with Apache HttpClient.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = baseClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(soTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /** Sends the request in the background; the result is the response body as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        HttpHandler<T> handler = new HttpHandler<T>(client(), EXECUTOR, retryCount, method, url, params, null, false, false, callBack);
        handler.start();
        return handler;
    }

    /** Sends the request on the calling thread; a status of 300 or more throws HttpException. */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        return new HttpHandler<Object>(client(), EXECUTOR, retryCount, method, url, params, null, false, false, null).execute();
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      RequestCallBack<File> callback) {
        return download(HttpRequest.HttpMethod.GET, url, target, params, autoResume, false, callback);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        return download(HttpRequest.HttpMethod.GET, url, target, params, autoResume, autoRename, callback);
    }

    /**
     * Saves the response body to target. With autoResume an existing target is continued with a
     * Range request; with autoRename the file takes the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("target may not be null");
        }
        HttpHandler<File> handler = new HttpHandler<File>(client(), EXECUTOR, retryCount, method, url, params, target,
                autoResume, autoRename, callback);
        handler.start();
        return handler;
    }
}
