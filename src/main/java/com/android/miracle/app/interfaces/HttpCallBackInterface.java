package com.android.miracle.app.interfaces;

/**
 * HTTP请求回调
 */
public interface HttpCallBackInterface<T> {
    /** 开始连接 */
    void startConnection();

    /** 请求成功：响应及请求的数据 */
    void handlerData(T t, String requestData);

    /** 请求失败：异常及请求的数据 */
    void failedMessage(Exception e, String msg);
}
