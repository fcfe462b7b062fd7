package com.ixlaren.http.request;

import com.ixlaren.api.ActionListener;
import com.ixlaren.api.ProgressListener;
import com.ixlaren.http.Provider;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.ab;
import okhttp3.q;
import okhttp3.v;
import okhttp3.w;

/**
 * Body is built lazily by a provider at send time. Each upload method replaces the previous
 * provider, so the last one set wins.
 */
public abstract class BodyRequest<T extends BodyRequest<T>> extends DownloadRequest<T> {

    private static final v MEDIA_TYPE_PLAIN = v.a("text/plain;charset=utf-8");
    private static final v MEDIA_TYPE_JSON = v.a("application/json;charset=utf-8");
    private static final v MEDIA_TYPE_STREAM = v.a("application/octet-stream");
    private Provider<ab> mBodyProvider;
    private boolean mListenRequestProgress = false;

    public T jsonUpload(String json) {
        mBodyProvider = new Provider<ab>() {
            @Override
            public ab get() {
                // A fresh body is created on every get(), so the same request can be sent more
                // than once.
                return ab.create(MEDIA_TYPE_JSON, json);
            }
        };
        return (T) this;
    }

    public T bytesUpload(byte[] bytes) {
        mBodyProvider = new Provider<ab>() {
            @Override
            public ab get() {
                return ab.create(MEDIA_TYPE_STREAM, bytes);
            }
        };
        return (T) this;
    }

    public T textUpload(String text) {
        mBodyProvider = new Provider<ab>() {
            @Override
            public ab get() {
                return ab.create(MEDIA_TYPE_PLAIN, text);
            }
        };
        return (T) this;
    }

    /**
     * 文件上传
     */
    public T formUpload(final List<UploadKeyFile> uploadList) {
        mBodyProvider = new Provider<ab>() {
            @Override
            public ab get() {
                // Reads mQueryParams when the body is built, so params added after formUpload are
                // still included.
                return generateMultipartRequestBody(uploadList, mQueryParams);
            }
        };
        return (T) this;
    }

    @Override
    protected <R> ab body(final ActionListener<R> listener) {
        // Called for its side effect in DownloadRequest, which installs the download progress
        // hook; the returned null is ignored.
        super.body(listener);
        if (mBodyProvider == null) {
            // With no upload set, the params alone become the body.
            formUpload(null);
        }
        ab requestBody = mBodyProvider.get();
        // Upload progress is reported only after listenRequestProgress(true) and only for a
        // ProgressListener.
        if (requestBody != null && mListenRequestProgress && listener != null && listener instanceof ProgressListener) {
            requestBody = new ProgressRequestBody(requestBody, new ProgressCallback(mHttpContext.getProgressCallbackStrategy()) {
                @Override
                void onProgress(long bytesWritten, long contentLength, long networkSpeed) {
                    ((ProgressListener) listener).onProgress(bytesWritten, contentLength);
                }
            });
        }
        return requestBody;
    }

    public T listenRequestProgress(boolean listener) {
        mListenRequestProgress = listener;
        return (T) this;
    }

    protected ab generateMultipartRequestBody(List<UploadKeyFile> uploadList, Map<String, Object> params) {
        ab multipartBodyBuilder;
        // Null or empty upload lists take the file-less branch, which encodes only the params
        // through the q builder.
        if (uploadList != null && !uploadList.isEmpty()) {
            final w.a_2 multipartBodybuilder = new w.a_2().a(w.e);
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    multipartBodybuilder.a(key, value.toString());
                }
            }
            for (UploadKeyFile fileWrapper : uploadList) {
                // Each part's type is guessed from its fileName; unknown extensions fall back to
                // application/octet-stream.
                ab fileBody = ab.create(v.a(guessMimeType(fileWrapper.getFileName())), fileWrapper.getFile());
                multipartBodybuilder.a(fileWrapper.getName(), fileWrapper.getFileName(), fileBody);
            }
            multipartBodyBuilder = multipartBodybuilder.a();
        } else {
            q.a_2 bodyBuilder = new q.a_2();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    bodyBuilder.a(key, value.toString());
                }
            }
            multipartBodyBuilder = bodyBuilder.a();
        }
        return multipartBodyBuilder;
    }

    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;
        try {
            // Encoding keeps the extension that the lookup keys on. UTF-8 is always supported, so
            // the catch does not fire.
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (contentType == null) {
            contentType = MEDIA_TYPE_STREAM.toString();
        }
        return contentType;
    }
}
