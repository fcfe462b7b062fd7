/*
 * Assembles one HTTP response from Netty's message stream and reports it to both a listener and
 * the event manager. The first response header creates the wrapped response. Later content chunks
 * are appended to it, and a LastHttpContent marks completion: the response is then finalized and
 * delivered, and the channel is closed. Failures and cancellations go through executeException,
 * which reports whatever partial response exists at that point. The fields hold state for one
 * exchange, and each call creates its own instance.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.api.ActionListener;
import com.ixlaren.event.EventManager;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.cookie.CookieJar;
import com.ixlaren.transport.http.event.OnHttpResponseEvent;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.LastHttpContent;

@ChannelHandler.Sharable
public class HttpMessageResponseHandler extends SimpleChannelInboundHandler<HttpObject> {
    private ChannelHandlerContext ctx;
    private NettyHttpResponse httpResponse;
    /**
     * Flips to true on a LastHttpContent; completion is handled in the same read that sets it.
     */
    private boolean completed = false;
    private final HttpRequest request;
    private ActionListener<HttpResponse> responseListener;
    private final EventManager eventManager;
    private CookieJar cookieJar;

    public HttpMessageResponseHandler(HttpRequest request, ActionListener<HttpResponse> responseListener,
                                      EventManager eventManager, CookieJar cookieJar) {
        this.request = request;
        this.responseListener = responseListener;
        this.eventManager = eventManager;
        this.cookieJar = cookieJar;
    }

    @Override
    public void exceptionCaught(io.netty.channel.ChannelHandlerContext ctx, Throwable cause) throws Exception {
        executeException(cause);
        ctx.close();
    }

    void executeException(Throwable cause) {
        final HttpResponseException exception = new HttpResponseException(cause);
        // httpResponse is still null when the failure comes before any response header, and it is
        // passed along as it is.
        final HttpResponse response = new HttpResponse(httpResponse);
        exception.setHttpResponse(response);
        if (responseListener != null) {
            responseListener.onFailure(exception);
        }
        eventManager.fire(new OnHttpResponseEvent(request, response, exception));
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) throws Exception {
        // Kept so that cancel() can close the channel from another thread.
        this.ctx = ctx;
        handleResponse(ctx, msg);
    }

    private void handleResponse(ChannelHandlerContext ctx, HttpObject msg) throws Exception {
        if (msg instanceof io.netty.handler.codec.http.HttpResponse) {
            io.netty.handler.codec.http.HttpResponse response = (io.netty.handler.codec.http.HttpResponse) msg;
            // Only the first header creates the response; any later header object is ignored.
            if (httpResponse==null){
                httpResponse = new NettyHttpResponse(request, response, responseListener, this.cookieJar);
            }
        } else if (msg instanceof HttpContent) {
            HttpContent chunk = (HttpContent) msg;
            if (chunk instanceof LastHttpContent) {
                completed = true;
            }
            // The shared empty last-content singleton carries no bytes, so it is skipped. Any
            // other last chunk may still carry data, and that data is read before completion.
            if (chunk !=LastHttpContent.EMPTY_LAST_CONTENT && httpResponse!=null) {
                httpResponse.readContent(chunk);
            }
        }

        if (completed) {
            if (httpResponse!=null) {
                httpResponse.readCompleted();
            }
            final HttpResponse response = new HttpResponse(httpResponse);
            if (responseListener!=null) {
                responseListener.onResponse(response);
            }
            eventManager.fire(new OnHttpResponseEvent(request, response, null));
            // Closing after delivery ends the connection; each call opens its own connection in
            // NettyHttpCall.
            ctx.close();
        }
    }

    public void cancel() {
        if (ctx != null) {
            ctx.close();
        }
    }
}
