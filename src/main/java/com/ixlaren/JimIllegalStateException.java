/*
 * Illegal state exception; the no-argument form passes an empty message, and the others forward
 * message and cause unchanged.
 */
package com.ixlaren;

/**
 * 非法状态异常
 */
public class JimIllegalStateException extends JimException {
    
    public JimIllegalStateException(){
        super("");
    }

    public JimIllegalStateException(String msg){
        super(msg);
    }

    public JimIllegalStateException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
