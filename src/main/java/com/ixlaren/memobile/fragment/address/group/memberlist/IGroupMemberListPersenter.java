/*
 * Contract the member-list view uses to drive its presenter: load a normal or a system group, read
 * the loaded items, pass on long-press menu choices and remove members.
 */
package com.ixlaren.memobile.fragment.address.group.memberlist;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.fragment.address.group.memberlist.bean.GroupMemberListItemLongClikMenu;
import com.ixlaren.memobile.view.item.AddressItemBean;

import java.util.List;
import java.util.Map;

public interface IGroupMemberListPersenter extends IBasePresenter {

    void getGroupNormelMemberList(Group group);

    void getGroupSystemMemberList(Group group);

    Map<String, AddressItemBean> getGroupMemberDataMap();

    void onMenuItemClick(AddressItemBean itemBean, GroupMemberListItemLongClikMenu item);

    /**
     * On success the view later receives the id of the first user in the list.
     */
    void removeGroupMember(List<SimpleUser> userIds, int position);
}
