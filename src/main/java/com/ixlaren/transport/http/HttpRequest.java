/*
 * Fluent builder around a NettyHttpRequest. Cookies, parameters, JSON bodies, file uploads and the
 * HTTP version are passed straight to the wrapped request. Headers collect in the header map
 * inherited from BaseActionRequest, and the method is held locally. Headers and method reach the
 * wrapped request only when request() is called, so that call must come after the last header
 * change. Download and upload settings such as the target directory, MIME type, progress listener
 * and multipart flag are only stored here for whoever sends the request.
 */
package com.ixlaren.transport.http;

import com.ixlaren.api.BaseActionRequest;
import com.ixlaren.api.http.JimURISyntaxException;
import com.ixlaren.common.log.JimLog;
import com.ixlaren.transport.http.cookie.Cookie;
import com.ixlaren.transport.http.netty.NettyHttpRequest;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class HttpRequest extends BaseActionRequest {

    public static final String RANGE = "Range";

    /**
     * True for a text response; setDownloadFileDir sets it to false so the body is handled as a
     * download.
     */
    protected boolean isText = true;

    /**
     * http 的版本
     */
    protected HttpVersion httpVersion = HttpVersion.HTTP_1_0;

    /**
     * 保存下载资源的类型
     */
    protected String fileMiniType;
    /**
     * 下载文件路径
     */
    protected String downloadFileDir;
    protected String downloadFileName;

    /**
     * 上传进度的监听
     */
    private ProgressListener uploadProgressListener;

    /**
     * 是否是一个多部分请求
     */
    private boolean multipart = false;

    /**
     * 请求的字节数
     */
    private long requestBytes;

    private final NettyHttpRequest request;
    protected final Method method;


    public HttpRequest(NettyHttpRequest request, Method method) {
        this.request = request;
        this.method = method;
    }

    public static HttpRequest postRequest(String url) {
        return newRequest(url, Method.POST);
    }

    public static HttpRequest getRequest(String url) {
        return newRequest(url, Method.GET);
    }

    /**
     * A bad URL still gives a request: the error is logged and a placeholder host is used, which
     * hasLegalUrl later detects.
     */
    public static HttpRequest newRequest(String url, Method method) {
        NettyHttpRequest nettyHttpRequest;
        try {
            nettyHttpRequest = new NettyHttpRequest(url);
        } catch (URISyntaxException e) {
            JimLog.error("HttpRequest #newRequest,url request error!!!", e);
            try {
                nettyHttpRequest = new NettyHttpRequest("illegal_host");
            } catch (URISyntaxException e1) {
                // If even the placeholder fails to parse, the exception from the original URL is
                // wrapped and thrown, not this one.
                throw new JimURISyntaxException(e);
            }
        }
        return new HttpRequest(nettyHttpRequest, method);
    }


    public boolean hasLegalUrl() {
        boolean result = false;
        String url = request.uriString();
        if (url != null) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            // A URL counts as legal only when it is present, HttpUrl.parse accepts it, and its
            // host is not the placeholder set by newRequest.
            if (httpUrl != null && !"illegal_host".equals(httpUrl.host))
                result = true;
        }
        return result;
    }

    public HttpRequest addCookies(List<Cookie> addCookies) {
        request.addCookies(addCookies);
        return this;
    }

    public HttpRequest addCookie(String name, String value) {
        request.addCookie(name, value);
        return this;
    }

    public HttpRequest addCookie(Map<String, String> cookie) {
        // A null map is ignored; each entry becomes a separate cookie on the wrapped request.
        if (cookie != null) {
            for (Map.Entry<String, String> entry : cookie.entrySet()) {
                request.addCookie(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public HttpRequest addHeader(String key, Object value) {
        // Headers are only stored in the inherited map here; they are copied to the wrapped
        // request in request().
        putHeader(key, value);
        return this;
    }

    public HttpRequest addHeader(Map<String, Object> headers) {
        // A null or empty map is ignored; each entry goes through addHeader one key at a time.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                addHeader(key, headers.get(key));
            }
        }
        return this;
    }

    public HttpRequest addParameter(String name, Object value) {
        request.addParameter(name, value);
        return this;
    }

    public HttpRequest addParameter(Map<String, Object> params) {
        // A null or empty map adds nothing; each entry is passed to the wrapped request one by
        // one.
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                addParameter(key, params.get(key));
            }
        }
        return this;
    }

    /**
     * 添加json参数
     */
    public HttpRequest addJsonParam(String json) {
        request.setJsonRequestParam(json);
        return this;
    }

    /**
     * 一次添加一个上传文件
     *
     * @param name        input标识
     * @param file        文件
     * @param contentType 文件的contentType
     * @return 实体生成器
     */
    public HttpRequest addFileUpload(String name, File file, String contentType) {
        request.addFileUpload(name, file, contentType);
        return this;
    }


    public HttpRequest addBreakpointHeader(long from) {
        return addBreakpointHeader(from, null);
    }

    public HttpRequest addBreakpointHeader(long from, Long to) {
        // A null or zero end leaves the range open: from 100 with no end gives "bytes=100-", and
        // from 0 to 499 gives "bytes=0-499".
        addHeader(RANGE, "bytes=" + from + "-" + ((to != null && to != 0) ? to.toString() : ""));
        return this;
    }


    public NettyHttpRequest request() {
        Map<String, Object> headers = getHeaders();
        // Every stored header is copied on each call, so headers added after one call to request()
        // reach the wrapped request only on the next call.
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                request.putHeader(entry.getKey(), entry.getValue());
            }
        }
        // The method is applied here rather than in the constructor, so callers must get the
        // wrapped request through this method.
        request.method(method);
        return request;
    }

    public Method method() {
        return method;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public HttpRequest setDownloadFileName(String fileName) {
        this.downloadFileName = fileName;
        return this;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public HttpRequest setDownloadFileDir(String fileDir) {
        // A download directory also marks the request as non-text; a later setText(true) undoes
        // that.
        setText(false);
        this.downloadFileDir = fileDir;
        return this;
    }

    public Boolean isText() {
        return isText;
    }

    public HttpRequest setText(boolean text) {
        isText = text;
        return this;
    }

    public String getFileMiniType() {
        return fileMiniType;
    }

    public HttpRequest setFileMiniType(String fileMiniType) {
        this.fileMiniType = fileMiniType;
        return this;
    }

    public HttpVersion getHttpVersion() {
        return httpVersion;
    }

    public HttpRequest setHttpVersion(HttpVersion httpVersion) {
        this.httpVersion = httpVersion;
        // The wrapped request gets the version at once, unlike headers and method, which wait for
        // request().
        this.request.httpVersion(httpVersion);
        return this;
    }

    public ProgressListener getUploadProgressListener() {
        return uploadProgressListener;
    }

    public HttpRequest setUploadProgressListener(ProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
        return this;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public HttpRequest setMultipart(boolean multipart) {
        // addFileUpload does not change this flag, so callers that add files set it themselves.
        this.multipart = multipart;
        return this;
    }

    public void clean() {
        request.clean();
    }

    public long getRequestBytes() {
        return requestBytes;
    }

    public void setRequestBytes(long requestBytes) {
        this.requestBytes = requestBytes;
    }

}
