package com.ixlaren.mmbusinesslogiclayer.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixlaren.api.ActionListener;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.http.CallWrapper;
import com.ixlaren.mmbusinesslogiclayer.http.Cancelable;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpClient;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.ProgressListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Started service that downloads one file per url. Duplicate starts for the same url are skipped,
 * and results go to listeners registered under that url.
 */
public class NoTypeService extends Service {

    private final static String URL = "url";
    private final static String FILE_NAME = "fileName";
    private final static String FILE_DIR = "fileDir";


    /**
     * Static, so listeners survive between service instances until unregister or onDestroy.
     */
    private final static ArrayMap<String, List<ActionListener<File>>> LISTENER_CACHE = new ArrayMap<String, List<ActionListener<File>>>();
    /**
     * REQUEST_CACHE 防止同一url重复下载.<br/>
     * onDestroy时，清掉
     */
    private final static Map<String, Cancelable> REQUEST_CACHE = new ConcurrentHashMap<String, Cancelable>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the intent for startService. The name and directory are set on the request before the
     * download begins.
     */
    public static Intent getDownloadIntent(Context context, String url, String fileName, String fileDir) {
        Intent intent = new Intent(context, NoTypeService.class);
        intent.putExtra(URL, url);
        intent.putExtra(FILE_NAME, fileName);
        intent.putExtra(FILE_DIR, fileDir);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra(URL);
            String fileName = intent.getStringExtra(FILE_NAME);
            String fileDir = intent.getStringExtra(FILE_DIR);
            //防止重复添加
            Cancelable cancel = url == null ? null : REQUEST_CACHE.get(url);
            if (cancel != null) {
                return super.onStartCommand(intent, flags, startId);
            }

            // Null for an empty url, so a null key is never put into the cache.
            Cancelable call = downloadWithUrl(url, fileName, fileDir);
            if (call != null) {
                REQUEST_CACHE.put(url, call);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An empty or null url fails straight away to the url's listeners. Otherwise the call is
     * started with a listener that reports back under the same url.
     */
    private Cancelable downloadWithUrl(final String url, String fileName, String fileDir) {
        CallWrapper call;
        if (TextUtils.isEmpty(url)) {
            onFailure(url, new BizException("url 为空，下载失败!"));
            call = null;
        } else {
            HttpClient httpClient = MMClient.get().getJimInstance(HttpClient.class);
            HttpRequest request = HttpRequest.getRequest(url);
            Call requestCall = httpClient.newCall(request);
            /**
             * 文件名和文件目录，下载之前设置
             */
            request.setDownloadFileDir(fileDir);
            request.setDownloadFileName(fileName);

            requestCall.execute(new ProgressListener<HttpResponse>() {
                @Override
                public void onProgress(long currentNum, long totalNum) {
                    NoTypeService.this.onProgress(url, currentNum, totalNum);
                }

                @Override
                public void onResponse(HttpResponse resource) {
                    NoTypeService.this.onResponse(url, resource.file());
                }

                @Override
                public void onFailure(Throwable e) {
                    NoTypeService.this.onFailure(url, e);
                }
            });
            // Kept so onDestroy can cancel it.
            call = new CallWrapper(requestCall);
        }
        return call;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Cancelable cancel : REQUEST_CACHE.values()) {
            if (!cancel.isCanceled()) {
                cancel.cancel();
            }
        }
        REQUEST_CACHE.clear();
        LISTENER_CACHE.clear();
    }

    //--------------------------------inner methods --------------------------------------------------------

    private void onFailure(String url, Throwable failure) {
        List<ActionListener<File>> actionListeners = LISTENER_CACHE.get(url);
        if (null != actionListeners && actionListeners.size() > 0) {
            for (ActionListener<File> actionListener : actionListeners) {
                actionListener.onFailure(failure);
            }
            unregister(url);
        }
    }

    private void onResponse(String url, File file) {
        List<ActionListener<File>> actionListeners = LISTENER_CACHE.get(url);
        if (null != actionListeners && actionListeners.size() > 0) {
            for (ActionListener<File> actionListener : actionListeners) {
                actionListener.onResponse(file);
            }
            unregister(url);
        }
    }

    /**
     * Only ProgressListener entries get progress. Listeners stay registered until the download
     * succeeds or fails.
     */
    private void onProgress(String url, long currentNum, long totalNum) {
        List<ActionListener<File>> actionListeners = LISTENER_CACHE.get(url);
        if (null != actionListeners && actionListeners.size() > 0) {
            for (ActionListener<File> actionListener : actionListeners) {
                if (null != actionListener && actionListener instanceof ProgressListener) {
                    ((ProgressListener<File>) actionListener).onProgress(currentNum, totalNum);
                }
            }
        }
    }

    /**
     * <p>对于 listener不关心返回的对象, 请使用unregister</p>
     */
    public static void register(String url, ProgressListener<File> listener) {
        List<ActionListener<File>> actionListeners = LISTENER_CACHE.get(url);
        if (null == actionListeners) {
            actionListeners = new CopyOnWriteArrayList<ActionListener<File>>();
        }
        actionListeners.add(listener);
        LISTENER_CACHE.put(url, actionListeners);
    }

    /**
     * Removes every listener and the request entry without cancelling the call, so a new start for
     * this url begins a second download.
     */
    public static void unregister(String url) {
        LISTENER_CACHE.remove(url);
        REQUEST_CACHE.remove(url);
    }
}
