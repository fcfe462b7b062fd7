/*
 * Creates calls that all share one event loop group, one set of settings, one event manager and
 * one in-memory cookie jar. So every call loads its cookies from the same store, and the event
 * loop threads serve every connection the client opens.
 */
package com.ixlaren.transport.http.netty;

import com.google.inject.Inject;
import com.ixlaren.event.EventManager;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpClient;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.cookie.CookieJar;
import com.ixlaren.transport.http.cookie.CookieJarImpl;
import com.ixlaren.transport.http.cookie.MemoryCookieStore;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 *
 * 步骤一：创建一个事件循环，用于通道工作
 * 步骤二：创建一个Bootstrap，用于设置一些初始化参数
 * 步骤三：调用bootstrap.group(eventLoopGroup)，这样就把事件循环和Bootstrap绑定了
 * 步骤四：指定将要创建的channel类型(IO操作类型)
 * 步骤五：指定channel用到的事件(回调)处理器
 * 步骤六：在完成初始化后，调用bootstrap.connect创建channel
 */
public class NettyHttpClient implements HttpClient {
    /*
     * netty http client相关配置
     */
    public static final String TRANSPORT_NETTY_HTTP_BOOS_COUNT = "transport.netty.http.boss_count";
    public static final String TRANSPORT_NETTY_HTTP_COOKIE_JAR = "transport.netty.http.cookie_jar";

    private final EventLoopGroup eventLoopGroup;
    private final EventManager eventManager;
    private final Settings settings;
    private final CookieJar cookieJar;

    @Inject
    public NettyHttpClient(Settings settings, EventManager eventManager) {
        //Netty处理TCP连接的线程数量，默认为CPU核心数量2倍
        int bossCount = settings.getInt(TRANSPORT_NETTY_HTTP_BOOS_COUNT, 0);
        this.eventLoopGroup = new NioEventLoopGroup(bossCount);
        this.eventManager = eventManager;
        this.settings = settings;
        this.cookieJar = new CookieJarImpl(new MemoryCookieStore());
    }

    @Override
    public Call newCall(HttpRequest request) {
        // Each request gets a new call object, and that call can be executed only once.
        return new NettyHttpCall(eventLoopGroup, request, eventManager, settings,cookieJar);
    }
}
