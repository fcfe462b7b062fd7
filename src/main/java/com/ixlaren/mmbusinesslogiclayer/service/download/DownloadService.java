package com.ixlaren.mmbusinesslogiclayer.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixlaren.api.ActionListener;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.http.CallWrapper;
import com.ixlaren.mmbusinesslogiclayer.http.Cancelable;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.resource.ResourceType;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpClient;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound service that downloads files by id (an app or a plugin APK): one listener per id gets the
 * progress and the result. Files go to a directory per ResourceType under PathManager's root.
 */
public class DownloadService extends Service {

    private final Stub mStub = new Stub();

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }

    @Override
    public void onDestroy() {
        mStub.cancelAll();
        super.onDestroy();
    }

    /**
     * What a bound client calls (the service runs in the app's process, so the binder is used
     * directly).
     */
    public static class Stub extends Binder implements ICacheStub<File> {

        private final Map<String, ActionListener<File>> mListeners = new ConcurrentHashMap<>();
        private final Map<String, Cancelable> mCalls = new ConcurrentHashMap<>();

        public void register(String id, ActionListener<File> listener) {
            mListeners.put(id, listener);
        }

        public void removeRegister(String id) {
            mListeners.remove(id);
        }

        /**
         * Downloads url to fileName in the type's directory. A download already running under id
         * is left to go on. With autoResume an existing file is continued from its length (a
         * Range request; a server that sends the whole file again replaces it); without it the
         * file is downloaded again.
         */
        public void start(String id, String url, ResourceType type, String fileName, boolean autoResume) {
            if (TextUtils.isEmpty(url)) {
                onFailure(id, new BizException("url 为空，下载失败!"));
                return;
            }
            if (mCalls.containsKey(id)) {
                return;
            }
            File dir = new File(PathManager.get().getRootDir(),
                    (type == null ? ResourceType.Public : type).name());
            final File target = new File(dir, fileName);
            HttpRequest request = HttpRequest.getRequest(url);
            request.setDownloadFileDir(dir.getAbsolutePath());
            request.setDownloadFileName(fileName);
            final long resumeFrom = autoResume && target.isFile() ? target.length() : 0;
            if (resumeFrom > 0) {
                request.addBreakpointHeader(resumeFrom);
            } else if (target.exists()) {
                target.delete();
            }
            HttpClient httpClient = MMClient.get().getJimInstance(HttpClient.class);
            Call call = httpClient.newCall(request);
            mCalls.put(id, new CallWrapper(call));
            call.execute(new ProgressListener<HttpResponse>() {
                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                    ActionListener<File> listener = mListeners.get(id);
                    if (listener instanceof com.ixlaren.api.ProgressListener) {
                        ((com.ixlaren.api.ProgressListener<File>) listener).onProgress(currentBytes, totalBytes);
                    }
                }

                @Override
                public void onResponse(HttpResponse response) {
                    mCalls.remove(id);
                    String code = response.getCode();
                    // 416: nothing is left after the bytes already there, the file is whole.
                    if (resumeFrom > 0 && "416".equals(code)) {
                        onDownloaded(target);
                        return;
                    }
                    if (!response.isSuccess()) {
                        onFailure(new BizException("下载失败: " + code));
                        return;
                    }
                    // 200 to a resumed request: the server sent the whole file after the old bytes.
                    if (resumeFrom > 0 && "200".equals(code)) {
                        try {
                            dropHead(response.file(), resumeFrom);
                        } catch (IOException e) {
                            onFailure(e);
                            return;
                        }
                    }
                    onDownloaded(response.file());
                }

                @Override
                public void onFailure(Throwable e) {
                    mCalls.remove(id);
                    Stub.this.onFailure(id, e);
                }

                private void onDownloaded(File file) {
                    ActionListener<File> listener = mListeners.remove(id);
                    if (listener != null) {
                        listener.onResponse(file);
                    }
                }
            });
        }

        /**
         * Removes the first bytes of file.
         */
        private static void dropHead(File file, long bytes) throws IOException {
            File tail = new File(file.getParentFile(), file.getName() + ".tmp");
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(tail)) {
                long skipped = 0;
                while (skipped < bytes) {
                    long n = in.skip(bytes - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!file.delete() || !tail.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
        }

        public void cancelAll() {
            for (Cancelable call : mCalls.values()) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
            mCalls.clear();
        }

        private void onFailure(String id, Throwable e) {
            ActionListener<File> listener = mListeners.remove(id);
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }
}
