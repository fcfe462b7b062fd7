/*
 * Holds one FAVORITE_ORM row: a text id that is the primary key, a description, and a nullable
 * creation time stored as INTEGER. FavoriteOrmDao fills it from a cursor and binds it by column
 * position.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A favourite of the address book. Table FAVORITE_ORM.
 */
public class FavoriteOrm {

    private String id;
    private String description;
    private Long createTime;

    public FavoriteOrm() {
    }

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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
