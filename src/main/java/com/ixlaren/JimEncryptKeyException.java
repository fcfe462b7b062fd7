/*
 * Encryption key error exception; its constructors forward message and cause unchanged and add no
 * fields.
 */
package com.ixlaren;

public class JimEncryptKeyException extends JimException {

    public JimEncryptKeyException(Throwable cause) {
        super(cause);
    }


    public JimEncryptKeyException(String msg) {
        super(msg);
    }

    public JimEncryptKeyException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
