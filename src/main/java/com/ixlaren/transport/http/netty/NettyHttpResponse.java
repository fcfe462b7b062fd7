/*
 * Wraps a Netty HttpResponse for the transport layer. The constructor copies the status code and
 * all headers into the transport header map and saves Set-Cookie values into a CookieJar. Body
 * chunks arrive in order through readContent. For text requests they are copied into a composite
 * buffer that content() decodes once and releases. For other requests they are written to a file
 * in the request's download directory, named by localFileName. readCompleted() closes the file and
 * marks the response complete, and a ProgressListener, if given, receives running byte totals.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.api.ActionListener;
import com.ixlaren.common.Strings;
import com.ixlaren.common.log.JimLog;
import com.ixlaren.common.unit.ByteSizeValue;
import com.ixlaren.common.util.CharsetUtil;
import com.ixlaren.common.util.UuidUtils;
import com.ixlaren.transport.TransportResponse;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpUrl;
import com.ixlaren.transport.http.ProgressListener;
import com.ixlaren.transport.http.cookie.Cookie;
import com.ixlaren.transport.http.cookie.CookieJar;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.CompositeByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.cookie.ClientCookieDecoder;
import io.netty.util.AsciiString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP RESPONSE
 *
 */
public class NettyHttpResponse extends TransportResponse {

    public static final String EMPTY_STRING = "";

    public static ByteSizeValue memoryLimit = ByteSizeValue.parseBytesSizeValue("2M");
    private final HttpRequest request;
    private final HttpResponse response;
    private final int code;
    private CompositeByteBuf compositeByteBuf;
    private String contentCache;
    private Charset characterEncoding;
    private File downloadFile;
    private FileOutputStream downloadFileOutputStream = null;
    private String responseFileName;
    private long totalRead = 0;
    private boolean completed = false;
    private ProgressListener listener;
    private String cachedFileName = null;

    /**
     * The status code is also exposed under the header "_code", and the listener is kept only if
     * it is a ProgressListener.
     */
    public NettyHttpResponse(HttpRequest request, HttpResponse response, ActionListener listener, CookieJar cookieJar) {
        this.request = request;
        this.response = response;
        this.code = response.status().code();

        //to head
        putHeader("_code", this.code);

        readCookieFromResponse(cookieJar, request, response);

        if (response.headers() != null) {
            for (String name : response.headers().names()) {
                putHeader(name, response.headers().get(name));
            }
        }
        if (listener instanceof ProgressListener) {
            this.listener = (ProgressListener) listener;
        }
    }

    public Charset getCharacterEncoding() {
        if (this.characterEncoding == null) {
            // Uses the charset parameter of Content-Type, or UTF-8 when it is absent, and caches
            // the result.
            this.characterEncoding = HttpUtil.getCharset(response, CharsetUtil.UTF_8);
        }
        return this.characterEncoding;
    }

