package com.ixlaren.memobile.fragment.address.group.bean;

import com.ixlaren.memobile.view.item.AddressItemBean;

/**
 * A row of the group member list: an address row that holds its group member (setMember).
 */
public class GroupMemberBean extends AddressItemBean {
}
