/*
 * Writes and reads single objects with Java serialization, to or from a file given as a path
 * String or File (FILE) or a caller-supplied stream (BYTE). Both entry points pick the underlying
 * stream from the StreamType, wrap it in an object stream and report failure by value instead of
 * throwing: false on write, null on read. Both are static synchronized, so they share the class
 * lock and one call blocks the other.
 */
package com.ixlaren.mmutilitylayer.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializableUtils {
    private static final String TAG = SerializableUtils.class.getSimpleName();

    /**
     * 限制外部实例化
     */
    private SerializableUtils() {

    }

    /**
     * 写入数据类型
     */
    public static enum StreamType {
        FILE, BYTE;
    }

    /**
     * 调用jdk序列化方案序列化对象
     *
     * @param obj    要序列化的对象
     * @param type   流类型
     * @param params 参数类型为File或者String
     * @return 是否写入成功
     */
    public static synchronized boolean serializeObject(Object obj, StreamType type, Object params) {
        // Declared outside the try so the finally block can close it once it has been created.
        ObjectOutputStream oops = null;
        boolean result = false;
        try {
            OutputStream os;
            switch (type) {
                case FILE:
                    if (params instanceof String) {
                        os = new FileOutputStream((String) params);
                    } else if (params instanceof File) {
                        os = new FileOutputStream((File) params);
                    } else {
                        // A FILE target must be a String path or a File; anything else, including
                        // null, lands in the catch below and the method returns false.
                        throw new IllegalArgumentException("params参数错误");
                    }
                    break;
                case BYTE:
                    // The caller supplies this stream, but closing the object stream in finally
                    // closes it too, so it cannot be reused after this call.
                    os = (OutputStream) params;
                    break;
                default:
                    throw new IllegalArgumentException("无法匹配该流类型");

            }

            oops = new ObjectOutputStream(os);
            oops.writeObject(obj);
            oops.flush();
            result = true;
        } catch (Exception e) {
            // 写入失败时返回false
        } finally {
            if (oops != null) {
                try {
                    oops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 调用jdk的序列化方案反序列化文本
     *
     * @param type   流类型
     * @param params File or String
     * @return 读取到的对象，失败时为null
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T deserializeObject(StreamType type, Object params) {
        ObjectInputStream oips = null;
        Object rs = null;
        try {
            InputStream is;
            switch (type) {
                case FILE:
                    if (params instanceof String) {
                        is = new FileInputStream((String) params);
                    } else if (params instanceof File) {
                        is = new FileInputStream((File) params);
                    } else {
                        throw new IllegalArgumentException("params参数错误");
                    }
                    break;
                case BYTE:
                    is = (InputStream) params;
                    break;
                default:
                    throw new IllegalArgumentException("无法匹配该流类型");

            }

            // If reading the stream header fails, oips stays null and finally closes nothing, so a
            // file stream opened here is closed before rethrowing; a BYTE stream is left to its
            // caller.
            try {
                oips = new ObjectInputStream(is);
            } catch (IOException e) {
                if (type == StreamType.FILE) {
                    is.close();
                }
                throw e;
            }
            rs = oips.readObject();

        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            if (oips != null) {
                try {
                    oips.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unchecked cast: a result of the wrong type surfaces as ClassCastException where the
        // caller assigns it, not inside this method.
        return (T) rs;
    }
}
