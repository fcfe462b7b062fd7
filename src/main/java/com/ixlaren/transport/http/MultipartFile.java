/*
 * Read-only view of one uploaded file part: its field name, file name, content type, size,
 * transfer encoding and charset, with its content readable as bytes or text, or copied to a file.
 */
package com.ixlaren.transport.http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public interface MultipartFile {

    String getName();

    String getFilename();

    String getContentType();

    boolean isEmpty();

    long getSize();

    byte[] getBytes() throws IOException;

    String getString() throws IOException;

    String getString(java.nio.charset.Charset charset) throws IOException;

    String getContentTransferEncoding();

    Charset getCharset();

    boolean transferTo(File destination) throws IOException;
}
