/*
 * Bean with one string field, citylist, exposed through a plain getter and setter.
 */
package com.ixlaren.ui.common.bean;

public class LocalJsonData {
    private String citylist;

    public String getCitylist() {
        return citylist;
    }

    public void setCitylist(String citylist) {
        this.citylist = citylist;
    }

}
