/*
 * Declares the device's store of groups: adding a group only when it is absent, searching by a key
 * up to a maximum count, and renaming by id.
 */
package com.ixlaren.addressBook.dao;

import com.ixlaren.addressBook.model.Group;

import java.util.List;

/**
 * Groups stored on this device.
 */
public interface GroupDao {

    void createIfNotExist(Group group);

    List<Group> search(String queryKey, int maxCount);

    boolean saveOrUpdateName(String groupId, String groupName);
}
