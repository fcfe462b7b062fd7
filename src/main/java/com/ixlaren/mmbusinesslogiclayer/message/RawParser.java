/*
 * Turns a local file path into the attachment fields of a file message, and maps those fields to
 * and from a FileBean subtype. build parses the file once and records its path, attach id, name,
 * extension, length and copy flag. transform fills a fresh bean from newInstance with the id,
 * name, extension and length, and untransformed writes those same four fields back out. The path
 * and copy flag are set only by build, so a bean round trip drops them.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.http.SimpleFileInfo;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.FileBean;
import com.ixlaren.mmbusinesslogiclayer.utils.FileSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 原始文件解析器
 */
public abstract class RawParser<T extends FileBean> extends AbstractParser<T> {
    public static final String RAW_PATH = "filePath";
    public static final String ATTACH_ID = "attachId";
    public static final String ATTACH_NAME = "attachName";
    public static final String ATTACH_EXT = "attachExt";
    public static final String LENGTH = "length";
    public static final String ALWAYS_COPY_RAW = "ALWAYS_COPY_RAW";

    public Map<String, Object> build(SimpleMap params) {
        Map<String, Object> content = new HashMap<>();
        String rawPath = params.getString(RAW_PATH, null);
        // FileSupport.parseFile gets the message type's default extension along with the path;
        // when it returns null the path is logged and an empty map is returned, so an empty map
        // from build means no file info was read.
        SimpleFileInfo fileInfo = FileSupport.parseFile(rawPath, MsgType.getDefaultExt(getMsgType()));
        if (fileInfo == null) {
            VLogger.d("raw parser failed....parse path==" + rawPath);
            return content;
        }

        content.put(RAW_PATH, rawPath);
        content.put(ATTACH_ID, params.getString(ATTACH_ID, null));
        content.put(ATTACH_NAME, fileInfo.getFileName());
        content.put(ATTACH_EXT, fileInfo.getFileType());
        content.put(LENGTH, fileInfo.getLength());
        // 默认情况下把原文件拷贝到消息文件夹下
        content.put(ALWAYS_COPY_RAW, params.getBoolean(ALWAYS_COPY_RAW, true));
        return content;
    }

    @Override
    public T transform(Map<String, Object> content) {
        SimpleMap map = new SimpleMap(content);
        T fileBean = newInstance();
        String attachId = map.getString(ATTACH_ID);
        String attachName = map.getString(ATTACH_NAME);
        String attachExt = map.getString(ATTACH_EXT);
        // The length is read as a double and truncated, so a stored 2048.0 becomes 2048L.
        long lengthValue = (long) map.getDouble(LENGTH);
        fileBean.setFileId(attachId);
        fileBean.setFileName(attachName);
        fileBean.setExtension(attachExt);
        fileBean.setFileLength(lengthValue);
        return fileBean;
    }

    @Override
    public Map<String, Object> untransformed(T bean) {
        Map<String, Object> map = new HashMap<>();
        map.put(ATTACH_ID, bean.getFileId());
        map.put(ATTACH_NAME, bean.getFileName());
        map.put(ATTACH_EXT, bean.getExtension());
        map.put(LENGTH, bean.getFileLength());
        return map;
    }

    /**
     * Each subclass supplies the concrete bean that transform fills in.
     */
    protected abstract T newInstance();
}
