/*
 * Business interface error that can carry an error code beside the usual message and cause;
 * getCode and getDirectlyMsg return the stored values, which stay null when no constructor set
 * them.
 */
package com.ixlaren;

/**
 * 业务接口异常
 */
public class JimServiceException extends JimException {
    private String code;
    private String message;

    public JimServiceException(String message) {
        super(message);
    }

    public JimServiceException(String code, String message) {
        // Only this constructor stores the bare message, so getDirectlyMsg is null for the others;
        // getMessage returns the prefixed form, e.g. code E1 and message bad give code:[E1]bad.
        super("code:[" + code + "]" + message);
        this.message = message;
        this.code = code;
    }

    public JimServiceException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public JimServiceException(String code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDirectlyMsg() {
        return message;
    }

}
