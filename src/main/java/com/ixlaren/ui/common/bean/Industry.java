/*
 * Serializable bean describing one industry entry: its industry string, display name,
 * sub-industries (held as a single string), circle background colour, position index and the job
 * name picked under it. Each field has only a plain getter and setter, and Serializable lets
 * instances be written with standard Java serialization.
 */
package com.ixlaren.ui.common.bean;

import java.io.Serializable;

public class Industry implements Serializable{
    private String industry;
    private String name;
    private String subIndustries;
    private int circleBgColor;
    /**
     * Index position of this entry; the setter assigns its parameter straight to this field.
     */
    private int Index;
    private String selectJobName;
    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubIndustries() {
        return subIndustries;
    }

    public void setSubIndustries(String subIndustries) {
        this.subIndustries = subIndustries;
    }

    public int getCircleBgColor() {
        return circleBgColor;
    }

    public void setCircleBgColor(int circleBgColor) {
        this.circleBgColor = circleBgColor;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public String getSelectJobName() {
        return selectJobName;
    }

    public void setSelectJobName(String selectJobName) {
        this.selectJobName = selectJobName;
    }
}
