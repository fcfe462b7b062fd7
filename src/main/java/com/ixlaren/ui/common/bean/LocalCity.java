package com.ixlaren.ui.common.bean;

/**
 * One city of a province in province_data.json: n is its name.
 */
public class LocalCity {
    private String n;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }
}
