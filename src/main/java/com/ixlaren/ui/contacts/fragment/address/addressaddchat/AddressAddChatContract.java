/*
 * Declares the view callback that the add-chat presenter uses to report a department entry and
 * whether it is selected.
 */
package com.ixlaren.ui.contacts.fragment.address.addressaddchat;

import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

public interface AddressAddChatContract {
    interface AddressAddChatView{
        void updateSelectDepartmentViewData(boolean isSelect, AddressPersonBean itemBean);
    }
}
