/*
 * Runs a single HTTP request over a new Netty connection. execute() makes sure the call is used
 * only once and that the URL is legal. It then hands the work to a new thread, which connects,
 * attaches stored cookies and writes the request head. For chunked multipart bodies, that thread
 * also streams the body and reports upload progress. Responses and failures arrive through
 * HttpMessageResponseHandler, which calls the listener; the blocking execute variants wait on a
 * future that this listener completes. Cancelling sets a flag and, once a channel exists, closes
 * it and reports a cancel failure.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.JimIllegalArgumentException;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.common.log.JimLog;
import com.ixlaren.common.unit.TimeValue;
import com.ixlaren.event.EventManager;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpCancelException;
import com.ixlaren.transport.http.HttpExecutedException;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpRequestException;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.HttpUrl;
import com.ixlaren.transport.http.ProgressListener;
import com.ixlaren.transport.http.cookie.Cookie;
import com.ixlaren.transport.http.cookie.CookieJar;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufHolder;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPromise;
import io.netty.channel.DefaultChannelProgressivePromise;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.multipart.HttpPostRequestEncoder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

public class NettyHttpCall implements Call {
    private HttpMessageResponseHandler handler;
    /**
     * Read by doExecute on the worker thread after connecting; volatile so that a cancel from the
     * caller's thread is seen there.
     */
    private volatile boolean isCancel;
    /**
     * Once true, every later execute call fails its listener with HttpExecutedException.
     */
    private volatile boolean isExecuted;
    private Channel channel = null;
    private final EventLoopGroup eventLoopGroup;
    private final HttpRequest request;
    private final EventManager eventManager;
    private Settings settings;
    /**
     * Read from transport.http.connect_timeout, defaulting to 10 seconds, and applied as
     * CONNECT_TIMEOUT_MILLIS in initChannel.
     */
    final TimeValue connectTimeout;
    private CookieJar cookieJar;

    public NettyHttpCall(EventLoopGroup eventLoopGroup, HttpRequest request, EventManager eventManager, Settings settings, CookieJar cookieJar) {
        this.eventLoopGroup = eventLoopGroup;
        this.request = request;
        this.eventManager = eventManager;
        this.settings = settings;
        this.connectTimeout = settings.getAsTime("transport.http.connect_timeout", new TimeValue(10,
                TimeUnit.SECONDS));
        this.cookieJar = cookieJar;
    }

    @Override
    public HttpResponse execute() {
        final PlainActionFuture<HttpResponse> actionFuture = PlainActionFuture.newFuture();
        execute(actionFuture);
        // Blocks the caller until the response handler or a failure path completes the listener.
        return actionFuture.actionGet();
    }

    @Override
    public HttpResponse execute(long timeout, TimeUnit unit) {
        final PlainActionFuture<HttpResponse> actionFuture = PlainActionFuture.newFuture();
        execute(actionFuture);
        // Waits at most the given time for the listener to complete.
        return actionFuture.actionGet(timeout, unit);
    }

    @Override
    public void execute(final ActionListener<HttpResponse> listener) {
        if (isExecuted==false) {
            isExecuted = true;
        }else {
            listener.onFailure(new HttpExecutedException("this call has been executed..."));
            return;
        }
        // The request is failed without connecting when hasLegalUrl() returns false.
        if (!request.hasLegalUrl()) {
            listener.onFailure(new HttpRequestException("http请求无效的url!"));
            JimLog.error("无效的url: " + request.request().uriString());
            return;
        }

        // The request is built and sent on a thread of its own, so execute returns at once. It
        // waits for the connection, which an event loop thread must not do.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doExecute(listener);
            }
        }).start();
    }

    protected void doExecute(final ActionListener<HttpResponse> listener) {
        try {
            // Non-text responses are saved to disk, so a download directory must be set before
            // connecting; the exception thrown below is reported through the catch at the end.
            if (request.isText() == false) {
                //非文本响应,下载文件,必须要指定存放路径
                if (request.getDownloadFileDir() == null) {
                    throw new JimIllegalArgumentException("下载文件,必须要指定存放路径");
                }
            }

            /*
             * 初始化channel
             */
            handler = new HttpMessageResponseHandler(request, listener, eventManager, this.cookieJar);
            channel = initChannel(handler, request);
            // A cancel that ran before the channel existed only set the flag, so it takes effect
            // here: the channel is closed and the failure goes through the handler.
            if (isCancel) {
                channel.close();
                handler.executeException(new HttpCancelException("call has been canceled...."));
                return;
            }


            // Cookies must be added before the request head is written below.
            prepareForRequestCookie();

            // Send the HTTP request.
            final io.netty.handler.codec.http.HttpRequest nettyRequest = request.request().request();
            // write only queues the message; nothing reaches the socket until the flush at the
            // end.
            channel.write(nettyRequest);
            // Counts only the content bytes held by the head itself, and gives 0 when it holds no
            // buffer.
            long requestSize = calculateSize(nettyRequest);

            final HttpPostRequestEncoder bodyRequestEncoder = request.request().bodyRequestEncoder();
            //如果分段发送
            if (bodyRequestEncoder != null && bodyRequestEncoder.isChunked()) {
                // A progressive promise lets the upload listener follow the bytes written as the
                // encoder is drained chunk by chunk.
                ChannelPromise channelPromise = new DefaultChannelProgressivePromise(this.channel);

                // write BODY
                ProgressListener<HttpResponse> progressListener;
                // A listener that tracks progress itself takes precedence over the request's own
                // upload listener.
                if (listener instanceof ProgressListener) {
                    progressListener = (ProgressListener<HttpResponse>) listener;
                } else {
                    progressListener = request.getUploadProgressListener();
                }
                channelPromise.addListener(new UploadFileProgressiveListener(progressListener));
                channel.write(bodyRequestEncoder, channelPromise);
                // For chunked bodies, the recorded size becomes the encoder's body length and
                // replaces the size of the head.
                requestSize = bodyRequestEncoder.length();
            }
            request.setRequestBytes(requestSize);
            channel.flush();
        } catch (Exception e) {
            if (channel != null) {
                channel.close();
            }
            // Errors caught here skip the handler, so no OnHttpResponseEvent is fired for them.
            listener.onFailure(new HttpRequestException("http request error "+e));
        }
    }

    /**
     * Copies the jar's cookies for the request URL onto the request. It does nothing when there is
     * no jar, the URL does not parse, or the jar returns null.
     */
    private void prepareForRequestCookie() {
        if (cookieJar != null) {
            final String uri = request.request().uriString();
            HttpUrl httpUrl = HttpUrl.parse(uri);
            if (httpUrl != null) {
                List<Cookie> cookieList = cookieJar.loadFromRequest(httpUrl);
                if (cookieList != null) {
                    request.addCookies(cookieList);
                }
            }
        }
    }

    /**
     * For example, a full request holding a 12-byte buffer gives 12, while a bare request head
     * gives 0.
     */
    private long calculateSize(Object msg) {
        if (msg instanceof ByteBuf) {
            return ((ByteBuf) msg).readableBytes();
        }
        if (msg instanceof ByteBufHolder) {
            return ((ByteBufHolder) msg).content().readableBytes();
        }
        return 0;
    }

    @Override
    public void cancel() {
        // Before a channel exists, only the flag is set; the call is failed once it connects.
        if (channel!=null) {
            channel.close();
            if (handler!=null) {
                handler.executeException(new HttpCancelException("call has been canceled...."));
            }
        }
        // Set after closing; doExecute checks the flag only once, right after connecting.
        this.isCancel = true;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    private Channel initChannel(HttpMessageResponseHandler handler, HttpRequest request) throws SSLException,
            InterruptedException {

        // Configure SSL context if necessary.
        final String scheme = request.request().address().scheme();
        // Any scheme other than http or https, compared case-insensitively, is rejected before a
        // socket is opened.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            JimLog.error("Only HTTP(S) is supported.");
            throw new HttpRequestException("Only HTTP(S) is supported." +
                    "url:"+request.request().address().toString());
        }
        final boolean isSsl = "https".equalsIgnoreCase(scheme);

        // Configure the client.
        final Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .handler(new HttpClientChannelInitializer(handler, isSsl, settings));

        // Make the connection attempt.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) connectTimeout.millis());
        final ChannelFuture future = bootstrap.connect(request.request().address().address());
        // sync blocks this worker thread until the connect succeeds or fails; a failed or
        // timed-out connect throws and ends in doExecute's catch.
        return future.sync().channel();
    }
}
