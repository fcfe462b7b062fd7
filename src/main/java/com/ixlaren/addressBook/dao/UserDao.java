/*
 * Declares the device's store of users: single users by id, their contact details loaded apart,
 * bulk saves of user lists (one variant together with an organisation unit), renaming, deletion,
 * and an offline search capped by a limit.
 */
package com.ixlaren.addressBook.dao;

import com.ixlaren.addressBook.model.Organ;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.model.UserContacts;

import java.util.List;

/**
 * Users stored on this device.
 */
public interface UserDao {

    boolean saveOrUpdateName(String id, String userName);

    User get(String id);

    UserContacts getUserContacts(String id);

    void create(User user);

    void createIfNotExist(User user);

    void update(User user);

    void saveUserList(List<User> userList);

    void saveUserListBlowOrgan(Organ organ, List<User> userList);

    void delete(String id);

    List<User> searchOffline(String key, int limit);
}
