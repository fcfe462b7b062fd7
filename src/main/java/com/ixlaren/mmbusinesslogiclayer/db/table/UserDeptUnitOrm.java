/*
 * Holds one USER_DEPT_UNIT_ORM row linking a user id, a department id and a unit id. It also has a
 * Long id that is null until insert, when UserDeptUnitOrmDao sets it to the new row id.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A user's place in a department of a unit. Table USER_DEPT_UNIT_ORM.
 */
public class UserDeptUnitOrm {

    private Long id;
    private String userId;
    private String deptId;
    private String unitId;

    public UserDeptUnitOrm() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
