// Stand-in for xUtils 2's HttpHandler: runs one send/download/upload on OkHttp 3 off the main thread, reports to the RequestCallBack on the main thread, and can be cancelled and resumed.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * In this stub each request runs on OkHttp 3 as a plain Runnable on the given executor, while
 * xUtils runs it on Apache HttpClient.
 */
public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private static final long RATE_MS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private final OkHttpClient client;
    private final Executor executor;
    private final int retryCount;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;

    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile Call call;
    private long lastUpdate;

    /** target == null: the response body is read as a String; otherwise it is saved to target. */
    public HttpHandler(OkHttpClient client, Executor executor, int retryCount, HttpRequest.HttpMethod method, String url,
                       RequestParams params, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.client = client;
        this.executor = executor;
        this.retryCount = retryCount;
        this.method = method == null ? HttpRequest.HttpMethod.GET : method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean supportCancel() {
        return true;
    }

    /** Stops the request; the callback gets onCancelled and nothing after it. */
    public void cancel() {
        if (state == State.SUCCESS || state == State.FAILURE || cancelled) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    /** Starts a cancelled request again; a download goes on from the bytes already saved when autoResume is set. */
    public void resume() {
        if (state != State.CANCELLED) {
            return;
        }
        start();
    }

    /** Queues the request on the executor. */
    public void start() {
        cancelled = false;
        state = State.WAITING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runRequest();
            }
        });
    }

    /** Runs the request on the calling thread and returns the open response (for HttpUtils.sendSync). */
    public ResponseStream execute() throws HttpException {
        try {
            Response response = client.newCall(buildRequest(-1)).execute();
            checkStatus(response);
            return new ResponseStream(response, params.getCharset());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private void runRequest() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onStart();
                }
            }
        });
        int attempt = 0;
        while (true) {
            try {
                final ResponseInfo<T> info = target == null ? readString() : download();
                if (cancelled) {
                    return;
                }
                state = State.SUCCESS;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(info);
                        }
                    }
                });
                return;
            } catch (final HttpException e) {
                fail(e);
                return;
            } catch (IOException e) {
                if (cancelled) {
                    return;
                }
                boolean idempotent = method == HttpRequest.HttpMethod.GET;
                if (idempotent && attempt < retryCount && !(e instanceof InterruptedIOException)) {
                    attempt++;
                    continue;
                }
                fail(new HttpException(e));
                return;
            }
        }
    }

    private void fail(final HttpException e) {
        if (cancelled) {
            return;
        }
        state = State.FAILURE;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> readString() throws IOException, HttpException {
        Response response = open(-1);
        try {
            ResponseBody body = response.body();
            InputStream in = decoded(response);
            long total = body.contentLength();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out, 0, total, false);
            Charset charset = responseCharset(body.contentType(), params.getCharset());
            String text = new String(out.toByteArray(), charset);
            return new ResponseInfo<T>(headersOf(response), (T) text);
        } finally {
            response.close();
        }
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> download() throws IOException, HttpException {
        File file = new File(target);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long saved = autoResume && file.isFile() ? file.length() : 0;
        Response response = open(saved);
        try {
            boolean resuming = saved > 0 && (response.code() == 206 || response.header("Content-Range") != null);
            long current = resuming ? saved : 0;
            long length = response.body().contentLength();
            long total = length < 0 ? -1 : length + current;
            InputStream in = decoded(response);
            OutputStream out = new FileOutputStream(file, resuming);
            try {
                copy(in, out, current, total, false);
            } finally {
                out.close();
            }
            if (autoRename) {
                file = renamed(file, response.header("Content-Disposition"));
            }
            return new ResponseInfo<T>(headersOf(response), (T) file);
        } finally {
            response.close();
        }
    }

    private static File renamed(File file, String disposition) {
        if (disposition == null) {
            return file;
        }
        Matcher m = DISPOSITION_NAME.matcher(disposition);
        if (!m.find()) {
            return file;
        }
        String name;
        try {
            name = java.net.URLDecoder.decode(m.group(1).trim(), "UTF-8");
        } catch (Exception e) {
            name = m.group(1).trim();
        }
        name = new File(name).getName();
        if (name.length() == 0 || name.equals(file.getName())) {
            return file;
        }
        File newFile = new File(file.getParentFile(), name);
        while (newFile.exists()) {
            newFile = new File(file.getParentFile(), System.currentTimeMillis() + name);
        }
        return file.renameTo(newFile) ? newFile : file;
    }

    private Response open(long rangeFrom) throws IOException, HttpException {
        if (cancelled) {
            throw new InterruptedIOException("cancelled");
        }
        Call c = client.newCall(buildRequest(rangeFrom));
        call = c;
        if (cancelled) {
            c.cancel();
        }
        Response response = c.execute();
        checkStatus(response);
        state = State.LOADING;
        return response;
    }

    private static void checkStatus(Response response) throws HttpException {
        int code = response.code();
        if (code < 300) {
            return;
        }
        response.close();
        if (code == 416) {
            throw new HttpException(code, "maybe the file has downloaded completely");
        }
        throw new HttpException(code, response.message());
    }

    private Request buildRequest(long rangeFrom) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("unexpected url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (NameValuePair pair : params.getQueryStringParams()) {
            urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (RequestParams.HeaderItem item : params.getHeaders()) {
            if (item.name == null || item.value == null) {
                continue;
            }
            if (item.overwrite) {
                builder.header(item.name, item.value);
            } else {
                builder.addHeader(item.name, item.value);
            }
        }
        if (rangeFrom > 0) {
            builder.header("Range", "bytes=" + rangeFrom + "-");
        }
        RequestBody body = null;
        if (method != HttpRequest.HttpMethod.GET) {
            body = requestBody();
        }
        builder.method(method.name(), body);
        return builder.build();
    }

    private RequestBody requestBody() throws IOException {
        Charset charset = Charset.forName(params.getCharset());
        Map<String, RequestParams.FilePart> files = params.getFileParams();
        RequestBody body;
        if (params.getBodyEntity() != null) {
            // a Content-Type header set on the params wins over the entity's own type
            String type = null;
            for (RequestParams.HeaderItem item : params.getHeaders()) {
                if ("Content-Type".equalsIgnoreCase(item.name)) {
                    type = item.value;
                }
            }
            if (type == null && params.getBodyEntity().getContentType() != null) {
                type = params.getBodyEntity().getContentType().getValue();
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            params.getBodyEntity().writeTo(out);
            body = RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MediaType text = MediaType.parse("text/plain; charset=" + charset.name());
            for (NameValuePair pair : params.getBodyParams()) {
                multipart.addFormDataPart(pair.getName(), null,
                        RequestBody.create(text, pair.getValue() == null ? "" : pair.getValue()));
            }
            for (Map.Entry<String, RequestParams.FilePart> entry : files.entrySet()) {
                RequestParams.FilePart part = entry.getValue();
                if (part.file != null) {
                    multipart.addFormDataPart(entry.getKey(), part.file.getName(), RequestBody.create(OCTET_STREAM, part.file));
                } else {
                    multipart.addFormDataPart(entry.getKey(), "no_name", streamBody(part.stream, part.length));
                }
            }
            body = multipart.build();
        } else if (!params.getBodyParams().isEmpty()) {
            StringBuilder form = new StringBuilder();
            try {
                for (NameValuePair pair : params.getBodyParams()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(java.net.URLEncoder.encode(pair.getName(), charset.name())).append('=')
                            .append(java.net.URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset.name()));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset.name()),
                    form.toString().getBytes(charset));
        } else {
            body = RequestBody.create(null, new byte[0]);
        }
        return new ProgressBody(body);
    }

    private static RequestBody streamBody(final InputStream stream, final long length) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(stream);
                long left = length;
                okio.Buffer buffer = new okio.Buffer();
                while (left > 0) {
                    long read = source.read(buffer, Math.min(8192, left));
                    if (read == -1) {
                        break;
                    }
                    sink.write(buffer, read);
                    left -= read;
                }
            }
        };
    }

    /** Counts the bytes of the request body as they go out and reports them with onLoading(.., true). */
    private final class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            okio.ForwardingSink counting = new okio.ForwardingSink(sink) {
                long written;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    if (cancelled) {
                        throw new InterruptedIOException("cancelled");
                    }
                    super.write(source, byteCount);
                    written += byteCount;
                    progress(total, written, true, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }

    private void copy(InputStream in, OutputStream out, long current, long total, boolean uploading) throws IOException {
        byte[] buffer = new byte[8192];
        progress(total, current, uploading, true);
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new InterruptedIOException("cancelled");
            }
            out.write(buffer, 0, read);
            current += read;
            progress(total, current, uploading, false);
        }
        progress(total, current, uploading, true);
    }

    private void progress(final long total, final long current, final boolean uploading, boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastUpdate < RATE_MS) {
            return;
        }
        lastUpdate = now;
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    /** The body, unpacked when the caller asked for gzip/deflate itself (OkHttp only unpacks what it asked for). */
    private static InputStream decoded(Response response) throws IOException {
        InputStream in = response.body().byteStream();
        String encoding = response.header("Content-Encoding");
        if (encoding != null) {
            if (encoding.toLowerCase(java.util.Locale.US).contains("gzip")) {
                return new GZIPInputStream(in);
            }
            if (encoding.toLowerCase(java.util.Locale.US).contains("deflate")) {
                return new InflaterInputStream(in);
            }
        }
        return in;
    }

    static Charset responseCharset(MediaType type, String fallback) {
        if (type != null && type.charset() != null) {
            return type.charset();
        }
        try {
            return Charset.forName(fallback);
        } catch (Exception e) {
            return Charset.forName("UTF-8");
        }
    }

    static Header[] headersOf(Response response) {
        Headers headers = response.headers();
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            result[i] = new BasicHeader(headers.name(i), headers.value(i));
        }
        return result;
    }

    static InputStream bodyStream(Response response) throws IOException {
        return decoded(response);
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
