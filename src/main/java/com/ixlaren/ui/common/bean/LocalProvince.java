package com.ixlaren.ui.common.bean;

/**
 * One province of province_data.json: p is its name, c the JSON array of its cities (LocalCity).
 */
public class LocalProvince {
    private String p;
    private String c;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
