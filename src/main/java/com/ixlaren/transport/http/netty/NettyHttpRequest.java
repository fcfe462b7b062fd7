/*
 * Builds a Netty HTTP request from the cookies, custom headers, form attributes, file uploads or
 * JSON body gathered through the fluent adders. Callers set a method, directly or through
 * requestGet()/requestPost(), and then call request(). For GET it encodes attributes into the
 * query string; for other methods it writes either the JSON body or a form/multipart body through
 * HttpPostRequestEncoder. The headers of the built request are copied into finalHeader. clean()
 * afterwards frees the encoder's temporary files and the factory's stored data.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.common.transport.HttpTransportAddress;
import com.ixlaren.transport.TransportRequest;
import com.ixlaren.transport.http.HttpData;
import com.ixlaren.transport.http.JimErrorDataEncoderException;
import com.ixlaren.transport.http.Method;
import com.ixlaren.transport.http.cookie.Cookie;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringEncoder;
import io.netty.handler.codec.http.cookie.ClientCookieEncoder;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpPostRequestEncoder;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Netty实现的HTTP Request
 *
 */
public class NettyHttpRequest extends TransportRequest {

    /**
     * whether form is multipart
     */
    private boolean multipart = false;

    /**
     * 请求类型
     */
    protected Method method;

    /**
     * Defaults to HTTP/1.0 unless httpVersion() is called before request().
     */
    protected HttpVersion httpVersion = HttpVersion.HTTP_1_0;

    /**
     * Http请求编码
     */
    protected HttpPostRequestEncoder bodyRequestEncoder;

    /**
     * Filled by setFinalHeader on each request() call and never cleared, so headers from an
     * earlier build stay in the map unless a later build overwrites them.
     */
    private Map<String, String> finalHeader = new HashMap<>();

    /**
     * Http请求地址url
     */
    protected final URI uri;

    /**
     * cookies
     */
    protected final List<Cookie> cookies;

    /**
     * json请求
     */
    private JsonRequest jsonRequest;

    /**
     * list of attributes and files to upload
     */
    private final List<HttpData> httpDataList;

    /**
     * factory用来支持磁盘和内存上的数据存储
     */
    private HttpDataFactory factory;

    public NettyHttpRequest(URI uri) {
        this.uri = uri;
        cookies = new ArrayList<>();
        httpDataList = new ArrayList<>();
        // In mixed mode, data larger than DefaultHttpDataFactory.MINSIZE bytes is kept on disk and
        // smaller data in memory; clean() releases both.
        factory = new DefaultHttpDataFactory(DefaultHttpDataFactory.MINSIZE);
    }

    public NettyHttpRequest(String uri) throws URISyntaxException {
        this(new URI(uri));
    }

    public HttpTransportAddress address() {
        return new HttpTransportAddress(uri);
    }

    public NettyHttpRequest addCookies(List<Cookie> addCookies) {
        // A null list is ignored.
        if (addCookies != null) {
            cookies.addAll(addCookies);
        }
        return this;
    }

    public NettyHttpRequest addCookie(String name, String value) {
        cookies.add(new DefaultCookie(name, value));
        return this;
    }

    public NettyHttpRequest addParameter(String name, Object value) {
        // A null value stays null; any other value is converted with String.valueOf, so the
        // Integer 5 is sent as "5".
        httpDataList.add(new AttributeHttpData(name, value == null ? null : String.valueOf(value)));
        return this;
    }

    /**
     * 设置json参数
     *
     * @param json json
     * @return NettyHttpRequest
     */
    public NettyHttpRequest setJsonRequestParam(String json) {
        // Replaces any earlier JSON; for non-GET methods this body takes precedence over added
        // attributes and files.
        this.jsonRequest = new JsonRequest(json);
        return this;
    }

    /**
     * 设置文件上传
     *
     * @param name        name
     * @param file        file
     * @param contentType contentType
     * @return NettyHttpRequest
     */
    public NettyHttpRequest addFileUpload(String name, File file, String contentType) {
        // This turns GET into POST only if GET is already set; a later method(GET) makes request()
        // throw, since GET accepts only attributes.
        setMultipart(true);
        httpDataList.add(new FileHttpData(name, file, contentType));
        return this;
    }

