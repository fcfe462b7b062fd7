package com.ixlaren.memobile.fragment.address.bean;

import java.io.Serializable;

/**
 * One pickable entry of the member picker: a user or a department, by its id and the title shown.
 */
public class SelectBean implements Serializable {

    private String id;
    private String title;

    public SelectBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
