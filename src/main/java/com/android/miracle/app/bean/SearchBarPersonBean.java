/*
 * Holds a name, a job and a checked flag stored as text for one person in the search bar, all
 * through plain accessors.
 */
package com.android.miracle.app.bean;

/**
 * 搜索栏里的人员（isChecked："0" 未选，"1" 已选）
 */
public class SearchBarPersonBean {

    private String name;
    private String job;
    /**
     * Starts unchecked; setIsChecked accepts any string without checking it.
     */
    private String isChecked = "0";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