    public void setCharacterEncoding(Charset characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public String contentType() {
        return response.headers().get(HttpHeaderNames.CONTENT_TYPE);
    }

    /**
     * Cookies with no Domain attribute get the request host. Nothing is saved when the jar is
     * null, the request URL does not parse, or no header decodes to a cookie.
     */
    private void readCookieFromResponse(CookieJar cookieJar, HttpRequest request, HttpResponse httpResponse) {
        if (cookieJar != null) {
            // Every Set-Cookie value is read, and each is decoded as a single cookie.
            List<String> cookies = httpResponse.headers().getAll("Set-Cookie");
            if (!cookies.isEmpty()) {
                String uri = request.request().uriString();
                HttpUrl httpUrl = HttpUrl.parse(uri);
                if (httpUrl != null) {
                    List<Cookie> cookieList = new ArrayList<>();
                    for (String header : cookies) {
                        if (Strings.isBlank(header)) {
                            continue;
                        }
                        io.netty.handler.codec.http.cookie.Cookie cookie = ClientCookieDecoder.STRICT.decode(header);
                        // the decoder returns null for a malformed cookie
                        if (cookie != null) {
                            if (cookie.domain() == null) {
                                cookie.setDomain(httpUrl.host());
                            }
                            cookieList.add(new DefaultCookie(cookie));
                        }
                    }
                    if (!cookieList.isEmpty()) {
                        cookieJar.saveFromResponse(httpUrl, cookieList);
                    }
                }
            }
        }
    }

    public void readContent(HttpContent httpContent) throws IOException {
        // The request decides per chunk whether the body is kept as text or written to a file.
        if (isText()) {
            // The byte count is taken before copying; copiedBuffer leaves the source's reader
            // index unchanged.
            int readableBytes = httpContent.content().readableBytes();
            if (compositeByteBuf == null) {
                compositeByteBuf = Unpooled.compositeBuffer();
            }
            // use a copy the ByteBuf and then add it to CompositeByteBuf.
            compositeByteBuf.addComponent(true, compositeByteBuf.numComponents(), Unpooled.copiedBuffer(httpContent.content()));

            if (listener != null) {
                totalRead = totalRead + readableBytes;
                // contentLength() is 0 when the Content-Length header is missing or not numeric.
                listener.onProgress(totalRead, this.contentLength());
            }

        } else {
            downloadFile(httpContent.content());
        }
    }

    /**
     * The file is opened on the first chunk. A request with a Range header (a resumed download)
     * extends an existing file with the same name; any other request replaces it. For a non-success
     * status the file is created but nothing is written to it.
     */
    private void downloadFile(ByteBuf buffer) throws IOException {
        if (downloadFileOutputStream == null) {
            File dir = new File(fileDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            downloadFile = new File(dir, localFileName());
            // Append mode is chosen only when the request has a Range header.
            downloadFileOutputStream = new FileOutputStream(downloadFile, request.getHeader(HttpRequest.RANGE) != null);
        }
        // The array is sized to all readable bytes, so the loop reads the chunk in one pass.
        byte[] dst = new byte[buffer.readableBytes()];
        if (isSuccess()) {
            while (buffer.isReadable()) {
                buffer.readBytes(dst);
                downloadFileOutputStream.write(dst);
            }
            if (listener != null) {
                // Only bytes written for a success status are counted.
                totalRead = totalRead + dst.length;
                listener.onProgress(totalRead, this.contentLength());
            }
            if (downloadFileOutputStream != null) {
                downloadFileOutputStream.flush();
            }
        }
    }

    /**
     * 当所有的内容都读取完毕,关闭相关的资源
     *
     * @throws IOException IO异常
     */
    public void readCompleted() throws IOException {
        // The stream field stays non-null after closing; completed marks the end.
        if (downloadFileOutputStream != null) {
            downloadFileOutputStream.flush();
            downloadFileOutputStream.close();
        }
        completed = true;
    }

    public int code() {
        return code;
    }

    public void release() {

    }

    /**
     * Netty throws NumberFormatException when the header is missing or not a number; this returns
     * 0 instead.
     */
    public long contentLength() {
        try {
            return HttpUtil.getContentLength(response);
        } catch (NumberFormatException e) {
            JimLog.warn(e);
            return 0;
        }
    }

    public boolean isText() {
        return this.request.isText();
    }

    public boolean completed() {
        return completed;
    }

    /**
     * Priority order: the request's download name as given, then the last segment of the
     * Content-Disposition name, then the MD5 header, then a UUID. An extension is appended when
     * the name has no dot, so "dir/report" with type "pdf" becomes "report.pdf". The name is
     * cached, so every chunk goes to the same file.
     */
    public String localFileName() {
        if (cachedFileName != null) {
            return cachedFileName;
        }
        String md5 = lastPathSegment(getFileMD5());
        String name = request.getDownloadFileName();
        if (Strings.isBlank(name)) {
            name = lastPathSegment(responseFileName());
            if (Strings.isBlank(name)) {
                name = md5;
            }
            if (Strings.isBlank(name)) {
                name = UuidUtils.getUUID();
            }
            if (!name.contains(".") && fileMiniType() != null) {
                name = lastPathSegment(name + "." + fileMiniType());
                if (Strings.isBlank(name)) {
                    name = UuidUtils.getUUID();
                }
            }
        }
        cachedFileName = name;
        return name;
    }

    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // Keeps the text after the last '/' or '\', so "a/b\c.txt" gives "c.txt". A bare "." or
        // ".." gives an empty string, which callers treat as blank.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            return EMPTY_STRING;
        }
        return base;
    }

