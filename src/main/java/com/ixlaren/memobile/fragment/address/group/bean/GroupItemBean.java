package com.ixlaren.memobile.fragment.address.group.bean;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.memobile.view.item.AddressItemBean;

/**
 * A row of the group list, with the group it shows.
 */
public class GroupItemBean extends AddressItemBean {

    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
