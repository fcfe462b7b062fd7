package com.ixlaren.memobile.fragment.address.group.memberlist.bean;

import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.fragment.address.group.memberlist.IGroupMemberListPersenter;
import com.ixlaren.memobile.view.item.AddressItemBean;

import java.util.Collections;

/**
 * The items of the menu a long press on a group member opens.
 */
public enum GroupMemberListItemLongClikMenu {

    /** Removes the pressed member from the group. */
    DELETE {
        @Override
        public void doClickAction(AddressItemBean itemBean, IGroupMemberListPersenter presenter) {
            presenter.removeGroupMember(Collections.singletonList(new SimpleUser(itemBean.getId(), itemBean.getTitle())), 0);
        }
    };

    public abstract void doClickAction(AddressItemBean itemBean, IGroupMemberListPersenter presenter);
}
