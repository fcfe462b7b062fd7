/*
 * Adds request bodies to download-capable requests. Each upload method stores a Provider, so the
 * RequestBody is built only when body() runs at send time, and the last upload call replaces the
 * earlier ones. When no upload was set, body() falls back to encoding the query params as a form.
 * When request progress is enabled and the listener is a ProgressListener, the body is wrapped in
 * ProgressRequestBody so that upload progress reaches the listener.
 */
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

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class BodyRequest<T extends BodyRequest<T>> extends DownloadRequest<T> {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Null until one of the upload methods is called; body() fills it with a params-only form when
     * it is still null.
     */
    private Provider<RequestBody> mBodyProvider;
    /**
     * Off by default, so upload progress is reported only after listenRequestProgress(true).
     */
    private boolean mListenRequestProgress = false;

    public T jsonUpload(String json) {
        mBodyProvider = new Provider<RequestBody>() {
            @Override
            public RequestBody get() {
                return RequestBody.create(MEDIA_TYPE_JSON, json);
            }
        };
        return (T) this;
    }

    public T bytesUpload(byte[] bytes) {
        mBodyProvider = new Provider<RequestBody>() {
            @Override
            public RequestBody get() {
                return RequestBody.create(MEDIA_TYPE_STREAM, bytes);
            }
        };
        return (T) this;
    }

    public T textUpload(String text) {
        mBodyProvider = new Provider<RequestBody>() {
            @Override
            public RequestBody get() {
                return RequestBody.create(MEDIA_TYPE_PLAIN, text);
            }
        };
        return (T) this;
    }

    /**
     * 文件上传
     */
    public T formUpload(final List<UploadKeyFile> uploadList) {
        mBodyProvider = new Provider<RequestBody>() {
            @Override
            public RequestBody get() {
                // mQueryParams is read when get() runs, so params added after formUpload are still
                // included in the body.
                return generateMultipartRequestBody(uploadList, mQueryParams);
            }
        };
        return (T) this;
    }

    @Override
    protected <R> RequestBody body(final ActionListener<R> listener) {
        // Called only for its side effect: DownloadRequest may register a download progress
        // callback on mHttpContext. The null body it returns is discarded.
        super.body(listener);
        if (mBodyProvider == null) {
            // With no upload configured, the params become a url-encoded form; for example a=1 and
            // b=2 give "a=1&b=2".
            formUpload(null);
        }
        RequestBody requestBody = mBodyProvider.get();
        // Upload progress needs all three: a non-null body, the flag turned on, and a listener
        // that implements ProgressListener.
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

    public T listenRequestProgress(boolean listen) {
        mListenRequestProgress = listen;
        return (T) this;
    }

    protected RequestBody generateMultipartRequestBody(List<UploadKeyFile> uploadList, Map<String, Object> params) {
        RequestBody requestBody;
        // Null or empty upload lists take the file-less branch, which encodes only the params
        // through a FormBody builder.
        if (uploadList != null && !uploadList.isEmpty()) {
            final MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Form fields come first, then the file parts, each field's value sent as its
            // toString(); null values are skipped.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    multipartBodybuilder.addFormDataPart(key, value.toString());
                }
            }
            for (UploadKeyFile fileWrapper : uploadList) {
                // The part's content type is guessed from the upload's file name, not from the
                // file contents.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileWrapper.getFileName())), fileWrapper.getFile());
                multipartBodybuilder.addFormDataPart(fileWrapper.getName(), fileWrapper.getFileName(), fileBody);
            }
            requestBody = multipartBodybuilder.build();
        } else {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    bodyBuilder.add(key, value.toString());
                }
            }
            requestBody = bodyBuilder.build();
        }
        return requestBody;
    }

    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;
        try {
            // The name is URL-encoded before the lookup; names whose extension is not in the map
            // fall back to application/octet-stream.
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
