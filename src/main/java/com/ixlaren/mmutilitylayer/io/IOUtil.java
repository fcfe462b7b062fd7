package com.ixlaren.mmutilitylayer.io;

import java.io.Closeable;

/**
 * Stream helpers of the utility layer.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Closes the closeable if it is not null, ignoring failures.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
