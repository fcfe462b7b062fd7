/*
 * Reports whether the lists cached from the login message are empty, using the stored JSON strings
 * for the entrance list and the department list. Each check parses its string again with fastjson
 * on every call. A null or empty string counts as empty, and so does a parsed array with no
 * elements.
 */
package com.ixlaren.ui.contacts.util;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.message.receive.account.login.LoginPersonAddressMessage;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

import java.util.List;

public class CorporationUtils {
    /**
     * Returns true when the entrance list string is null or empty, or when it parses to zero
     * AddressPersonBean entries. Otherwise it returns false.
     */
    public static boolean checkCorportionSizeIsEmpty() {
        boolean isShowCreateCorportion;
        if (StringUtils.isEmpty(LoginPersonAddressMessage.loginEntranceListString)) {
            isShowCreateCorportion = true;
        } else {
            List<AddressPersonBean> entrancelistviewdatas = JSON.parseArray(LoginPersonAddressMessage.loginEntranceListString,
                    AddressPersonBean.class);
            if (entrancelistviewdatas.size() == 0) {
                isShowCreateCorportion = true;
            } else {
                isShowCreateCorportion = false;
            }
        }

        return isShowCreateCorportion;
    }

    /**
     * Works the same way as the entrance check, but on the department list string parsed as
     * Department entries. True means there is no department.
     */
    public static boolean checkDepartmentSizeIsEmpty() {
        boolean isDepartMentEmpty;
        if (StringUtils.isEmpty(LoginPersonAddressMessage.loginDepartmentListString)) {
            isDepartMentEmpty = true;
        } else {
            List<Department> entrancelistviewdatas = JSON.parseArray(LoginPersonAddressMessage.loginDepartmentListString,
                    Department.class);
            if (entrancelistviewdatas.size() == 0) {
                isDepartMentEmpty = true;
            } else {
                isDepartMentEmpty = false;
            }
        }

        return isDepartMentEmpty;
    }
}
