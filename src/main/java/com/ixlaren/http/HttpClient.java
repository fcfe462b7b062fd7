/*
 * Builds and holds one shared OkHttpClient whose limits and timeouts come from Settings, and
 * exposes hooks into the interceptors it installs. The constructor keeps references to the traffic
 * and method-replacing interceptors, so getTrafficInfo and the filter methods act on the same
 * instances that process every request. Cookies live in memory inside the client's cookie jar, and
 * clearCookieStore reaches them through that jar.
 */
package com.ixlaren.http;

import com.google.inject.Inject;
import com.ixlaren.common.concurrent.EsExecutors;
import com.ixlaren.common.unit.TimeValue;
import com.ixlaren.http.cookie.CookieJarImpl;
import com.ixlaren.http.cookie.CookieStore;
import com.ixlaren.http.cookie.MemoryCookieStore;
import com.ixlaren.http.interceptor.IllegalHostInterceptor;
import com.ixlaren.http.interceptor.LogInterceptor;
import com.ixlaren.http.interceptor.ReplaceHttpMethodInterceptor;
import com.ixlaren.http.interceptor.TrafficInterceptor;
import com.ixlaren.settings.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpClient {

    private OkHttpClient mOkClient;

    /**
     * Registered as a network interceptor, so it sees each request actually sent over the wire;
     * getTrafficInfo reads its records.
     */
    private TrafficInterceptor mTrafficInterceptor;

    private ReplaceHttpMethodInterceptor mReplaceHttpMethodInterceptor;

    @Inject
    public HttpClient(Settings settings) {
        // No core threads and an unbounded maximum: the SynchronousQueue holds no tasks, so each
        // call gets an idle thread or a new one, and idle threads exit after 60 seconds;
        // concurrency is bounded by the dispatcher limit set below.
        ExecutorService cachedThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                EsExecutors.daemonThreadFactory("jim[http]"));
        Dispatcher dispatcher = new Dispatcher(cachedThreadPool);
        // Default scales with CPUs, for example 4 available processors give 4 * 2 + 1 = 9
        // concurrent requests.
        int maxRequest = settings.getInt("http.maxRequest",Runtime.getRuntime().availableProcessors() * 2 + 1);
        mTrafficInterceptor = new TrafficInterceptor();
        mReplaceHttpMethodInterceptor = new ReplaceHttpMethodInterceptor();
        dispatcher.setMaxRequests(maxRequest);
        // Defaults are 10 seconds to connect and 15 seconds each to read and write unless the
        // settings override them.
        TimeValue connTime = settings.getAsTime("http.connect.timeout", TimeValue.timeValueSeconds(10));
        TimeValue readTime = settings.getAsTime("http.read.timeout", TimeValue.timeValueSeconds(15));
        TimeValue writeTime = settings.getAsTime("http.write.timeout", TimeValue.timeValueSeconds(15));
        // Application interceptors run in the order added: the method replacer first, then the
        // logger when enabled, then IllegalHostInterceptor, and only then the network-level
        // traffic interceptor.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().addInterceptor(mReplaceHttpMethodInterceptor)
                .dispatcher(dispatcher)
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                .addNetworkInterceptor(mTrafficInterceptor)
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(connTime.getDuration(), connTime.getTimeUnit())
                .writeTimeout(writeTime.getDuration(), writeTime.getTimeUnit())
                .readTimeout(readTime.getDuration(), readTime.getTimeUnit());
        // Logging is on unless "http.log" is explicitly false.
        boolean log = settings.getBoolean("http.log", true);
        if (log) {
            clientBuilder.addInterceptor(new LogInterceptor());
        }
        clientBuilder.addInterceptor(new IllegalHostInterceptor());
        mOkClient = clientBuilder.build();
    }

    public OkHttpClient getClient() {
        return mOkClient;
    }

    /**
     * Only a CookieJarImpl exposes its store, so with any other jar, or a null store, this call
     * does nothing.
     */
    public void clearCookieStore() {
        CookieJar cookieJar = mOkClient.cookieJar();
        if (cookieJar instanceof CookieJarImpl) {
            CookieStore cookieStore = ((CookieJarImpl) cookieJar).getCookieStore();
            if (cookieStore != null) {
                cookieStore.removeAll();
            }
        }
    }

    /**
     * Reads by removing, so the record for a traffic id is taken from the interceptor by the first
     * call.
     */
    public long[] getTrafficInfo(String trafficId) {
        return mTrafficInterceptor.removeTraffic(trafficId);
    }

    /**
     * Filters change the shared interceptor and so affect every later request made through this
     * client.
     */
    public void addReplaceHttpMethodFilter(ReplaceHttpMethodInterceptor.ReplaceHttpMethodFilter filter) {
        mReplaceHttpMethodInterceptor.addReplaceHttpMethodFilter(filter);
    }

    public void removeReplaceHttpMethodFilter(ReplaceHttpMethodInterceptor.ReplaceHttpMethodFilter filter) {
        mReplaceHttpMethodInterceptor.removeReplaceHttpMethodFilter(filter);
    }

}
