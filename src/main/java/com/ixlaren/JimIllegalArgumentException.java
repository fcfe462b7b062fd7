/*
 * Illegal argument exception; the no-argument form passes an empty message, and the others forward
 * message and cause unchanged.
 */
package com.ixlaren;

/**
 * 非法参数异常.
 */
public class JimIllegalArgumentException extends JimException {
    
    public JimIllegalArgumentException(){
        super("");
    }

    public JimIllegalArgumentException(String msg){
        super(msg);
    }

    public JimIllegalArgumentException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
