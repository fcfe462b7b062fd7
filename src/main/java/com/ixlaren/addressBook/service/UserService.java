/*
 * Declares the user side of the SDK in two layers. The first methods mirror UserDao over the local
 * store; the rest talk to the IM server and mostly report through ActionListener callbacks.
 * getUser, removeFriend and listFriends each come as a blocking call that returns its result and
 * as a listener form, and search has syncSearch as its blocking form. acceptFriend and
 * refuseFriend take the id of the request message, the key InvitationService.getByMsgId looks
 * invitations up by.
 */
package com.ixlaren.addressBook.service;

import com.ixlaren.addressBook.model.Organ;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.model.UserContacts;
import com.ixlaren.addressBook.model.UserRelation;
import com.ixlaren.addressBook.request.ListFriendlyCorpUserRequest;
import com.ixlaren.addressBook.request.ModUserRequest;
import com.ixlaren.addressBook.request.SetAppRemindRequest;
import com.ixlaren.addressBook.request.SetUserRequest;
import com.ixlaren.api.ActionListener;

import java.util.List;

/**
 * Users and friends: the local store, and the requests to the IM server (login, search, friends,
 * the user's own data and chat settings).
 */
public interface UserService {

    boolean saveOrUpdateName(String id, String userName);

    User get(String id);

    UserContacts getUserContacts(String id);

    void create(User user);

    void createIfNotExist(User user);

    void update(User user);

    void saveUserList(List<User> userList);

    /**
     * The organisation-taking variant mirrors UserDao.saveUserListBlowOrgan, saving the list
     * together with that unit.
     */
    void saveUserListBlowOrgan(Organ organ, List<User> userList);

    User getUser(String userId);

    void getUser(String userId, ActionListener<User> listener);

    void addUser(User user, UserRelation userRelation);

    void saveFriendList(List<User> userList);

    void delete(String id);

    void resetUserCache();

    void search(String key, boolean all, int limit, ActionListener<List<User>> listener);

    List<User> syncSearch(String key, boolean allUser, int limit);

    /**
     * Searches the local store only, like UserDao.searchOffline; search and syncSearch also take a
     * flag for all users.
     */
    List<User> searchOffline(String key, int limit);

    void addFriend(String userId, String userName, String message, ActionListener<Boolean> listener);

    Boolean removeFriend(String userId, String userName);

    void removeFriend(String userId, String userName, ActionListener<Boolean> listener);

    void acceptFriend(String requestMsgId, ActionListener<Boolean> listener);

    void refuseFriend(String requestMsgId, String reason, ActionListener<Boolean> listener);

    /**
     * The friends already on this device; listFriends has both a blocking and a listener form.
     */
    List<User> localFriends();

    List<User> listFriends();

    void listFriends(ActionListener<List<User>> listener);

    void login(String loginId, String password, ActionListener<User> callback);

    void loginAuto(ActionListener<User> callback);

    /**
     * Returns at once with no listener, so callers can check it before calling loginAuto.
     */
    boolean loginAutoAble();

    void logout(ActionListener<Boolean> callback);

    void unbind(ActionListener<Boolean> callback);

    void setUserChat(SetUserRequest request, ActionListener<Boolean> listener);

    void setAppRemindChat(SetAppRemindRequest remindRequest, ActionListener<Boolean> listener);

    void modUser(ModUserRequest request, ActionListener<User> listener);

    void listFreqContact(ActionListener<List<User>> listener);

    void listFriendlyCorpUsers(ListFriendlyCorpUserRequest request, ActionListener<List<User>> listener);

    void changePassword(String newPassword, String oldPassword, ActionListener<Boolean> listener);

    void setCI(String ci, ActionListener<Boolean> listener);
}
