/*
 * Holds the state for a pool of channels to one remote host: a size and a queue that pairs each
 * channel with its lifecycle status.
 */
package com.ixlaren.transport.http.netty;

import io.netty.channel.Channel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理与某个远程主机连接的channel池
 */
public class ChannelPool {
    private String remoteHost; // ip和端口号

    class ChannelStatus {
        private Channel channel;
        private Status status;
    }

    private int size; // channel 大小

    private LinkedBlockingQueue<ChannelStatus> channels;

    public enum Status {
        Starting, Ready, Working, Stopped
    }
}
