/*
 * Streams a response body into a temporary file in the download directory, optionally resuming an
 * existing partial file and optionally renaming the result afterwards. Download settings and the
 * progress callback come from the attributes, which must be an HttpContext. The file is written
 * through a locked FileChannel in 8192-byte chunks, with progress reported after each chunk; any
 * failure deletes the temporary file.
 */
package com.ixlaren.http.convert;

import com.ixlaren.common.util.Attributes;
import com.ixlaren.common.util.FileUtils;
import com.ixlaren.http.HttpContext;
import com.ixlaren.http.request.DlParams;
import com.ixlaren.http.request.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * response for convert to local file
 */
public class FileConverter extends ResponseConvert<File> {

    @Override
    public File doConvert(Response response, Attributes attributes) throws IOException {
        ResponseBody body = response.body();
        // Throws ClassCastException unless the caller passed an HttpContext as the attributes.
        HttpContext context = (HttpContext) attributes;
        DlParams dlParams = context.getDlParams();
        ProgressCallback progressCallback = context.getProgressListener();
        String dlDir = dlParams.getDlDir();
        File dir = new File(dlDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File tempFile = new File(dir, dlParams.getTempDlName());
        FileOutputStream fos = null;
        FileChannel wChannel = null;
        FileLock cfl = null;
        try {
            long oldLength = 0;
            boolean exist = tempFile.exists();
            // Resume length is counted only when auto-resume is on; otherwise oldLength stays 0
            // and the file is opened below without append, which truncates it.
            if (exist) {
                if (dlParams.isAutoResume()) {
                    oldLength = tempFile.length();
                }
            }
            while (!exist) {
                exist = tempFile.createNewFile();
            }
            if (progressCallback != null) {
                progressCallback.setResumeBytes(oldLength);
            }
            // Append mode follows auto-resume, for example an existing 500-byte temp file with
            // auto-resume on reports 500 resumed bytes and new data goes after them.
            fos = new FileOutputStream(tempFile, dlParams.isAutoResume());
            wChannel = fos.getChannel();
            // Exclusive lock over the whole file; this call blocks until no other process holds a
            // lock on it.
            cfl = wChannel.lock();
            int len;
            long contentLength = body.contentLength();
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            InputStream stream = body.byteStream();
            // read straight into the buffer's backing array
            byte[] array = buffer.array();
            // Each read fills the backing array directly, so position(len) followed by flip limits
            // the write to those len bytes, and clear readies the buffer for the next chunk.
            while ((len = stream.read(array)) != -1) {
                ((Buffer) buffer).position(len);
                ((Buffer) buffer).flip();
                while (buffer.hasRemaining()) {
                    wChannel.write(buffer);
                }
                ((Buffer) buffer).clear();
                if (progressCallback != null) {
                    // Reports the bytes of this chunk, not a running total, together with the
                    // body's declared length, which is -1 when unknown.
                    progressCallback.progress(len, contentLength);
                }
            }
        } catch (Exception e) {
            //delete temp file
            tempFile.delete();
            // Any failure deletes the temp file first, so even a resumable partial download is
            // lost.
            throw new IOException(e);
        } finally {
            // The lock is released before the channel and stream are closed.
            if (cfl != null) {
                cfl.release();
            }
            FileUtils.closeQuietly(wChannel, body, fos);
        }
        // On rename failure the finished temp file is deleted and nothing is returned.
        if (dlParams.isAutoRename()) {
            File dest = new File(dir, dlParams.getUniqueDlId());
            if (!tempFile.renameTo(dest)) {
                tempFile.delete();
                throw new IOException("File download rename failed.");
            }
            return dest;
        }
        return tempFile;
    }
}
