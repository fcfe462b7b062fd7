/*
 * Builds the client pipeline for each new socket channel: optional TLS first, then HTTP encoding
 * and decoding, then transparent decompression, then chunked body writing, and the response
 * handler last. Inbound data passes through the handlers front to back. So TLS must decrypt before
 * the codec parses, and the decompressor must inflate content before the handler reads it.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.settings.Settings;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.stream.ChunkedWriteHandler;

public class HttpClientChannelInitializer extends ChannelInitializer<SocketChannel> {
    private final SimpleChannelInboundHandler<HttpObject> handler;
    private final boolean isSsl;
    private final Settings settings;

    HttpClientChannelInitializer(SimpleChannelInboundHandler<HttpObject> handler, boolean isSsl, Settings settings) {
        this.handler = handler;
        this.isSsl = isSsl;
        this.settings = settings;
    }

    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        // Create a default pipeline implementation.
        ChannelPipeline p = ch.pipeline();

        //If this is an https request, add the ${@link SslHandler} to the handlers by ${@link ChannelPipeline}.
        if (isSsl) {
            //Step 1 get the SslContext
            SslContext sslCtx = SslContextHolder.getSslContext(settings);
            //Step 2 Generate an SslHandler with ByteBufAllocator.
            p.addLast("ssl", sslCtx.newHandler(ch.alloc()));
        }
        p.addLast("codec", new HttpClientCodec());
        p.addLast("inflater", new HttpContentDecompressor());
        // Lets a chunked body encoder be written as a stream of chunks rather than as one message.
        p.addLast("chunkedWriter", new ChunkedWriteHandler());
        // This same handler instance goes into every channel this initializer sets up, which fits
        // its sharable marking.
        p.addLast("handler", handler);
    }
}
