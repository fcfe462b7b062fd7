/*
 * Serializable carrier for one organization's id and its permission flag, both kept as plain
 * strings behind getters and setters with no checking or conversion.
 */
package com.ixlaren.business.message.receive.addressList.manageorganization;

import java.io.Serializable;

/**
 * @Description: 接受更新组织权限数据
 * @关联类: ReceiveOrganizationPermissionAction
 */

public class OrganizationPermissionData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String corpId;
    /**
     * Held as a String rather than a boolean, so whatever value arrives, including null, is stored
     * as is.
     */
    private String isPermission;

    /**
     * @Description:获取组织id
     */
    public String getCorpId() {
        return corpId;
    }

    /**
     * @Description:设置组织id
     */
    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    /**
     * @Description:获取组织权限 0 没有  1拥有
     */
    public String getIsPermission() {
        return isPermission;
    }

    /**
     * @Description:设置组织权限 0 没有  1拥有
     */
    public void setIsPermission(String isPermission) {
        this.isPermission = isPermission;
    }

}
