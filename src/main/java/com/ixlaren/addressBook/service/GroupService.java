package com.ixlaren.addressBook.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.service.impl.GroupServiceImpl;

/**
 * The groups the user belongs to, as stored on this device.
 */
@ImplementedBy(GroupServiceImpl.class)
public interface GroupService {

    /**
     * The stored group with its members; null when there is none.
     */
    Group get(String groupId);

    /**
     * Stores the group, replacing the stored one.
     */
    Group update(Group group);
}
