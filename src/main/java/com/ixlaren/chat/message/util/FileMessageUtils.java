/*
 * Builds a FileUpLoadReq from the callback, URL, parameters filled from loadReq, the file and the
 * server's file field name, and passes it to FileLoadUtils.uploadFile. The request object is
 * returned in every case. If uploadFile throws IllegalAccessException, the exception is only
 * printed, and whether callBack is then invoked depends on FileLoadUtils.
 */
package com.ixlaren.chat.message.util;

import android.content.Context;

import com.android.miracle.app.bean.FileLoadBean;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.ui.BeanResolveUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileMessageUtils {

    public static FileUpLoadReq sendFileMessage(Context context, FileLoadBean loadReq, String url, String fileKey, File file, RequestCallBack<Object> callBack) {
        FileUpLoadReq req = new FileUpLoadReq();
        req.setCallBack(callBack);// 设置回调函数
        req.setUrl(url);// 设置上传服务器路径
        req.setParam(BeanResolveUtils.fillParams(loadReq));// 设置参数
        req.setFile(file); // 文件
        req.setFileKey(fileKey);// 服务器文件参数名称
        try {
            FileLoadUtils.uploadFile(context, req);
        } catch (IllegalAccessException ee) {
            ee.printStackTrace();
        }
        return req;
    }

}
