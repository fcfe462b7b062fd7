package com.ixlaren;

/**
 * Unchecked base exception; the helpers below walk the cause chain.
 */
public class JimException extends RuntimeException {
    private static final long serialVersionUID = 2544069823718460414L;

    /**
     * Constructs a new JimException with the specified cause.
     *
     * @param cause the cause
     */
    public JimException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new JimException with the specified detail message.
     *
     * @param msg the detail message. The detail message is saved for later retrieval by the {@link
     *            #getMessage()} method.
     */
    public JimException(String msg) {
        super(msg);
    }

    /**
     * Constructs a new JimException with the specified detail message and cause.
     * <p>
     * <p>
     * Note that the detail message associated with {@code cause} is <i>not</i> automatically
     * incorporated into this runtime exception's detail message.
     *
     * @param msg   the detail message. The detail message is saved for later retrieval by the {@link
     *              #getMessage()} method.
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method).
     *              (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or
     *              unknown.)
     */
    public JimException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * 构造细节异常信息
     *
     * @return 返回细节异常信息
     */
    public String getDetailedMessage() {
        // Without a cause this is plain toString(); with one, JimException causes recurse, so a
        // three-level chain reads like "A; B; C".
        String s = null;
        if (getCause() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(toString()).append("; ");
            if (getCause() instanceof JimException) {
                sb.append(((JimException) getCause()).getDetailedMessage());
            } else {
                sb.append(getCause());
            }
            s = sb.toString();
        } else {
            s = super.toString();
        }
        return s;
    }

    /**
     * 获取根异常.
     */
    public Throwable getRootCause() {
        Throwable rootCause = this;
        Throwable cause = getCause();
        // Ends on a null cause or one that points back to the current link; a causeless exception
        // returns itself.
        while (cause != null && cause != rootCause) {
            rootCause = cause;
            cause = cause.getCause();
        }
        return rootCause;
    }

    /**
     * 获取最原始的异常
     */
    public Throwable getMostSpecificCause() {
        Throwable rootCause = getRootCause();
        return (rootCause != null ? rootCause : this);
    }

    /**
     * True if this exception or any cause in its chain is an instance of exType; false for a null
     * exType.
     */
    public boolean contains(Class exType) {
        if (exType == null) {
            return false;
        }
        if (exType.isInstance(this)) {
            return true;
        }
        Throwable cause = getCause();
        if (cause == this) {
            return false;
        }
        // JimException causes recurse so their own checks apply; any other cause chain is walked
        // in a loop.
        if (cause instanceof JimException) {
            return ((JimException) cause).contains(exType);
        } else {
            while (cause != null) {
                if (exType.isInstance(cause)) {
                    return true;
                }
                // A cause that names itself ends the walk instead of looping.
                if (cause.getCause() == cause) {
                    break;
                }
                cause = cause.getCause();
            }
            return false;
        }
    }

}
