package com.ixlaren.memobile.fragment.address.group;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.request.SearchSystemGroupRequest;
import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;

import java.util.List;

/**
 * The group calls of the address book screens. Answers reach the listeners on the main thread.
 */
public interface IGroupModel extends IBaseModel {

    /**
     * The group with its members, from the group service; tag is not used by the query.
     */
    void queryGroup(String groupId, ActionListener<Group> listener, Object tag);

    /**
     * A page of a system group's members from the request's start offset; tag is not used.
     */
    void searchSystemGroup(SearchSystemGroupRequest request, ActionListener<List<User>> listener, Object tag);

    /**
     * Removes the users from the group on the server; true when the server did.
     */
    void removeGroupMember(String groupId, String groupName, List<SimpleUser> users, ActionListener<Boolean> listener);
}