    public File file() {
        return this.downloadFile;
    }

    /**
     * Decodes once and releases the buffer; later calls return the cache, so chunks added after
     * the first call are not reflected in it.
     */
    public synchronized String content() {
        if (this.contentCache != null) {
            return this.contentCache;
        }
        final Charset charset = getCharacterEncoding();

        // With no text chunks the content is the empty string.
        this.contentCache = EMPTY_STRING;
        if (compositeByteBuf != null) {
            this.contentCache = compositeByteBuf.toString(charset);
            try {
                compositeByteBuf.release();
                compositeByteBuf = null;
            } catch (Throwable e) {
                JimLog.error("release compositeByteBuf error!!!");
            }
        }
        return this.contentCache;
    }

    public String fileMiniType() {
        // A type supplied by the request takes precedence over one derived from the response file
        // name.
        String fileMiniType = request.getFileMiniType();
        String fileName = responseFileName();
        if (fileMiniType == null && fileName != null) {
            // Takes the text after the first dot: "a.tar.gz" gives "tar.gz". A name without a dot
            // gives no type.
            int dot = fileName.indexOf(".");
            if (dot != -1) {
                fileMiniType = fileName.substring(dot + 1);
            }
        }
        return fileMiniType;
    }

    public String getFileMD5() {
        return response.headers().get("MD5");
    }

    public boolean isSuccess() {
        // Any 2xx status counts as success, and so do 301 and 302.
        return (this.code() >= 200 && this.code() < 300) || isRedirect();
    }

    public CharSequence mimeType() {
        return HttpUtil.getMimeType(response);
    }

    public String responseFileName() {
        // The name is cached once found; without the header or a "filename=" part, the result is
        // null.
        if (responseFileName != null) {
            return responseFileName;
        }
        String value = response.headers().get(HttpHeaderNames.CONTENT_DISPOSITION);
        if (value != null) {
            final String fileNameKey = "filename=";
            // The match ignores case, and the value after "filename=", without surrounding quotes
            // or trailing parameters, is URL-decoded; a value that does not decode is kept as is.
            // "r%C3%A9.txt" becomes "ré.txt", and '+' becomes a space.
            int startIndex = AsciiString.indexOfIgnoreCaseAscii(value, fileNameKey, 0);
            if (startIndex != -1) {
                startIndex += fileNameKey.length();
                String fileName = value.substring(startIndex).trim();
                if (fileName.startsWith("\"")) {
                    int end = fileName.indexOf('"', 1);
                    // An opening quote with no closing quote keeps the rest of the value.
                    fileName = fileName.substring(1, end != -1 ? end : fileName.length());
                } else if (fileName.indexOf(';') != -1) {
                    fileName = fileName.substring(0, fileName.indexOf(';')).trim();
                }
                try {
                    responseFileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Returns null without caching.
                    return null;
                } catch (IllegalArgumentException e) {
                    responseFileName = fileName;
                }
            }
        }
        return responseFileName;
    }

    public String fileDir() {
        return this.request.getDownloadFileDir();
    }

    public long totalRead() {
        return this.totalRead;
    }

    public boolean isRedirect() {
        // Only 301 and 302 are treated as redirects.
        return 301 == code() || 302 == code();
    }

    public String getLocation() {
        return response.headers().get(HttpHeaderNames.LOCATION);
    }
}
