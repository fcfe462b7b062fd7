/*
 * Wraps a RequestBody so that the bytes written while sending are counted and passed to a
 * ProgressCallback. The content type and length come from the wrapped body. writeTo routes the
 * body through a LoadSink, which counts each chunk after forwarding it. When the sink is an
 * UntraceableBuffer, the body is written straight through and no progress is reported.
 */
package com.ixlaren.http.request;

import com.ixlaren.http.interceptor.UntraceableBuffer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 文件上传 body wrapper
 */
public class ProgressRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected ProgressCallback listener;

    public ProgressRequestBody(RequestBody delegate, ProgressCallback listener) {
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // -1 marks an unknown length; ProgressCallback then makes no reports, because it ignores
        // non-positive lengths.
        long length = -1;
        try {
            length = delegate.contentLength();
        } catch (IOException e) {
            // length stays unknown
        }
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (sink instanceof UntraceableBuffer) {
            delegate.writeTo(sink);
        } else {
            final LoadSink loadSink = new LoadSink(sink);
            final BufferedSink bufferedSink = Okio.buffer(loadSink);
            delegate.writeTo(bufferedSink);
            // The flush pushes any bytes still buffered through LoadSink, so the final chunk is
            // counted.
            bufferedSink.flush();
        }
    }

    protected final class LoadSink extends ForwardingSink {
        private long contentLength = 0;

        public LoadSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (contentLength <= 0) {
                // The length is fetched on the first write and fetched again on later writes while
                // it is still unknown.
                contentLength = ProgressRequestBody.this.contentLength();
            }
            if (listener != null) {
                listener.progress(byteCount, contentLength);
            }
        }
    }
}
