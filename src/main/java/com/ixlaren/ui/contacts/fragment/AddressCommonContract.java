/*
 * Declares the callbacks through which the address presenter hands department and person rows to
 * the screen.
 */
package com.ixlaren.ui.contacts.fragment;

import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

import java.util.List;

public interface AddressCommonContract {

    interface AddressCommonView {

        /**
         * The presenter calls this after refreshDepartmentList and refreshPersonList, passing the
         * same two lists.
         */
        void changeSplitmentView(List<AddressPersonBean> DepartmentListviewDatas, List<AddressPersonBean> personListviewDatas);

        void refreshDepartmentList(List<AddressPersonBean> departmentListviewDatas);

        void refreshPersonList(List<AddressPersonBean> personListviewDatas);

    }

}
