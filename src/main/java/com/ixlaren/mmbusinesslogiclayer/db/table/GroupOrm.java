/*
 * Holds one row of GROUP_ORM. It has the key, the name, two pinyin columns that
 * GroupOrmTransformer derives from the name, the intro, the member count, and a JSON copy of the
 * whole group in detail.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A group of the address book. Table GROUP_ORM.
 */
public class GroupOrm {

    private String groupId;
    private String name;
    /**
     * Set by GroupOrmTransformer through PinYinUtils, and left null when the group has no name.
     */
    private String fullPY;
    private String shortPY;
    private String intro;
    /**
     * Boxed so that a NULL COUNT column stays null. GroupOrmTransformer turns that null into 0.
     */
    private Integer count;
    /**
     * JSON of the full Group model. When read back, its id, name, intro and count are overwritten
     * by the matching columns.
     */
    private String detail;

    public GroupOrm() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullPY() {
        return fullPY;
    }

    public void setFullPY(String fullPY) {
        this.fullPY = fullPY;
    }

    public String getShortPY() {
        return shortPY;
    }

    public void setShortPY(String shortPY) {
        this.shortPY = shortPY;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
