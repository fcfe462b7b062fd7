/*
 * Implements the user service of an IM client: plain reads and writes go straight to UserDao,
 * while remote actions build a JimRequest or JimCustomRequest named after a server action and send
 * it through the inherited execute. On a successful JimResponse, local stores are updated before
 * the caller's listener runs. Blocking variants wrap the listener-based ones with a
 * PlainActionFuture. Cached MD5 values let getUser and listFriends reuse local data when the
 * server reports no change. Login writes the user id, ticket, ci and current user into the shared
 * JimContext, and auto-login, logout, unbind and modUser later read them.
 */
package com.ixlaren.addressBook.service.impl;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.ixlaren.addressBook.dao.UserDao;
import com.ixlaren.addressBook.handler.AcceptFriendHandler;
import com.ixlaren.addressBook.handler.AddFriendHandler;
import com.ixlaren.addressBook.handler.RefuseFriendHandler;
import com.ixlaren.addressBook.handler.RemoveFriendHandler;
import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.addressBook.model.Organ;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.model.UserContacts;
import com.ixlaren.addressBook.model.UserRelation;
import com.ixlaren.addressBook.request.ListFriendlyCorpUserRequest;
import com.ixlaren.addressBook.request.ModUserRequest;
import com.ixlaren.addressBook.request.SetAppRemindRequest;
import com.ixlaren.addressBook.request.SetUserRequest;
import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.addressBook.service.InvitationService;
import com.ixlaren.addressBook.service.UserRelationService;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimActionListener;
import com.ixlaren.api.JimCustomRequest;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.common.Strings;
import com.ixlaren.context.JimContext;
import com.ixlaren.JimConnectException;
import com.ixlaren.JimException;
import com.ixlaren.JimServiceException;
import com.ixlaren.global.service.IMServiceEntrance;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.util.MsgUtils;
import com.ixlaren.nlb.service.NLBService;
import com.ixlaren.resource.service.ResourceDiskAccessService;
import com.ixlaren.settings.TransportListener;
import com.ixlaren.settings.model.AppRemindChatSetting;
import com.ixlaren.settings.model.SettingModel;
import com.ixlaren.settings.model.UserChatSetting;
import com.ixlaren.settings.service.SettingService;
import com.ixlaren.settings.service.SettingType;
import com.ixlaren.threadPool.ThreadPool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserServiceImpl extends IMServiceEntrance implements UserService {

    /**
     * Collaborators are field-injected. userDao and userRelationService hold the local user and
     * relation data. settingService stores MD5 markers and chat settings. jimContext carries
     * session attributes between login and later calls.
     */
    @Inject
    UserDao userDao;
    @Inject
    UserRelationService userRelationService;
    @Inject
    ResourceDiskAccessService resourceDiskAccessService;
    @Inject
    NLBService nlbService;
    @Inject
    TransportListener transportListener;
    @Inject
    ThreadPool threadPool;
    @Inject
    SettingService settingService;
    @Inject
    JimContext jimContext;
    @Inject
    InvitationService invitationService;
    @Inject
    MessageService messageService;

    @Override
    public boolean saveOrUpdateName(String id, String userName) {
        return userDao.saveOrUpdateName(id, userName);
    }

    @Override
    public User get(String id) {
        return userDao.get(id);
    }

    @Override
    public UserContacts getUserContacts(String id) {
        return userDao.getUserContacts(id);
    }

    @Override
    public void create(User user) {
        userDao.create(user);
    }

    @Override
    public void createIfNotExist(User user) {
        userDao.createIfNotExist(user);
    }

    @Override
    public void update(User user) {
        userDao.update(user);
    }

    @Override
    public void saveUserList(List<User> userList) {
        userDao.saveUserList(userList);
    }

    @Override
    public void saveUserListBlowOrgan(Organ organ, List<User> userList) {
        userDao.saveUserListBlowOrgan(organ, userList);
    }

    @Override
    public User getUser(String userId) {

        // Blocking form of getUser: the future is passed as the listener, and actionGet returns
        // what the asynchronous version delivers or raises its failure.
        PlainActionFuture<User> actionFuture = PlainActionFuture.newFuture();
        this.getUser(userId, actionFuture);
        return actionFuture.actionGet();
    }

    /**
     * Sends the MD5 of the locally cached user so the server can report whether the record
     * changed. The reply decides between the cached copy and a freshly parsed one.
     */
    @Override
    public void getUser(final String userId, final ActionListener<User> listener) {

        JimRequest request = JimRequest.newRequest("getUser");

        final User oldUser = this.userDao.get(userId);
        // An empty string stands for "nothing cached", so a user never stored locally is sent with
        // md5 "" rather than null.
        String oldMd5 = "";
        if (oldUser != null) {
            oldMd5 = oldUser.getMd5();
        }


        request.putData("md5", oldMd5);
        request.putData("userId", userId);

        final String finalOldMd5 = oldMd5;
        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse jimResponse) {

                // A failed response becomes a JimServiceException carrying the server's code and
                // message, and the listener's onResponse is not reached.
                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                String newlyMd5 = jimResponse.asMapObject().getString("md5");
                // A changed or missing md5 counts as new data. For example, with cached md5 "a1"
                // and a reply md5 "b2", the reply is parsed, stored through create, and returned.
                // A null reply md5 always takes this branch.
                if ((newlyMd5 == null) || !newlyMd5.equals(finalOldMd5)) {
                    User newlyUser = jimResponse.asClass(User.class);
                    UserServiceImpl.this.create(newlyUser);
                    listener.onResponse(newlyUser);
                } else {
                    listener.onResponse(oldUser);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    @Override
    public void addUser(User user, UserRelation userRelation) {
        this.userDao.create(user);
        this.userRelationService.create(userRelation);
    }

    @Override
    public void saveFriendList(List<User> userList) {
        if (userList != null) {
            this.userDao.saveUserList(userList);

            // This runs after the users are saved and before the new relations are written, so the
            // saved relations come only from this list.
            this.userRelationService.deleteRelation(null, UserRelation.RelationShip.Friend);


            List<UserRelation> userRelationList = new ArrayList<>();
            for (User user : userList) {
                // Each relation gets the user id and the Friend type.
                UserRelation userRelation = new UserRelation();
                userRelation.setUserId(user.getUserId());
                userRelation.setRelationShip(UserRelation.RelationShip.Friend);
                userRelationList.add(userRelation);
            }

            this.userRelationService.saveRelations(userRelationList);
        }
    }

    @Override
    public void delete(String id) {
        this.userDao.delete(id);
    }

    /**
     * Clears user-level caches in three places: the user's disk root, the NLB server cache and the
     * transport time flag. Logout calls this once the server confirms.
     */
    @Override
    public void resetUserCache() {

        this.resourceDiskAccessService.cleanUserRoot();

        this.nlbService.clearServerCache();

        this.transportListener.cleanTimeFlag();
    }


    @Override
    public void search(String key, boolean all, int limit, final ActionListener<List<User>> listener) {
        // A blank key answers with an empty list at once and never reaches the server.
        if (Strings.isBlank(key)) {
            listener.onResponse(new ArrayList<User>());
        } else {
            JimRequest jimRequest = JimRequest.newRequest("searchUser");
            // The key is trimmed before sending, so "  bob " is searched as "bob".
            jimRequest.putData("key", key.trim());
            jimRequest.putData("all", all);
            jimRequest.putData("limit", limit);
            this.execute(jimRequest, new ActionListener<JimResponse>() {
                @Override
                public void onResponse(JimResponse response) {

                    if (!response.isSuccess()) {
                        throw new JimServiceException(response.getCode(), response.getMsg());
                    }

                    // The anonymous TypeToken subclass captures the generic List<User> type, so
                    // the "list" field is parsed as users and not as plain maps.
                    Type objectType = new TypeToken<List<User>>() {
                    }.getType();

                    List<User> users = response.asClass("list", objectType);
                    // A missing list becomes an immutable empty list. Listeners must not add to
                    // the result.
                    if (users == null) {
                        users = Collections.emptyList();
                    }

                    // Every search hit is also cached through userDao, which later makes it
                    // available to searchOffline and get.
                    UserServiceImpl.this.userDao.saveUserList(users);
                    listener.onResponse(users);
                }

                @Override
                public void onFailure(Throwable ex) {
                    listener.onFailure(ex);
                }
            });
        }
    }

    @Override
    public List<User> syncSearch(String key, boolean allUser, int limit) {

        // Synchronous wrapper around search. A blank key returns an empty list without a network
        // call.
        PlainActionFuture<List<User>> actionFuture = PlainActionFuture.newFuture();
        this.search(key, allUser, limit, actionFuture);

        return actionFuture.actionGet();
    }

    /**
     * Searches only the local store, with no server round trip.
     */
    @Override
    public List<User> searchOffline(String key, int limit) {
        return this.userDao.searchOffline(key, limit);
    }

    @Override
    public void addFriend(final String userId, final String userName, final String message,
                          final ActionListener<Boolean> listener) {

        // userName is checked but not sent to the server. It is needed afterwards by the local
        // add-friend handler, so a blank name fails before any request is made.
        if (Strings.isBlank(userName)) {
            listener.onFailure(new JimException("用户名不能为空！"));
        } else {
            JimRequest request = JimRequest.newRequest("addFriend");
            request.putData("userId", userId);
            request.putData("message", message);

            this.execute(request, new ActionListener<JimResponse>() {
                @Override
                public void onResponse(JimResponse jimResponse) {

                    if (!jimResponse.isSuccess()) {
                        throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                    }

                    // The sync data parsed from the reply is handed, together with the request id,
                    // message and target user, to AddFriendHandler, which applies the change
                    // locally before the listener is told true.
                    SyncBiz syncBiz = MsgUtils.parseSyncBiz(jimResponse);
                    AddFriendHandler.localAddFriendBiz(jimResponse.getRequestId(), syncBiz, message, userId, userName);

                    listener.onResponse(true);
                }

                @Override
                public void onFailure(Throwable ex) {
                    listener.onFailure(ex);
                }
            });
        }
    }

    @Override
    public Boolean removeFriend(String userId, String userName) {

        // Blocking wrapper for removeFriend. It returns true when the server accepts, or raises
        // the failure.
        PlainActionFuture<Boolean> actionFuture = PlainActionFuture.newFuture();
        this.removeFriend(userId, userName, actionFuture);
        return actionFuture.actionGet();
    }

    @Override
    public void removeFriend(final String userId, final String userName, final ActionListener<Boolean> listener) {

        JimRequest request = JimRequest.newRequest("removeFriend");
        request.putData("userId", userId);

        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse jimResponse) {

                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                // The local removal runs only after the server confirms. userName travels only to
                // RemoveFriendHandler, not to the server.
                SyncBiz syncBiz = MsgUtils.parseSyncBiz(jimResponse);
                RemoveFriendHandler.localRemoveFriendBiz(jimResponse.getRequestId(), syncBiz, userId, userName);

                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    /**
     * requestMsgId identifies the invitation message. It is sent to the server as "id" and later
     * used to find the stored Invitation.
     */
    @Override
    public void acceptFriend(final String requestMsgId, final ActionListener<Boolean> listener) {

        JimRequest request = JimRequest.newRequest("acceptFriend");
        request.putData("id", requestMsgId);

        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse jimResponse) {

                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                // The invitation is looked up only after the server succeeds. When no local
                // invitation matches, the local accept step is skipped, but the listener still
                // receives true.
                Invitation invitation = UserServiceImpl.this.invitationService.getByMsgId(requestMsgId);

                if (invitation != null) {
                    SyncBiz syncBiz = MsgUtils.parseSyncBiz(jimResponse);
                    AcceptFriendHandler.localAcceptFriendBiz(jimResponse.getRequestId(), syncBiz, invitation.getInvitationId(), invitation.getInvitationName());
                }

                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });

    }

    /**
     * Same flow as acceptFriend, with a refusal reason added. The reason goes both to the server
     * and to the local refuse handler.
     */
    @Override
    public void refuseFriend(final String requestMsgId, final String reason, final ActionListener<Boolean> listener) {

        JimRequest request = JimRequest.newRequest("refuseFriend");
        request.putData("id", requestMsgId);
        request.putData("reason", reason);

        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse jimResponse) {

                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                Invitation invitation = UserServiceImpl.this.invitationService.getByMsgId(requestMsgId);
                // A missing local invitation skips the local refusal but still reports success to
                // the listener.
                if (invitation != null) {
                    SyncBiz syncBiz = MsgUtils.parseSyncBiz(jimResponse);
                    RefuseFriendHandler.localRefuseFriendBiz(jimResponse.getRequestId(), syncBiz, invitation.getInvitationId(),
                            invitation.getInvitationName(), reason);

                }

                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });

    }

    /**
     * Rebuilds the friend list from local Friend relations. Relations whose user is not stored
     * locally are skipped silently.
     */
    @Override
    public List<User> localFriends() {
        List<UserRelation> userRelations = this.userRelationService.listRelation(UserRelation.RelationShip.Friend);
        if (userRelations != null && userRelations.size() != 0) {
            List<User> users = new ArrayList<>();
            for (UserRelation userRelation : userRelations) {
                User user = this.userDao.get(userRelation.getUserId());
                if (user != null) {
                    users.add(user);
                }
            }

            return users;
        } else {
            // No relations gives null, not an empty list. Callers of listFriends can therefore
            // receive null when the server reports no change and nothing is cached.
            return null;
        }
    }

    @Override
    public List<User> listFriends() {

        // Blocking wrapper for listFriends. The result may be null, as explained in localFriends.
        PlainActionFuture<List<User>> actionFuture = PlainActionFuture.newFuture();
        this.listFriends(actionFuture);
        return actionFuture.actionGet();
    }

    @Override
    public void listFriends(final ActionListener<List<User>> listener) {

        JimRequest request = JimRequest.newRequest("listFriend");

        // The last friend-list MD5 is kept as a setting of type MD5 under the key "listFriend". A
        // missing setting or a null value is sent as "".
        SettingModel settingModel = this.settingService.get(SettingType.MD5, "listFriend");

        String oldMd5 = "";
        if (settingModel != null) {
            if (settingModel.getValue() == null) {
                oldMd5 = "";
            } else {
                oldMd5 = settingModel.getValue();
            }
        }
        request.putData("md5", oldMd5);

        final String finalOldMd5 = oldMd5;

        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse jimResponse) {

                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                String newlyMd5 = jimResponse.asMapObject().getString("md5");
                // When the reply md5 equals the stored one, the server list is ignored and the
                // local friends are returned. A null reply md5 never matches, so the list is
                // always reloaded in that case.
                if (finalOldMd5.equals(newlyMd5)) {
                    listener.onResponse(UserServiceImpl.this.localFriends());
                } else {

                    Type objectType = new TypeToken<List<User>>() {
                    }.getType();

                    List<User> users = jimResponse.asClass("list", objectType);

                    if (users == null) {
                        users = new ArrayList<>();
                    }

                    // saveFriendList replaces the local Friend relations with this list before the
                    // new MD5 is stored. That order means the marker is only saved once the data
                    // it describes is in place.
                    UserServiceImpl.this.saveFriendList(users);

                    // The new MD5 is stored under the same "listFriend" key read above, so the
                    // next call can detect that nothing changed.
                    SettingModel settingModel = new SettingModel(SettingType.MD5.key("listFriend"), newlyMd5);
                    settingModel.setCreateTime(System.currentTimeMillis());
                    UserServiceImpl.this.settingService.create(settingModel);

                    listener.onResponse(users);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    @Override
    public void login(String loginId, String password, ActionListener<User> callback) {
        JimRequest request = JimRequest.newRequest("login");
        // An optional prefix from the settings is put in front of the login id. For example,
        // prefix "p_" and id "alice" send "p_alice". A blank prefix sends the id unchanged.
        String prefix2VerifyLoginId = this.settings.getString("im.prefix.verify.loginId");
        if (Strings.isBlank(prefix2VerifyLoginId)) {
            request.putData("loginId", loginId);
        } else {
            StringBuilder val = new StringBuilder(prefix2VerifyLoginId);
            val.append(loginId);
            request.putData("loginId", val.toString());
        }
        request.putData("password", password);
        this.login(request, callback);
    }

    @Override
    public void loginAuto(ActionListener<User> callback) {
        JimRequest request = JimRequest.newRequest("login");
        String ticket = this.jimContext.getAttribute("user.ticket", String.class);
        request.putData("ticket", ticket);
        this.login(request, callback);
    }


    @Override
    public boolean loginAutoAble() {
        String ticket = this.jimContext.getAttribute("user.ticket", String.class);
        return ticket != null;
    }

    @Override
    public void logout(final ActionListener<Boolean> callback) {
        JimRequest request = JimRequest.newRequest("logout");
        // The device MAC and the current user id from the context identify the session being
        // ended.
        request.putData("mac", this.settings.driveInfo().mac());

        String userId = this.jimContext.getAttribute("user.id", String.class);
        request.putData("userId", userId);

        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {

                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }

                // Local caches are reset only after the server confirms. A failed logout leaves
                // them untouched.
                UserServiceImpl.this.resetUserCache();
                callback.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                callback.onFailure(ex);
            }
        });
    }

    @Override
    public void unbind(final ActionListener<Boolean> callback) {
        JimRequest request = JimRequest.newRequest("unbind");
        request.putData("mac", this.settings.driveInfo().mac());

        String userId = this.jimContext.getAttribute("user.id", String.class);
        request.putData("userId", userId);

        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {

                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }

                callback.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                callback.onFailure(ex);
            }
        });
    }

    @Override
    public void setUserChat(final SetUserRequest request, final ActionListener<Boolean> listener) {
        // The whole SetUserRequest object is sent as the request body through JimCustomRequest.
        JimCustomRequest jimCustomRequest = JimCustomRequest.newRequest("setUser", request);
        this.execute(jimCustomRequest, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse jimResponse) {

                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                String sourceId = request.getUserId();
                Boolean top = request.getTop();
                Integer disturb = request.getDisturb();
                Boolean open = request.getOpen();
                Boolean group = request.getGroup();
                Boolean talk = request.getTalk();
                Boolean right = request.getRight();

                // After the server accepts, the same request is merged into the locally stored
                // UserChatSetting. A new setting is created if none exists yet.
                UserChatSetting chatSetting = UserServiceImpl.this.settingService.getChatSetting(sourceId, UserChatSetting.class);
                if (chatSetting == null) {
                    chatSetting = new UserChatSetting();
                }

                // Null fields mean "unchanged". top true stores the current time as the pin time,
                // and false stores 0.
                if (top != null) {
                    chatSetting.setTopTime(top ? System.currentTimeMillis() : 0);
                }
                if (disturb != null) {
                    // Only a disturb value of 1 turns do-not-disturb on. Any other number, for
                    // example 0 or 2, turns it off.
                    chatSetting.setDisturb(disturb == 1);
                }
                if (open != null) {
                    chatSetting.setOpen(open);
                }
                if (group != null) {
                    chatSetting.setGroup(group);
                }
                if (talk != null) {
                    chatSetting.setTalk(talk);
                }
                if (right != null) {
                    chatSetting.setRight(right);
                }

                UserServiceImpl.this.settingService.createChatSetting(sourceId, chatSetting);

                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    /**
     * Works purely locally: there is no server request, and the setting is updated on the thread
     * pool's generic executor rather than the caller's thread.
     */
    @Override
    public void setAppRemindChat(final SetAppRemindRequest remindRequest, final ActionListener<Boolean> listener) {

        threadPool.generic().execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // Follows the same merge rules as setUserChat: only non-null top and disturb
                    // values change the stored AppRemindChatSetting.
                    AppRemindChatSetting chatSetting = UserServiceImpl.this.settingService.getChatSetting(remindRequest.getSourceId(), AppRemindChatSetting.class);
                    if (chatSetting == null) {
                        chatSetting = new AppRemindChatSetting();
                    }

                    if (remindRequest.getTop() != null) {
                        chatSetting.setTopTime(remindRequest.getTop() ? System.currentTimeMillis() : 0);
                    }
                    if (remindRequest.getDisturb() != null) {
                        chatSetting.setDisturb(remindRequest.getDisturb() == 1);
                    }

                    UserServiceImpl.this.settingService.createChatSetting(remindRequest.getSourceId(), chatSetting);

                    listener.onResponse(true);

                } catch (Throwable ex) {
                    listener.onFailure(ex);
                }
            }
        });
    }

    @Override
    public void modUser(final ModUserRequest request, final ActionListener<User> listener) {
        // The ModUserRequest is sent as the body. Once the server accepts, the local copy of the
        // logged-in user is patched.
        JimCustomRequest jimRequest = JimCustomRequest.newRequest("modUser", request);
        this.execute(jimRequest, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {

                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }

                // The user to patch is found through the "user.id" context attribute set at login,
                // not through any id inside the request.
                String userId = UserServiceImpl.this.jimContext.getAttribute("user.id", String.class);
                User user = UserServiceImpl.this.get(userId);

                if (user != null) {
                    // Only non-null request fields overwrite the stored user. For example, a
                    // request carrying just a new email leaves the name and mobile as they were.
                    if (request.getName() != null) {
                        user.setName(request.getName());
                    }
                    if (request.getMobile() != null) {
                        user.setMobile(request.getMobile());
                    }
                    if (request.getEmail() != null) {
                        user.setEmail(request.getEmail());
                    }
                    if (request.getTelephone() != null) {
                        user.setTelephone(request.getTelephone());
                    }
                    if (request.getBirthday() != null) {
                        user.setBirthday(request.getBirthday());
                    }
                    if (request.getSignature() != null) {
                        user.setSignature(request.getSignature());
                    }
                    if (request.getSex() != null) {
                        user.setSex(request.getSex());
                    }
                    if (request.getQq() != null) {
                        user.setQq(request.getQq());
                    }
                    if (request.getWeiXin() != null) {
                        user.setWeiXin(request.getWeiXin());
                    }
                    if (request.getIdNumber() != null) {
                        user.setIdNumber(request.getIdNumber());
                    }
                    if (request.getRoom() != null) {
                        user.setRoom(request.getRoom());
                    }
                }

                if (user != null) {
                    // The patched user replaces "current_user" in the context and is written back
                    // through update. If the user is not cached locally, nothing is stored and the
                    // listener receives null.
                    UserServiceImpl.this.jimContext.setAttribute("current_user", user);
                    UserServiceImpl.this.update(user);
                }

                listener.onResponse(user);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    @Override
    public void listFreqContact(final ActionListener<List<User>> listener) {
        JimRequest request = JimRequest.newRequest("listFreqContact");
        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {

                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }

                // Like search, the "list" field is read as a generic List<User>, but frequent
                // contacts are not written to the local store.
                Type objectType = new TypeToken<List<User>>() {
                }.getType();
                List<User> usersList = response.asClass("list", objectType);

                // A missing list becomes an immutable empty list rather than null.
                if (usersList == null) {
                    usersList = Collections.emptyList();
                }

                listener.onResponse(usersList);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    @Override
    public void listFriendlyCorpUsers(ListFriendlyCorpUserRequest request, final ActionListener<List<User>> listener) {
        // Sent under the server action name "socialUser". The result is passed to the listener
        // without being cached locally.
        JimCustomRequest jimRequest = JimCustomRequest.newRequest("socialUser", request);

        this.execute(jimRequest, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {

                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }

                Type objectType = new TypeToken<List<User>>() {
                }.getType();
                List<User> list = response.asClass("list", objectType);

                if (list == null) {
                    list = Collections.emptyList();
                }

                listener.onResponse(list);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    @Override
    public void changePassword(String newPassword, String oldPassword, final ActionListener<Boolean> listener) {
        // Both passwords are sent as given. The listener's true only means the server accepted the
        // change, and no local state is updated.
        JimRequest request = JimRequest.newRequest("password");
        request.putData("newPassword", newPassword);
        request.putData("oldPassword", oldPassword);
        this.execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {
                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }
                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }

    /**
     * Shared by login and loginAuto. It fails with a JimConnectException and sends no request when
     * the message service is not connected.
     */
    private void login(JimRequest request, final ActionListener<User> callback) {

        if (!this.messageService.isConnected()) {

            callback.onFailure(new JimConnectException("loginAction尚未与服务器链接!"));

        } else {

            // version and ci are attached only when present. mac, ip, OS, device name and type are
            // always added.
            if (this.settings.driveInfo().version() != null) {
                request.putData("version", this.settings.driveInfo().version());
            }

            // ci is captured in a final local so the callback can save the value that was actually
            // sent under "login.ci".
            final String ci = this.settings.driveInfo().ci();
            if (ci != null) {
                request.putData("ci", ci);
            }

            request.putData("mac", this.settings.driveInfo().mac());
            request.putData("ip", this.settings.driveInfo().ip());
            request.putData("os", this.settings.driveInfo().osName());
            request.putData("deviceName", this.settings.driveInfo().name());
            request.putData("deviceType", this.settings.driveInfo().type());

            this.execute(request, new JimActionListener() {
                @Override
                public void onResponse(JimResponse response) {

                    if (!response.isSuccess()) {
                        throw new JimServiceException(response.getCode(), response.getMsg());
                    }

                    User user = response.asClass(User.class);
                    // These context attributes are the session state that loginAuto,
                    // loginAutoAble, logout, unbind and modUser read later. The user is then
                    // stored locally through create.
                    UserServiceImpl.this.jimContext.setAttribute("login.ci", ci);
                    UserServiceImpl.this.jimContext.setAttribute("user.id", user.getUserId());
                    UserServiceImpl.this.jimContext.setAttribute("user.ticket", user.getTicket());
                    UserServiceImpl.this.jimContext.setAttribute("user.appUrl", user.getAppUrl());
                    UserServiceImpl.this.jimContext.setAttribute("current_user", user);

                    UserServiceImpl.this.create(user);

                    callback.onResponse(user);
                }

                @Override
                public void onFailure(Throwable ex) {
                    callback.onFailure(ex);
                }
            });
        }

    }

    /**
     * Fills the user's null birthday, QQ, WeiXin, ID number and room from the stored UserContacts.
     * Fields that are already set are kept. When no contacts are stored, an empty UserContacts is
     * used instead.
     */
    private void fixUserContactsInfo(User user) {
        UserContacts userContacts = this.getUserContacts(user.getUserId());
        if (userContacts == null) {
            userContacts = new UserContacts();
        }

        if (user.getBirthday() == null) {
            user.setBirthday(userContacts.getBirthday());
        }
        if (user.getQq() == null) {
            user.setQq(userContacts.getQq());
        }
        if (user.getWeiXin() == null) {
            user.setWeiXin(userContacts.getWeiXin());
        }
        if (user.getIdNumber() == null) {
            user.setIdNumber(userContacts.getIdNumber());
        }
        if (user.getRoom() == null) {
            user.setRoom(userContacts.getRoom());
        }
    }

    @Override
    public void setCI(String ci, final ActionListener<Boolean> listener) {

        // Sends ci under the server action "pushCode". Unlike login, it does not store ci in the
        // context.
        JimRequest jimRequest = JimRequest.newRequest("pushCode");
        jimRequest.putData("ci", ci);
        this.execute(jimRequest, new ActionListener<JimResponse>() {

            @Override
            public void onResponse(JimResponse response) {

                if (!response.isSuccess()) {
                    throw new JimServiceException(response.getCode(), response.getMsg());
                }

                listener.onResponse(true);
            }

            @Override
            public void onFailure(Throwable ex) {
                listener.onFailure(ex);
            }
        });
    }
}
