/*
 * Holds one row of SETTINGS: a string key, its text value and a creation time, all nullable in
 * Java; SettingsOrmDao maps them to KEY, VALUE and CREATE_TIME.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A stored setting of the SDK. Table SETTINGS.
 */
public class SettingsOrm {

    private String key;
    private String value;
    private Long createTime;

    public SettingsOrm() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
