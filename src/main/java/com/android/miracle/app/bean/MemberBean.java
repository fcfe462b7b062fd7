/*
 * A person in member lists whose select flag marks whether it is chosen. It implements
 * Serializable, so every field is written out when it is serialized. All accessors are unchecked.
 */
package com.android.miracle.app.bean;

import java.io.Serializable;

/**
 * 成员（选择人员等列表用）
 */
public class MemberBean implements Serializable {

    private String userId;
    private String name;
    private String departmentId;
    private String corpId;
    /**
     * A resource id, 0 until it is set.
     */
    private int imageResId;
    private boolean select;

    public MemberBean() {
    }

    /**
     * Sets only name and departmentId; userId and corpId stay null, imageResId stays 0 and select
     * stays false.
     */
    public MemberBean(String name, String departmentId) {
        this.name = name;
        this.departmentId = departmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
