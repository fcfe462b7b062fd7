/*
 * Adds download support to a request. dlParams stores the DlParams on the shared HttpContext and
 * queues a validator that rejects missing params or a missing directory and, for resumable
 * downloads, asks the server for the remaining bytes with a Range header. Once dlParams has been
 * called, body() registers a ProgressCallback on the context for a ProgressListener, then defers
 * to the parent body().
 */
package com.ixlaren.http.request;

import com.ixlaren.api.ActionListener;
import com.ixlaren.api.ProgressListener;
import com.ixlaren.http.ValidateArgs;

import java.io.File;

import okhttp3.RequestBody;

/**
 * 文件下载请求
 *
 * @param <T>
 */
public abstract class DownloadRequest<T extends DownloadRequest<T>> extends TrafficRequest<T> {
    /**
     * Set once dlParams has been called, and never reset afterwards.
     */
    private boolean mDlActivated;

    public T dlParams(final DlParams dlParams) {
        mHttpContext.setDlParams(dlParams);
        //验证入参合法性
        mValidateArgs.add(new ValidateArgs<DlParams>() {
            @Override
            public void validate(DlParams validate) throws IllegalArgumentException {
                if ((validate == null) || (validate.getDlDir() == null)) {
                    throw new IllegalArgumentException("illegal download params!");
                }
                boolean autoResume = validate.isAutoResume();
                if (autoResume) {
                    File oldFile = new File(validate.getDlDir(),
                            validate.getTempDlName());    //待续传的文件
                    // Resumes only when the temp file exists and is not empty; for example, a
                    // 1024-byte temp file sends "Range: bytes=1024-".
                    if (oldFile.exists() && oldFile.length() > 0) {
                        addHeader("Range", "bytes=" + oldFile.length() + "-");
                    }
                }
            }

            @Override
            public DlParams get() {
                return dlParams;
            }
        });
        mDlActivated = true;
        return (T) this;
    }

    @Override
    protected <R> RequestBody body(final ActionListener<R> listener) {
        // Download progress is stored on mHttpContext rather than wrapped around the body, because
        // the response side reads it from there.
        if (mDlActivated && listener != null && listener instanceof ProgressListener) {
            mHttpContext.setProgressListener(new ProgressCallback(mHttpContext.getProgressCallbackStrategy()) {
                @Override
                void onProgress(long bytesWritten, long contentLength, long networkSpeed) {
                    ((ProgressListener) listener).onProgress(bytesWritten, contentLength);
                }
            });
        }
        return super.body(listener);
    }
}
