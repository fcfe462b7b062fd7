package com.ixlaren.settings.model;

/**
 * One stored setting: its key (see SettingType.key), value and when it was written.
 */
public class SettingModel {

    private String key;
    private String value;
    private long createTime;

    public SettingModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
