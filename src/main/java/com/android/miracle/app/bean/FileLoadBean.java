/*
 * Holds upload parameters that are filled in two stages. First, the file constructor reads the
 * name, size and MD5 from a local file and stores the caller's type fields. Later, setters add
 * further values such as ticket, serverFileKey, id and start. Every value except params is a
 * String, so numbers such as length and start are converted before they are stored. params carries
 * extra parameters alongside the fields and can be reached under two accessor names.
 */
package com.android.miracle.app.bean;

import android.content.Context;

import com.android.miracle.app.util.string.MD5StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 文件上传的参数（字段名即请求参数名，由 BeanResolveUtils.fillParams 转为参数集合）
 */
public class FileLoadBean {

    private String fileName;
    private String length;
    private String md5;
    private String fileType;
    private String type;
    private String targetId;
    private String description;
    private String ticket;
    private String serverFileKey;
    private String refDeptId;
    private String mac;
    private String id;
    private String start;
    /**
     * Marked transient, so Java serialization leaves the map out.
     */
    private transient Map<String, String> params;

    public FileLoadBean() {
    }

    /**
     * @param filePath 本地文件，读取其名称、长度和MD5
     * @param fileType 文件类型（后缀）
     * @param type     上传类型，如 "offline"、"head"
     * @param targetId 目标id
     * @param description 描述
     */
    public FileLoadBean(Context context, String filePath, String fileType, String type, String targetId,
                        String description) throws FileNotFoundException {
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, and either case throws with
        // the path as the message.
        if (!file.isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.fileName = file.getName();
        // File size in bytes as decimal text, e.g. 2048 bytes becomes "2048".
        this.length = String.valueOf(file.length());
        // Computed from the file's contents by MD5StringUtil, after the isFile check, so a
        // directory never reaches it.
        this.md5 = MD5StringUtil.fileToMD5(file);
        this.fileType = fileType;
        this.type = type;
        this.targetId = targetId;
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileType() {
        return fileType;
    }

    public String getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getDescription() {
        return description;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getServerFileKey() {
        return serverFileKey;
    }

    public void setServerFileKey(String serverFileKey) {
        this.serverFileKey = serverFileKey;
    }

    public String getRefDeptId() {
        return refDeptId;
    }

    public void setRefDeptId(String refDeptId) {
        this.refDeptId = refDeptId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    /**
     * Takes an int but stores text: setStart(512) makes getStart return "512".
     */
    public void setStart(int start) {
        this.start = String.valueOf(start);
    }

    /** 额外的参数，与字段一起提交 */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Same field as getParams and setParams; either pair reads or replaces the one shared map.
     */
    public Map<String, String> getParam() {
        return params;
    }

    public void setParam(Map<String, String> params) {
        this.params = params;
    }
}
