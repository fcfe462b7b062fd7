package com.ixlaren.mmbusinesslogiclayer.http.cb;

/**
 * A progress listener of an upload or download task that ignores what it is not overridden for.
 */
public class DefaultDetailProgressListener<T> extends DefaultProgressListener<T> {
}
