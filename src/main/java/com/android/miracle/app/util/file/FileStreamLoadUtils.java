/*
 * Uploads a file, or the part of it after a given byte offset, as a multipart POST through one
 * shared xUtils HttpUtils instance. uploadFileStream lets a global hook add fields to the request.
 * The singleton then checks the network and the URL, builds a new form with getRequestParams,
 * sends it, and forwards each event to the request's callback. The offset travels in a form field
 * named start and the data in a field named file. Connection settings are applied once, in the
 * constructor.
 */
package com.android.miracle.app.util.file;

import android.content.Context;

import com.android.miracle.app.bean.FileStreamReq;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileStreamLoadUtils extends HttpUtils
{
    private FileStreamLoadUtils()
    {
        super();
        config();
    }

    private static volatile FileStreamLoadUtils instance = null;
    /**
     * One hook for all stream uploads; each request passes through it before its form is built.
     */
    private static CallbackInterface addParamsCallback = null;
    public static void addParamsCallback(CallbackInterface call)
    {
        addParamsCallback =call;
    }

    private static void addParams(FileStreamReq fileStreamReq)
    {
         if(addParamsCallback!=null)
         {
             addParamsCallback.onCallback(fileStreamReq);
         }
    }

    /**
     * Double-checked creation on a volatile field; the second test inside the lock stops two
     * threads from both creating an instance.
     */
    protected static FileStreamLoadUtils getInstance()
    {
        if(instance==null)
        {
            synchronized (FileStreamLoadUtils.class)
            {
                instance = (instance!=null)?instance:(new FileStreamLoadUtils());
            }


        }
        return  instance;
    }

    /**
     * Handler of the latest upload, replaced on each call and also stored on the request.
     */
    private HttpHandler<Object> httpHandler;
    /***
     *  @description 上传文件
     *  @param [context, fileStreamReq]
     */
    public static void uploadFileStream(Context context, FileStreamReq fileStreamReq) throws IllegalAccessException, FileNotFoundException
    {
        // 将额外的参数配置到fileStreamReq中
        addParams(fileStreamReq);
        getInstance().uploadFile(context, fileStreamReq);
    }

    /***
     *  @description 发送请求实际处理上传的代码
     *  @param [context, fileStreamReq]
     */
    private void uploadFile(Context context, FileStreamReq fileStreamReq) throws IllegalAccessException, FileNotFoundException
    {
        // Both checks throw before any form is built or stream opened, so the request's callback
        // gets no event.
        if(!NetWorkUtils.getInstance(context).isConnected())
        {
            throw new IllegalAccessException("请检查当前网络是否已连接");
        }

        String url = fileStreamReq.getUrl();
        if(StringUtils.isBlank(url))
        {
            throw new IllegalAccessException("当前连接为空");
        }

        // 配置上传的参数
        RequestParams param = getRequestParams(fileStreamReq, context);
        final RequestCallBack<Object> requestCallBack = fileStreamReq.getRequestCallBack();
        // The wrapper does not call the base class methods; it only forwards each of the five
        // events when the request has a callback.
        httpHandler = send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<Object>()
        {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo)
            {
                if(requestCallBack!=null)
                {
                    requestCallBack.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(requestCallBack!=null)
                {
                    requestCallBack.onFailure(e, s);
                }
            }

            @Override
            public void onStart()
            {
                if(requestCallBack!=null)
                {
                    requestCallBack.onStart();
                }
            }

            @Override
            public void onCancelled()
            {
                if(requestCallBack!=null)
                {
                    requestCallBack.onCancelled();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                if(requestCallBack!=null)
                {
                    requestCallBack.onLoading(total, current, isUploading);
                }
            }
        });
        // 配置取消上传的handler
        fileStreamReq.setHttpHandler(httpHandler);
    }

    private void config()
    {
        // One retry, at most three requests at once, and 60,000 ms for both the connection and the
        // socket timeouts.
        configRequestRetryCount(1);
        configRequestThreadPoolSize(3);
        configTimeout(60 * 1000);
        configSoTimeout(60 * 1000);
    }

    /***
     *  @description 根据请求构建表单参数(部分分块上传)
     *  @param [fileStreamReq, context]
     */
    private RequestParams getRequestParams(FileStreamReq fileStreamReq, Context context) throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.addHeader("Accept-Encoding","gzip");
        long start = fileStreamReq.getStart();
        File file = fileStreamReq.getFile();

        // Opening the stream here makes a missing file throw FileNotFoundException to the caller
        // before any request goes out.
        InputStream in = new BufferedInputStream(new FileInputStream(file));

        Map<String,String> paramMap = fileStreamReq.getParams();
        if (paramMap == null)
        {
            paramMap = new HashMap<String, String>();
        }
        // When the request already has a map, start is written into that same map, so the request
        // keeps the entry afterwards; an existing start key is overwritten.
        paramMap.put("start", "" + start);
        // 添加其他的文本类型的参数，体现在params中
        if (paramMap != null && paramMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : paramMap.entrySet())
            {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // 按照已上传文件 的大小来跳过已上传的文本
        if(start == 0)
        {
            // With start 0 the library reads the whole File itself, so the stream opened above is
            // not needed and is closed.
            params.addBodyParameter("file",file);
            try {
                in.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // 跳过Start数，表示当前获取的数据流只包括未上传的部分
            try {
                // Example: a 10,000-byte file with start 4,000 skips 4,000 bytes and sends a
                // 6,000-byte stream, with start=4000 among the form fields.
                in.skip(start);
                // 长度不包括已上传的部分
                long dataLen = file.length() - start;
                // 添加表单的文件类型流
                params.addBodyParameter("file", in, dataLen);
            } catch (IOException e)
            {
                // If skipping fails, the error is only printed and the form goes out without a
                // file part.
                e.printStackTrace();
            }
        }
        return params;
    }

}
