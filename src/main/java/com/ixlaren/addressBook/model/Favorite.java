/*
 * Plain holder of a favourite: an id, a description, and a creation time, with getters and setters
 * only.
 */
package com.ixlaren.addressBook.model;

/**
 * A favourite of the address book, found again by its description.
 */
public class Favorite {

    private String id;
    private String description;
    /**
     * This is a primitive long, so a favourite whose time was never set reads 0 rather than null.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
