/*
 * Uploads a single file by HTTP POST as a multipart form through one shared xUtils HttpUtils
 * instance. A caller goes through a static uploadFile method. It first lets a globally registered
 * hook add extra fields to the request, then gets or creates the singleton and calls upload.
 * upload checks the network and the URL, rebuilds the form in the shared params field, sends it,
 * and relays each progress and result event to the callback held by the request. The connection
 * settings are applied once, when the singleton is built.
 */
package com.android.miracle.app.util.file;

import android.content.Context;

import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/***
 * <p>
 * Title: FileLoadUtils.java
 * </p>
 * <p>
 * Description: 文件上传，包括图片，文本文件
 * </p>
 *
 */
public class FileLoadUtils extends HttpUtils
{
    // HttpUtils的上传的FormFile (图片，文本，音频等文件)
    private RequestParams params = new RequestParams();
    /**
     * Set only by the constructor, which runs once, so every later upload checks the network
     * through the Context given on the first call, not the one passed in.
     */
    private static Context context = null;
    private static volatile FileLoadUtils instance = null;

    /**
     * Static hook shared by all uploads; when set, it receives each request before it is sent and
     * may add parameters to it. A later call to addParamsCallback replaces it, and null turns it
     * off.
     */
    private static CallbackInterface addParamsCallback = null;

    public static void addParamsCallback(CallbackInterface call)
    {
        addParamsCallback = call;
    }

    private static void addParams(FileUpLoadReq fileReq)
    {
        if (addParamsCallback != null)
        {
            addParamsCallback.onCallback(fileReq);
        }
    }

    protected FileLoadUtils (Context con)
    {
        super();
        context = con;
        config();
    }

    /**
     * Double-checked creation: the volatile field lets the unlocked null test see a fully built
     * object, and the second test inside the lock keeps two threads from both constructing one.
     * The Context matters only on the call that creates the instance.
     */
    private static FileLoadUtils getInstance(Context con)
    {
        if (instance == null)
        {
            synchronized (FileLoadUtils.class)
            {
                instance = (instance != null) ? instance : (new FileLoadUtils(con));
            }
        }
        return instance;
    }

    /***
     *  @description 上传文件(不分块上传)
     */
    public static void uploadFile(final Context con, FileUpLoadReq fileReq ) throws IllegalAccessException
    {
        // 添加额外的参数
        addParams(fileReq);
        // Same as the three-argument form with isUploadByBreakPoint false, so extra parameters go
        // into the query string.
        getInstance(con).upload(fileReq, false);
    }

    /***
     *  @description 上传文件
     *  @param con
     *  @param fileReq
     *  @param isUploadByBreakPoint 是否分块上传
     */
    public static void uploadFile(final Context con, FileUpLoadReq fileReq, boolean isUploadByBreakPoint) throws IllegalAccessException
    {
        // 添加额外的参数
        addParams(fileReq);
        getInstance(con).upload(fileReq, isUploadByBreakPoint);
    }

    /**
     * Handle of the most recent send; it is replaced on each upload and also handed to the request
     * so the caller can reach that upload.
     */
    private HttpHandler<Object> upHandler;

    /***
     *  @description 上传文件
     *  @param fileReq 上传的请求文件
     *  @param isUploadByBreakPoint 是否分块上传
     */
    private void upload(FileUpLoadReq fileReq, boolean isUploadByBreakPoint) throws IllegalAccessException
    {
        // Both checks throw before anything is sent, so the request's callback gets no event in
        // these cases and the caller has to catch the exception.
        if (!NetWorkUtils.getInstance(context).isConnected())
        {
            throw new IllegalAccessException("当前网络不可连接");
        }
        String url = fileReq.getUrl();
        if (StringUtils.isEmpty(url))
        {
            throw new IllegalAccessException("请求的url为空");
        }
        configRequestParams(fileReq, isUploadByBreakPoint);
        final RequestCallBack<Object> callBack = fileReq.getCallBack();
        // The wrapper runs the base class handling, then passes each event to the request's own
        // callback if there is one; success and failure also drop the shared form held by the
        // singleton.
        upHandler = send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (callBack != null)
                {
                    callBack.onStart();
                }
            }

            @Override
            public void onCancelled()
            {
                super.onCancelled();
                if (callBack != null)
                {
                    callBack.onCancelled();
                }
            }

            @Override
            public void onLoading(final long total, final long current, final boolean isUploading)
            {
                super.onLoading(total, current, isUploading);
                if (callBack != null)
                {
                    callBack.onLoading(total, current, isUploading);
                }
            }

            @Override
            public void onSuccess(final ResponseInfo<Object> responseInfo)
            {
                params = null;
                if (callBack != null)
                {
                    callBack.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                params = null;
                if (callBack != null)
                {
                    callBack.onFailure(e, s);
                }
            }
        });
        fileReq.setHttpHandler(upHandler);
    }


    // 配置上传的文件参数
    private void configRequestParams(FileUpLoadReq fileReq, boolean isUploadByBreakPoint)
    {
        Map<String, String> paramMap = fileReq.getParam();
        String fileKey = fileReq.getFileKey();
        File file = fileReq.getFile();
        // Built new for every request, so nothing of an earlier request is sent again.
        this.params = new RequestParams();
        this.params.addBodyParameter(fileKey, file);
        if (paramMap != null && paramMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : paramMap.entrySet())
            {
                // 分块上传时作为表单参数，否则作为查询参数
                if (isUploadByBreakPoint)
                {
                    this.params.addBodyParameter(entry.getKey(), entry.getValue());
                }
                else
                {
                    // For example, with isUploadByBreakPoint false, a map holding uid=7 puts uid=7
                    // on the request URL, while the file itself still goes in the body under
                    // fileKey.
                    this.params.addQueryStringParameter(entry.getKey(), entry.getValue());
                }
                try
                {
                    // Each entry adds a 5 ms pause on the calling thread, so a map of 20 entries
                    // holds up the send by about 100 ms.
                    Thread.sleep(5);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

            }
        }

        // 压缩、编码
        params.addHeader("Accept-Encoding", "gzip");
    }

    /***
     *  @description 配置
     */
    private void config()
    {
        // No retries, at most three requests at once, a 15,000 ms connection timeout and a 60,000
        // ms socket timeout; the constructor is the only caller, so these hold for every upload.
        configRequestRetryCount(0);
        configRequestThreadPoolSize(3);
        configTimeout(10 * 1000 + 5000);
        configSoTimeout(60 * 1000);
    }

}
