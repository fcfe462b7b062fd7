/*
 * Maps its StreamType constants one to one onto the other class's constants and passes every call
 * straight through, so return values and failures all come from the delegate.
 */
package com.android.miracle.app.util.Serializable;

/**
 * 对象序列化：与 com.ixlaren.mmutilitylayer.file.SerializableUtils 是同一个工具，这里只是旧包名下的入口，
 * 读写都交给它完成。
 */
public final class SerializableUtils {

    /**
     * Private, since only static methods are offered.
     */
    private SerializableUtils() {
    }

    /** 写入数据类型 */
    public enum StreamType {
        FILE(com.ixlaren.mmutilitylayer.file.SerializableUtils.StreamType.FILE),
        BYTE(com.ixlaren.mmutilitylayer.file.SerializableUtils.StreamType.BYTE);

        /**
         * The delegate's constant that each call passes on.
         */
        private final com.ixlaren.mmutilitylayer.file.SerializableUtils.StreamType type;

        StreamType(com.ixlaren.mmutilitylayer.file.SerializableUtils.StreamType type) {
            this.type = type;
        }
    }

    /** 序列化对象（params 为 File 或文件路径） */
    public static boolean serializeObject(Object obj, StreamType type, Object params) {
        return com.ixlaren.mmutilitylayer.file.SerializableUtils.serializeObject(obj, type.type, params);
    }

    /** 反序列化对象（params 为 File 或文件路径） */
    public static <T> T deserializeObject(StreamType type, Object params) {
        return com.ixlaren.mmutilitylayer.file.SerializableUtils.<T>deserializeObject(type.type, params);
    }
}
