/*
 * URI syntax error exception for the HTTP API; its constructors hand message and cause to
 * JimException unchanged and add nothing.
 */
package com.ixlaren.api.http;

import com.ixlaren.JimException;

public class JimURISyntaxException extends JimException {

    public JimURISyntaxException(Throwable cause) {
        super(cause);
    }


    public JimURISyntaxException(String msg) {
        super(msg);
    }

    public JimURISyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
