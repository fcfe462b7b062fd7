// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status code when the server answered.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException() {
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status code, or 0 when no answer came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