    public HttpRequest request() throws Exception {
        // The method must be set beforehand, otherwise this.method is null and this line fails;
        // the enum name must match a Netty HttpMethod name.
        HttpMethod httpMethod = HttpMethod.valueOf(this.method.name());
        HttpRequest request;
        if (httpMethod == HttpMethod.GET) {
            //将参数编码到uri中
            String baseUri = uri.toString();
            boolean hasQuery = uri.getRawQuery() != null;
            QueryStringEncoder encoder = new QueryStringEncoder(hasQuery ? "" : baseUri);
            for (HttpData httpData : httpDataList) {
                // File uploads cannot be put in a query string, so any non-attribute data fails
                // the build.
                if (!(httpData instanceof AttributeHttpData)) {
                    throw new JimErrorDataEncoderException(httpData.name() + " " + httpData.getHttpDataType() + " 不能允许用Get方式传输");
                }
                encoder.addParam(httpData.name(), (String) httpData.value());
            }
            String encoded = encoder.toString();
            URI uriGet = new URI(hasQuery ? (encoded.isEmpty() ? baseUri : baseUri + "&" + encoded.substring(1)) : encoded);
            // toASCIIString percent-encodes any non-ASCII characters in the URI.
            request = new DefaultFullHttpRequest(httpVersion, httpMethod, uriGet.toASCIIString());
        } else {
            request = new DefaultFullHttpRequest(httpVersion, httpMethod, uri.toASCIIString());
        }

        HttpHeaders headers = request.headers();

        //setHeaderAndCookie after reset request,befor encodes request.
        setHeaderAndCookie(headers);
        // JSON wins over form data; a GET request never gets a body.
        if (httpMethod != HttpMethod.GET && jsonRequest != null) {
            request = requestByJson((FullHttpRequest) request);
        } else if (httpMethod != HttpMethod.GET && !httpDataList.isEmpty()) {
            //Post Method
            bodyRequestEncoder = new HttpPostRequestEncoder(factory, request, multipart);
            for (HttpData httpData : httpDataList) {
                if (httpData.getHttpDataType() == HttpData.HttpDataType.FileUpload) {
                    FileHttpData fileHttpData = (FileHttpData) httpData;
                    bodyRequestEncoder.addBodyFileUpload(fileHttpData.name(), fileHttpData.value(), fileHttpData.contentType(), fileHttpData.isText());
                } else {
                    bodyRequestEncoder.addBodyAttribute(httpData.name(), (String) httpData.value());
                }
            }
            // When the encoder reports a chunked body, the caller has to stream it through
            // bodyRequestEncoder(), which is why the encoder is kept in a field.
            request = bodyRequestEncoder.finalizeRequest();
        }
        // Runs after encoding so that the Content-Type and Content-Length set by the encoder are
        // included.
        setFinalHeader(request.headers());
        return request;
    }

    private void setHeaderAndCookie(HttpHeaders headers) {
        //1.设置自定义header
        if (getHeaders() != null) {
            for (Map.Entry<String, Object> entry : getHeaders().entrySet()) {
                // set() replaces any value with the same name, so a custom header overrides the
                // one already present.
                headers.set(entry.getKey(), entry.getValue());
            }
        }

        if (cookies != null && !cookies.isEmpty()) {
            //2.set cookies
            headers.set(HttpHeaderNames.COOKIE, ClientCookieEncoder.STRICT.encode(cookies.toArray(new Cookie[0])));
        }
    }

    /**
     * 获取当前请求所有的header
     *
     * @param headers headers
     */
    private void setFinalHeader(HttpHeaders headers) {
        if (headers != null && headers.isEmpty() == false) {
            Iterator<Map.Entry<String, String>> resultHeader = headers.iteratorAsString();
            while (resultHeader.hasNext()) {
                Map.Entry<String, String> next = resultHeader.next();
                finalHeader.put(next.getKey(), next.getValue());
            }
        }
    }

    /**
     * 将请求的参数设置入request中
     *
     * @param request
     * @return 带有json串的request
     */
    private HttpRequest requestByJson(FullHttpRequest request) throws Exception {
        //1.设置为json类型
        putHeader("Content-Type", "application/json");
        // Content-Type is put into the custom header map and the headers are applied again, so it
        // overrides an earlier custom Content-Type; the entry also stays in the map for later
        // builds.
        setHeaderAndCookie(request.headers());

        //2.更新参数内容
        ByteBuf bbuf = Unpooled.copiedBuffer(jsonRequest.json, StandardCharsets.UTF_8);

        // 设置HTTP头
        request.headers().set("Content-Length", bbuf.readableBytes());
        // clear() resets the buffer indices, so any existing content is replaced rather than
        // appended to.
        request.content().clear().writeBytes(bbuf);
        return request;
    }

    public HttpRequest requestGet() throws Exception {
        method(Method.GET);
        return request();
    }

    public HttpRequest requestPost() throws Exception {
        method(Method.POST);
        return request();
    }

    public void method(Method method) {
        this.method = method;
    }

    public void httpVersion(com.ixlaren.transport.http.HttpVersion httpVersion) {
        // Maps by version text, which must be a form Netty's HttpVersion.valueOf accepts.
        this.httpVersion = HttpVersion.valueOf(httpVersion.version());
    }

    public HttpPostRequestEncoder bodyRequestEncoder() {
        return this.bodyRequestEncoder;
    }

    public void setMultipart(boolean multipart) {
        // Only GET is changed; any other method already set is kept.
        if (this.method == Method.GET) {
            this.method(Method.POST);
        }
        this.multipart = multipart;
    }

    /**
     * Call this once the request has been sent, because it deletes the encoder's temporary files.
     */
    public void clean() {
        if (this.bodyRequestEncoder != null) {
            bodyRequestEncoder.cleanFiles();
        }
        this.factory.cleanAllHttpData();
    }

    public List<HttpData> getHttpDataList() {
        // Returns a read-only view.
        return Collections.unmodifiableList(httpDataList);
    }

    public String uriString() {
        return this.uri.toString();
    }

    public Map<String, String> getFinalHeader() {
        return Collections.unmodifiableMap(finalHeader);
    }

    private static class JsonRequest {
        private String json;

        private JsonRequest(String json) {
            this.json = json;
        }
    }
}
