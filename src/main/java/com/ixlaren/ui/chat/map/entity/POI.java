/*
 * Holds one map place as a plain mutable bean: id, title, address, coordinates and a selected
 * flag.
 */
package com.ixlaren.ui.chat.map.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个位置点（定位结果或周边 POI），供位置选择列表使用
 */
public class POI {
    private String id;
    private String title;
    private String address;
    /**
     * location and isSelected are public as well as having accessors, so callers may read or write
     * them directly.
     */
    public LatLng location;
    /**
     * Starts false until a caller marks the place as chosen.
     */
    public boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
