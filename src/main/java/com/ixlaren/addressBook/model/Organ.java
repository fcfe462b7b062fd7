/*
 * Plain holder of an organisation unit's id and name; UserDao.saveUserListBlowOrgan takes one
 * along with the user list it saves.
 */
package com.ixlaren.addressBook.model;

/**
 * A unit of the organisation (company or department).
 */
public class Organ {

    private String organId;
    private String name;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
