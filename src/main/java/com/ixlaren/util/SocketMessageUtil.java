/*
 * Builds the client's socket requests to the chat server and sends them, along with helpers for
 * login data, sharing and chat-holder callbacks. Most send methods turn a request object into JSON
 * with JsonUtil and pass the string to sendEncodeMessage, which encodes it with the current user
 * key before handing it to MinaClientRuntime. The key request, the heartbeats and the server-list
 * request skip that encoding and go straight through MinaClientRuntime.sendMessage. Connection
 * setup runs in a fixed order: initMessageListener starts the socket runtime on a pool thread,
 * getEncryptKey needs a connected session, and login follows. Some requests register a
 * SocketTimeOutBeen with SocketMessageTimeRunnable so that a missing reply can be reported, and
 * several of them reach it through the static context field that sendIsConnet sets.
 */
package com.ixlaren.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.MessageListenerInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.holder.ChatBaseHolder;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.SendMsgUtil;
import com.ixlaren.business.db.util.SendSocketMsgUtil;
import com.ixlaren.business.message.base.BaseMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.business.message.listener.MessageInterface;
import com.ixlaren.business.message.receive.msg.ResponMsg;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketMessageTimeRunnable;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketTimeOutBeen;
import com.ixlaren.business.message.send.account.LogOutMessage;
import com.ixlaren.business.message.send.account.LoginMessage;
import com.ixlaren.business.message.send.account.PasswordMessage;
import com.ixlaren.business.message.send.account.StatusMessage;
import com.ixlaren.business.message.send.account.UnbindMessage;
import com.ixlaren.business.message.send.addresslist.GetOrganMd5Message;
import com.ixlaren.business.message.send.addresslist.GetUserMd5Message;
import com.ixlaren.business.message.send.addresslist.GetUserMessage;
import com.ixlaren.business.message.send.addresslist.ListEntranceMessage;
import com.ixlaren.business.message.send.addresslist.ListFreqContactMessage;
import com.ixlaren.business.message.send.addresslist.ListLastContactMessage;
import com.ixlaren.business.message.send.addresslist.ListOnlineMessage;
import com.ixlaren.business.message.send.addresslist.ModUserMessage;
import com.ixlaren.business.message.send.addresslist.SearchGroupUserMessage;
import com.ixlaren.business.message.send.addresslist.SearchUserMessage;
import com.ixlaren.business.message.send.addresslist.listuer.ListUserMessage;
import com.ixlaren.business.message.send.agreement.EncryptKey;
import com.ixlaren.business.message.send.agreement.UpdataApp;
import com.ixlaren.business.message.send.friend.AcceptFriendMessage;
import com.ixlaren.business.message.send.friend.AddFriendMessage;
import com.ixlaren.business.message.send.friend.ListFriendMessage;
import com.ixlaren.business.message.send.friend.RefuseFriendMessage;
import com.ixlaren.business.message.send.friend.RemoveFriendMessage;
import com.ixlaren.business.message.send.groupchat.AcceptGroupMessage;
import com.ixlaren.business.message.send.groupchat.AddGroupAdminMessage;
import com.ixlaren.business.message.send.groupchat.AddGroupMemberMessage;
import com.ixlaren.business.message.send.groupchat.CreateGroupMessage;
import com.ixlaren.business.message.send.groupchat.ListGroupFileMessage;
import com.ixlaren.business.message.send.groupchat.ListGroupMessage;
import com.ixlaren.business.message.send.groupchat.ModGroupMessage;
import com.ixlaren.business.message.send.groupchat.QueryGroupMessage;
import com.ixlaren.business.message.send.groupchat.QuitGroupMessage;
import com.ixlaren.business.message.send.groupchat.RefuseGroupMessage;
import com.ixlaren.business.message.send.groupchat.RemoveGroupAdminMessage;
import com.ixlaren.business.message.send.groupchat.RemoveGroupMemberMessage;
import com.ixlaren.business.message.send.groupchat.RemoveGroupMessage;
import com.ixlaren.business.message.send.groupchat.SetGroupMessage;
import com.ixlaren.business.message.send.msg.AckMessage;
import com.ixlaren.business.message.send.msg.HadReadMessage;
import com.ixlaren.business.message.send.msg.ListMessage;
import com.ixlaren.business.message.send.msg.ReadyMessage;
import com.ixlaren.business.message.send.msg.RemoveMessage;
import com.ixlaren.business.message.send.msg.UnreadMessage;
import com.ixlaren.business.message.send.serverinfo.ListServerMessage;
import com.ixlaren.chat.entity.MessageShell;
import com.ixlaren.chat.entity.RequestEntity;
import com.ixlaren.chat.entity.SentMessageRequest;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without instances and its fields act as
 * process-wide state shared by every caller.
 */
public class SocketMessageUtil {

    static String TAG = SocketMessageUtil.class.getSimpleName();
    /**
     * Replaced on each initMessageListener call. The send methods here go through
     * MinaClientRuntime's static sendMessage and session, not through this reference.
     */
    public static MinaClientRuntime mMinaClientRuntime = null;
    public static String checkIsConnetLock = "checkIsConnetLock";
    /**
     * Set by sendIsConnet and read by checkConnet, sendDeleteChatMessage, sendCreateGroupMessage
     * and sendSetGroupMessage when they reach SocketMessageTimeRunnable or the HTTP server-list
     * request; it stays null until sendIsConnet has run.
     */
    static Context context = null;

    /*
     * 1.首先开启线程进行socket连接服务器
     */
    public static void initMessageListener(
            final Context context,
            String serviceIp,
            final int serviceport,
            MessageListenerInterface _messageListener
    ) {
        // The runtime is handed to the thread pool with execute, so this method returns without
        // waiting for the connection. MinaClientRuntime.session may still be unset right after it
        // returns, and getEncryptKey checks the session itself for that reason.
        mMinaClientRuntime = null;
        mMinaClientRuntime = new MinaClientRuntime(context, serviceIp, serviceport, _messageListener);
        ThreadPoolUtils.execute(mMinaClientRuntime);
        DebugUtil.setLog(TAG, "正在进行Socket连接........");
    }


    /**
     * 2.获取密钥
     *
     * @param context
     */
    public static void getEncryptKey(Context context) {
        try {
            // Locks on the MinaClientRuntime.TAG object, so the session check and the send happen
            // as one step with respect to other code holding that same lock.
            synchronized (MinaClientRuntime.TAG) {
                KLogUtils.getInstance().loggerDebug(TAG, "开始请求密钥！");

                // The session is read once into a local, so the null check and the isConnected
                // test apply to the same object even if the static field is replaced meanwhile.
                IoSession session = MinaClientRuntime.session;
                if (session != null && session.isConnected()) {
                    /** 请求密钥 */
                    String message = JsonUtil.getJsonStringByObject(new EncryptKey());
                    // The key request is sent as plain JSON through MinaClientRuntime directly,
                    // not through sendEncodeMessage. A failed send is broadcast under the login
                    // action with the same failure text that sendLogin uses.
                    if (!MinaClientRuntime.sendMessage(message)) {
                        KLogUtils.getInstance().loggerDebug(TAG, "请求密钥失败！MinaClientRuntime.session == null");
                        BusinessBroadcastUtils.sendBroadcast(context, "login", "code:1000000 登录失败！socket没有连接");
                    } else {
                        KLogUtils.getInstance().loggerDebug(TAG, "socket连接正常！请求密钥成功！");
                    }
                } else {
                    // When no session is connected nothing is broadcast, only logged, and the void
                    // return gives the caller no result either way.
                    KLogUtils.getInstance().loggerDebug(TAG, "请求密钥失败！socket未连接");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.发送心跳包
     */
    public static void sendIsAlive(Context context) {
        // Sends a bare line break as the keep-alive, without encoding; the context argument and
        // the send result are both ignored.
        MinaClientRuntime.sendMessage("\r\n");
    }

    /**
     * 4.发送应用更新请求
     */
    public static void sendUpdataApp() {
        String msg = JsonUtil.getJsonStringByObject(new UpdataApp());
        // Goes through the encoded path, unlike the key and server-list requests, and ignores
        // whether the send succeeded.
        sendEncodeMessage(msg);
    }

    /*
     * 用当前密钥加密后发送消息，返回是否发送成功
     */
    public static synchronized boolean sendEncodeMessage(String message) {
        // The method is synchronized on the class object, so concurrent callers encode and send
        // one at a time. The flag stays false both when the send fails and when encoding or
        // sending throws, so a false return covers both cases.
        boolean isSend = false;
        try {
            // 消息中可能含有密码，只记录长度
            DebugUtil.setInfoLog("--->send", message == null ? "null" : "length:" + message.length());
            // The message is encoded with BusinessBroadcastUtils.USER_VALUE_KEY as it stands at
            // call time, so a send made before that key is set uses whatever value the field then
            // holds.
            isSend = MinaClientRuntime.sendMessage(
                    EncoderMessage.encode(message, BusinessBroadcastUtils.USER_VALUE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSend;
    }

    /*
     * 对服务器的request请求回复响应
     */
    public static void sendResponMessage(String action, String type, String id) {

        // Replies only to messages whose action is exactly "request"; a null action or any other
        // value sends nothing. The reply carries the incoming type and id unchanged.
        if (action != null && action.equals("request")) {

            String msg = JsonUtil.getJsonStringByObject(new ResponMsg(type, id));
            sendEncodeMessage(msg);
        }
    }


    /*
     * 请求服务器列表(listserver)
     */
    public static void sendListServer() {
        // Sent as plain JSON straight through MinaClientRuntime, without user-key encoding, and
        // the send result is ignored.
        String message = JsonUtil.getJsonStringByObject(new ListServerMessage("1"));
        MinaClientRuntime.sendMessage(message);
    }


    /**
     * 第三部分：检查socket连接是否连接
     *
     * @param mcontext
     */
    public static void sendIsConnet(Context mcontext) {
        // The context is stored in the static field first, because checkConnet and the timeout
        // callback below read that field rather than a parameter.
        context = mcontext;
        // A null session skips the heartbeat probe entirely and goes straight to the HTTP
        // server-list request.
        if (MinaClientRuntime.session == null) {
            LogUtils.e("MinaClientRuntime.session == null 执行listserver重连");
            /** 1.socket未连接执行listserver获取连接地址并且连接socket */
            HttpMessageUtil.sendHttpListServer(context);
        } else {
            // With a session present, connectivity is judged by whether SocketMessageTimeRunnable
            // reports success or a timeout for the heartbeat entry. Success only logs.
            checkConnet(new MessageInterface() {
                @Override
                public void succeed(String messageid) {
                    LogUtils.e("发送心跳包成功.socket连接服务器正常");
                    KLogUtils.getInstance().loggerDebug(TAG, "发送心跳包成功.socket连接服务器正常");
                    /** 2.服务器正常，直接返回 */
                }

                @Override
                public void timeout(SocketTimeOutBeen socketTimeOutBeen) {
                    LogUtils.e("发送心跳包超时，socket连接可能已假死或者断开，请求listserver");
                    KLogUtils.getInstance().loggerDebug(TAG, "发送心跳包超时，socket连接可能已假死或者断开，请求listserver");
                    /** 3.心跳包超时，socket连接可能已假死或者断开，请求listserver */
                    HttpMessageUtil.lockSendHttpListServer = false;
                    HttpMessageUtil.sendHttpListServer(context);
                }
            });
        }
    }


    /**
     * 第四部分 检查连接
     */
    public static void checkConnet(MessageInterface messageInterface) {
        // The probe is ".\r\n" sent without encoding. A reply is awaited only when the write
        // succeeds; otherwise the HTTP server-list request runs at once.
        boolean isSendok = MinaClientRuntime.sendMessage(".\r\n");
        if (isSendok) {

            // This BaseMessage, with type "breat" and id ".", is built only to fill the timeout
            // entry, which is registered under the id ".".
            BaseMessage message = new BaseMessage();
            message.setType("breat");
            message.setId(".");
            SocketTimeOutBeen mSocketTimeOutBeen = new SocketTimeOutBeen();
            mSocketTimeOutBeen.setmBaseMessage(message);
            // The send time is taken after the write has returned, so the timeout is measured from
            // this moment.
            mSocketTimeOutBeen.setSendTime(System.currentTimeMillis());

            // The callback is set before the entry is added, so it is already in place when the
            // entry can expire. Both calls go through the instance obtained with the static
            // context.
            SocketMessageTimeRunnable.getInstance(context).setMessageInterface(messageInterface);
            SocketMessageTimeRunnable.getInstance(context).add(message.getId(), mSocketTimeOutBeen);

            DebugUtil.setErrorLog("--->send", "发送心跳包给服务器.");
        } else {
            DebugUtil.setErrorLog("--->send", "直接请求listserver.");
            // A failed probe write goes straight to the HTTP request without clearing
            // HttpMessageUtil.lockSendHttpListServer, unlike the timeout path in sendIsConnet.
            HttpMessageUtil.sendHttpListServer(context);
        }
    }

    /*
     * 1.登录
     * 发送失败则广播登录失败
     * */
    public static void sendLogin(Context context, String loginId, String password) {

        String message = JsonUtil.getJsonStringByObject(new LoginMessage(context, loginId, password));
        // Only a failed send is reported here, as a login broadcast carrying the same failure text
        // that getEncryptKey uses.
        if (!sendEncodeMessage(message)) {
            BusinessBroadcastUtils.sendBroadcast(context, "login", "code:1000000 登录失败！socket没有连接");
        }

    }

    /*2.自动登录
    * 使用ticket登录
    * */
    public static void sendAutoLogin(Context context, String ticket) {

        // Ticket login uses the two-argument LoginMessage constructor and, unlike sendLogin,
        // broadcasts nothing when the send fails.
        String message = JsonUtil.getJsonStringByObject(new LoginMessage(context, ticket));
        sendEncodeMessage(message);
    }

    public static void saveLoginInfo(Context context, String userId, String password, String EncryptionUserId) {
        // The in-memory values are updated first and then written to preferences, so the current
        // process sees the new login before the preferences are saved.
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = userId;
        BusinessBroadcastUtils.USER_VALUE_PWD = password;
        BusinessBroadcastUtils.USER_VALUE_USER_ID = EncryptionUserId;
        SpUtils.putString(context, "userId", userId);
        SpUtils.putString(context, "password", password);
        // The encrypted user id is stored under a key equal to the login id assigned above; for
        // example, login id u1 stores it under key u1. This is why setLoginInfo must restore the
        // login id before reading it back.
        SpUtils.putString(context, BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, EncryptionUserId);
    }

    public static void setLoginInfo(Context context) {
        // Order matters: the login id is restored first because the user-id lookup two lines down
        // uses it as the preference key. Reading the user id earlier would look it up under the
        // previous login id.
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = SpUtils.getString(context, "userId");
        BusinessBroadcastUtils.USER_VALUE_PWD = SpUtils.getString(context, "password");
        BusinessBroadcastUtils.USER_VALUE_USER_ID = SpUtils.getString(context, BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
    }

    public static <T> void videoChat(Activity curAct, Bundle bundle) {
    }

    public static void toShare(Activity context, String title, String url, String text) {
        // The SDK is initialised with the activity before any share object is built.
        ShareSDK.initSDK(context);
        String imgpath = "http://share-icons.example/appicon200.jpg";
        // The same url serves as title link, shared link and site address, and the image is a
        // fixed address rather than a parameter.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // 分享链接和分享文本
        oks.setUrl(url);
        oks.setText(text);
        // 分享图片的网络地址
        oks.setImageUrl(imgpath);
        // site是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);
        oks.addHiddenPlatform("TencentWeibo");
    }

    /*注销
    */
    public static void sendLogOut(String userId) {
        // Like the other account requests, logout sends encoded JSON and ignores whether the send
        // succeeded.
        String message = JsonUtil.getJsonStringByObject(new LogOutMessage(userId));
        sendEncodeMessage(message);
    }

    /*
       * 状态变更
       *status-state
       * */
    public static void sendStatus(String status) {

        String message = JsonUtil.getJsonStringByObject(new StatusMessage(status));
        sendEncodeMessage(message);
    }

    /*
     * 密码变更
     * new,old
     */
    public static void sendPasswordMessage(String newPassword, String oldPassword) {
        // The new password is passed before the old one, in the order PasswordMessage takes them.
        String message = JsonUtil.getJsonStringByObject(new PasswordMessage(newPassword, oldPassword));
        sendEncodeMessage(message);
    }

    /**
     * 解除绑定设备
     */
    public static void sendUnbindMessage(String userid) {
        String message = JsonUtil.getJsonStringByObject(new UnbindMessage(userid));
        sendEncodeMessage(message);
    }

    /**
     * 告知服务器消息已读
     */
    public static void sendHadReadMessage(String chatid, String type, String toId) {
        // The message object is kept in a local so that its generated id can be recorded after
        // sending.
        HadReadMessage mHadReadMessage = new HadReadMessage(chatid, type, toId);
        String message = JsonUtil.getJsonStringByObject(mHadReadMessage);
        sendEncodeMessage(message);
        // The read receipt is recorded by id, JSON and type even when the send failed, because the
        // result of sendEncodeMessage is not checked.
        SendSocketMsgUtil.insertSendSocketMsg(mHadReadMessage.getId(), message, type);
    }

    /**
     * 查询有没有未读消息
     */
    public static void sendUnreadMessage() {
        String message = JsonUtil.getJsonStringByObject(new UnreadMessage());
        sendEncodeMessage(message);
    }


    /**
     * 发送消息
     */
    public static void sendMessage(String type, JSONObject dataObj) {
        // Builds the request envelope by hand from a fresh UUID id, the given type and action
        // "request", so each call produces a distinct id.
        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("id", StringUtils.getUUID());
        obj.put("type", type);
        obj.put("action", "request");
        if (dataObj != null) {
            // The org.json object is converted to fastjson by turning it into a string and parsing
            // that string back. When dataObj is null, the data key is left out rather than set to
            // null.
            obj.put("data", com.alibaba.fastjson.JSONObject.parseObject(dataObj.toString()));
        }
        sendEncodeMessage(obj.toJSONString());
    }

    /**
     * 查询离线消息
     */
    public static void sendListMessage(String id, String type, boolean ack, boolean read,
                                       boolean both, String order, String fromId, String toId,
                                       int limit, String md5) {

        DebugUtil.setLog(TAG, "sendListMessage,查询是否有离线消息");
        // Uses the ten-argument ListMessage constructor, which carries the ack and read flags.
        String message = JsonUtil.getJsonStringByObject(new ListMessage(id, type, ack, read,
                both, order, fromId, toId, limit, md5));
        sendEncodeMessage(message);
    }

    /**
     * 查询消息同步的离线消息
     */
    public static void sendSycListMessage(String id, String type,
                                          boolean both, String order, String fromId, String toId,
                                          int limit, String md5) {

        DebugUtil.setLog(TAG, "sendListMessage,查询消息同步的离线消息");
        // Differs from sendListMessage only in using the ListMessage constructor without ack and
        // read, so those fields take whatever values that constructor leaves them.
        String mListMessage = JsonUtil.getJsonStringByObject(new ListMessage(id, type,
                both, order, fromId, toId, limit, md5));
        sendEncodeMessage(mListMessage);
    }

    /*确认离线消息
     id read
     */
    public static void sendAckMessage(String id, boolean read) {
        DebugUtil.setLog(TAG, "sendAckMessage,确认接收到离线消息");
        String message = JsonUtil.getJsonStringByObject(new AckMessage(id, read));
        sendEncodeMessage(message);
    }

    /**
     * 登录成功后，发送请求已经准备好
     */
    public static void sendReadyMessage() {
        String message = JsonUtil.getJsonStringByObject(new ReadyMessage());
        sendEncodeMessage(message);
    }

    /**
     * 发送聊天消息
     */
    public static void sendChatMessage(Context context, ChatMessageEntity entity) {
        // The entity is wrapped in a MessageShell, and a RequestEntity is built from the entity's
        // current server id; the request's id then becomes the entity's id.
        MessageShell shell = new MessageShell(entity);
        RequestEntity request = new RequestEntity(entity.getMesSvrID(), shell);
        // This id overwrite must come before the queue insert and the map put below, so that both
        // are keyed by the id actually sent. The data field is then set from the shell's message.
        entity.setMesSvrID(request.getId());
        entity.setData(shell.getMessage());
        String msgStr = JsonUtil.getJsonStringByObject(request);
        // Only text messages are queued through SendMsgUtil; other message types are sent without
        // a queue entry.
        if (entity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.TEXT) {
            //判断是文本消息，就直接把消息放到发送队列
            SendMsgUtil.insertSendMsg(entity.getTargetId(), entity.getMesSvrID(), entity.getChatObjectType());
        }
        // The entity is cached in LastChatMessages under the new id before the send is attempted.
        // Because the send result is not checked, it stays cached even if nothing went out.
        BusinessBroadcastUtils.LastChatMessages().put(entity.getMesSvrID(), entity);
        sendEncodeMessage(msgStr);
    }

    /**
     * 删除或撤回聊天消息
     */
    public static void sendDeleteChatMessage(String id, boolean withdraw, ChatMessageEntity entity) {
        // The timeout entry is keyed by the request's own id from getId(), while the chat message
        // id passed in keys the LastChatMessages entry.
        RemoveMessage obj = new RemoveMessage(id, withdraw);
        SocketTimeOutBeen mSocketTimeOutBeen = new SocketTimeOutBeen();
        mSocketTimeOutBeen.setmBaseMessage(obj);
        mSocketTimeOutBeen.setSendTime(System.currentTimeMillis());
        String message = JsonUtil.getJsonStringByObject(obj);
        // waits for the reply before sending, so that a quick reply is not taken for a late one
        SocketMessageTimeRunnable.getInstance(context).add(obj.getId(), mSocketTimeOutBeen);
        // SocketMessageTimeRunnable is reached above through the static context field, not a
        // parameter.
        sendEncodeMessage(message);
        // The entity is cached after the send here, whereas sendChatMessage caches before sending.
        BusinessBroadcastUtils.LastChatMessages().put(id, entity);
    }

    /**
     * 5.1.查询用户列表
     */
    public static void sendListUserMessage(String md5, String corpId, String departmentId, boolean isZipResult, int level) {
        // The md5, zip flag and level go into ListUserMessage unchanged; this method adds no
        // checks of its own.
        String message = JsonUtil.getJsonStringByObject(new ListUserMessage(md5, corpId, departmentId, isZipResult, level));
        sendEncodeMessage(message);
    }

    /**
     * 5.2.查询在线用户
     */
    public static void sendListOnlineMessage(String corpId) {
        String message = JsonUtil.getJsonStringByObject(new ListOnlineMessage(corpId));
        sendEncodeMessage(message);
    }

    /**
     * 5.3.查询root组织
     */
    public static void sendListEntranceMessage() {
        String message = JsonUtil.getJsonStringByObject(new ListEntranceMessage());
        sendEncodeMessage(message);
    }

    /**
     * 5.4.查询用户
     */
    public static void sendSearchUserMessage(String key, boolean all, int limit) {
        String message = JsonUtil.getJsonStringByObject(new SearchUserMessage(key, all, limit));
        sendEncodeMessage(message);
    }

    /**
     * 5.5.查询组织内用户
     */
    public static void sendSearchGroupUserMessage(String groupId, String key, int start, int limit) {
        String message = JsonUtil.getJsonStringByObject(new SearchGroupUserMessage(groupId, key, start, limit));
        sendEncodeMessage(message);
    }

    /**
     * 5.7.查询组织md5
     */
    public static void sendGetOrganMd5Message(String id) {
        String message = JsonUtil.getJsonStringByObject(new GetOrganMd5Message(id));
        sendEncodeMessage(message);
    }

    /**
     * 5.8.查询用户md5
     */
    public static void sendGetUserMd5Message(String userId) {
        String message = JsonUtil.getJsonStringByObject(new GetUserMd5Message(userId));
        sendEncodeMessage(message);
    }

    /**
     * 5.9.查询用户
     */
    public static void sendGetUserMessage(String userId, String md5) {
        String message = JsonUtil.getJsonStringByObject(new GetUserMessage(userId, md5));
        sendEncodeMessage(message);
    }

    /**
     * 5.10.修改用户信息
     */
    public static void sendModUserMessage(String userId, String name, String telephone, String signature,
                                          String mobile, String email, int sex, String qq,
                                          String weixin, String idNumber, String room) {
        // All eleven fields are passed by position, so the argument order must match the
        // ModUserMessage constructor exactly; sex is the only int among them.
        String message = JsonUtil.getJsonStringByObject(new ModUserMessage(userId, name, telephone,
                signature, mobile, email, sex, qq, weixin, idNumber, room));
        sendEncodeMessage(message);
    }


    /**
     * 6.1.查询最近联系人
     */
    public static void sendListLastContactMessage(String fromTime) {
        String message = JsonUtil.getJsonStringByObject(new ListLastContactMessage(fromTime));
        sendEncodeMessage(message);
    }


    /**
     * 6.2.查询常用联系人列表
     */
    public static void sendListFreqContactMessage() {
        String message = JsonUtil.getJsonStringByObject(new ListFreqContactMessage());
        sendEncodeMessage(message);
    }


    /**
     * 6.3.查询群组列表
     */
    public static void sendListGroupMessage(boolean isOnlyMd5) {
        String message = JsonUtil.getJsonStringByObject(new ListGroupMessage(isOnlyMd5));
        sendEncodeMessage(message);
    }

    /**
     * 6.4.查询群组文件
     */
    public static void sendListGroupFileMessage(String groupId, String ownerId, String name, int start, int limit) {
        String message = JsonUtil.getJsonStringByObject(new ListGroupFileMessage(groupId, ownerId, name, start, limit));
        sendEncodeMessage(message);
    }


    /*6.5.创建群组
     *名称：name
     *类型：fixed - 布尔
     *群成员：userIds
     */
    public static void sendCreateGroupMessage(String name, boolean fixed, String userIds) {
        CreateGroupMessage obj = new CreateGroupMessage(name, fixed, userIds);
        String message = JsonUtil.getJsonStringByObject(obj);
        // A timeout entry keyed by the new group request's id is registered, with
        // SocketMessageTimeRunnable reached through the static context field.
        SocketTimeOutBeen mSocketTimeOutBeen = new SocketTimeOutBeen();
        mSocketTimeOutBeen.setmBaseMessage(obj);
        mSocketTimeOutBeen.setSendTime(System.currentTimeMillis());
        // waits for the reply before sending, so that a quick reply is not taken for a late one
        SocketMessageTimeRunnable.getInstance(context).add(obj.getId(), mSocketTimeOutBeen);
        sendEncodeMessage(message);
    }

    /**
     * 6.6.查询群组信息
     */
    public static void sendQueryGroupMessage(String groupId, String md5, String memberMd5, String headMd5) {
        String message = JsonUtil.getJsonStringByObject(new QueryGroupMessage(groupId, md5, memberMd5, headMd5));
        sendEncodeMessage(message);
    }

    /**
     * 修改群组信息
     * groupId
     * name
     * intro
     */
    public static void sendModGroupMessage(Context context, String groupId, String name, String intro) {
        // Unlike the other group requests that keep timeout entries, this one uses the context
        // parameter rather than the static field to reach SocketMessageTimeRunnable.
        ModGroupMessage obj = new ModGroupMessage(groupId, name, intro);

        SocketTimeOutBeen mSocketTimeOutBeen = new SocketTimeOutBeen();
        mSocketTimeOutBeen.setmBaseMessage(obj);
        mSocketTimeOutBeen.setSendTime(System.currentTimeMillis());
        String message = JsonUtil.getJsonStringByObject(obj);
        // waits for the reply before sending, so that a quick reply is not taken for a late one
        SocketMessageTimeRunnable.getInstance(context).add(obj.getId(), mSocketTimeOutBeen);
        sendEncodeMessage(message);
    }


    /**
     * 6.7.设置群组信息
     * setType -set设置group群组属性
     * groupId
     * disturb –免打扰
     * top –置顶
     * showName –群成员显示名称
     * fixed
     */
    public static void sendSetGroupMessage(String setType, String groupId, int disturb, boolean top, boolean showName, boolean Fixed) {
        // disturb is an int while top, showName and Fixed are booleans; all six values go into
        // SetGroupMessage in the order received.
        SetGroupMessage obj = new SetGroupMessage(setType, groupId, disturb, top, showName, Fixed);
        String message = JsonUtil.getJsonStringByObject(obj);
        // A timeout entry is kept for this request, with SocketMessageTimeRunnable reached through
        // the static context field.
        SocketTimeOutBeen mSocketTimeOutBeen = new SocketTimeOutBeen();
        mSocketTimeOutBeen.setmBaseMessage(obj);
        mSocketTimeOutBeen.setSendTime(System.currentTimeMillis());
        // waits for the reply before sending, so that a quick reply is not taken for a late one
        SocketMessageTimeRunnable.getInstance(context).add(obj.getId(), mSocketTimeOutBeen);
        sendEncodeMessage(message);
    }

    /**
     * 6.8.解散群组
     * groupId
     */
    public static void sendRemoveGroupMessage(String groupId) {
        // Dissolving a group keeps no timeout entry, unlike creating, modifying or setting a
        // group.
        String message = JsonUtil.getJsonStringByObject(new RemoveGroupMessage(groupId));
        sendEncodeMessage(message);
    }

    /**
     * 6.9.退出群组
     * groupId
     */
    public static void sendQuitGroupMessage(String groupId) {
        String message = JsonUtil.getJsonStringByObject(new QuitGroupMessage(groupId));
        sendEncodeMessage(message);
    }


    /**
     * 6.10.添加群成员
     * groupId
     * userIds
     */
    public static void sendAddGroupMemberMessage(String groupId, String userIds) {
        // userIds is a single string passed as is; this method does no splitting or joining of
        // ids.
        String message = JsonUtil.getJsonStringByObject(new AddGroupMemberMessage(groupId, userIds));
        sendEncodeMessage(message);
    }

    /**
     * 6.11.删除群成员
     *
     * @param groupId
     * @param userIds
     */
    public static void sendRemoveGroupMemberMessage(String groupId, String userIds) {
        String message = JsonUtil.getJsonStringByObject(new RemoveGroupMemberMessage(groupId, userIds));
        sendEncodeMessage(message);
    }


    /**
     * 6.12.加入群组管理员
     */
    public static void sendAddGroupAdminMessage(String groupId, String userIds) {
        String message = JsonUtil.getJsonStringByObject(new AddGroupAdminMessage(groupId, userIds));
        sendEncodeMessage(message);
    }

    /**
     * 6.13.取消群组管理员
     *
     * @param groupId
     * @param userIds
     */
    public static void sendRemoveGroupAdminMessage(String groupId, String userIds) {
        String message = JsonUtil.getJsonStringByObject(new RemoveGroupAdminMessage(groupId, userIds));
        sendEncodeMessage(message);
    }


    /*群组申请管理
    6.14.接受群请求
     *    msgid
     */
    public static void sendAcceptGroupMessage(String msgid) {
        String message = JsonUtil.getJsonStringByObject(new AcceptGroupMessage(msgid));
        sendEncodeMessage(message);
    }


    /**
     * Counterpart of sendAcceptGroupMessage: it takes the same message id and sends a
     * RefuseGroupMessage instead.
     */
    public static void sendRefuseGroupMessage(String msgid) {
        String message = JsonUtil.getJsonStringByObject(new RefuseGroupMessage(msgid));
        sendEncodeMessage(message);
    }


    public static void sendListFriendMessage(String md5) {
        // The md5 is forwarded unchanged in ListFriendMessage.
        String message = JsonUtil.getJsonStringByObject(new ListFriendMessage(md5));
        sendEncodeMessage(message);
    }

    // **7.4.添加好友
    public static void sendAddFriendMessage(String userId, String msg) {
        String message = JsonUtil.getJsonStringByObject(new AddFriendMessage(userId, msg));
        sendEncodeMessage(message);
    }


    /*好友申请管理
    *接受好友请求
     */
    public static void sendAcceptFriendMessage(String userId) {
        String message = JsonUtil.getJsonStringByObject(new AcceptFriendMessage(userId));
        sendEncodeMessage(message);
    }

    /**
     * The reason text is sent along with the refused user id.
     */
    public static void sendRefuseFriendMessage(String userId, String reason) {
        String message = JsonUtil.getJsonStringByObject(new RefuseFriendMessage(userId, reason));
        sendEncodeMessage(message);
    }

    /**
     * Despite its general name, this sends a RemoveFriendMessage for the given user.
     */
    public static void sendFriendMessage(String userId) {
        String message = JsonUtil.getJsonStringByObject(new RemoveFriendMessage(userId));
        sendEncodeMessage(message);
    }


    public static void initFileMessageCallback(Context context) {
        // Hands a new handler to ChatBaseHolder's setter on each call. The handler builds a fresh
        // SentMessageRequest with the captured context for every message it dispatches.
        ChatBaseHolder.setCallbackInterface(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                // The first callback argument must be a ChatMessageEntity; an empty argument array
                // or another type throws.
                ChatMessageEntity entity = (ChatMessageEntity) objects[0];
                // Only file, video, picture and voice types are dispatched; any other type, such
                // as text, falls through the switch and does nothing.
                switch (entity.getMessageType()) {
                    case FILE:
                        new SentMessageRequest(context).sendFileMessage(entity);
                        break;
                    case VIDEO:
                        new SentMessageRequest(context).sendVideoMessage(entity);
                        break;
                    case PICTRUE:
                        new SentMessageRequest(context).sendImageMessage(entity);
                        break;
                    case VOICE:
                        new SentMessageRequest(context).sendVoiceMessage(entity);
                        break;
                }
            }
        });
    }

    public static void updateMessageStatus() {

        // Registers the database-update handler on ChatBaseHolder; getUpdateMessageStatusCallBack
        // returns the same logic without registering it.
        ChatBaseHolder.setDbCallbackInterface(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                ChatMessageEntity entity = (ChatMessageEntity) objects[0];
                String id = "";
                // The conversation table is chosen by direction: a RECEIVER entity is filed under
                // getUserId(), a SEND entity under getTargetId(), and any other source type keeps
                // the empty default id.
                switch (entity.getmSourceType()) {
                    case RECEIVER:
                        id = entity.getUserId();
                        break;
                    case SEND:
                        id = entity.getTargetId();
                        break;
                }
                // The per-conversation table name comes from DbTableUtil with the Chat class and
                // that id, and the row is updated by the entity's server id.
                String tableName = DbTableUtil.getTableName(Chat.class, id);
                ChatUtil.updateChat_Status_fileStatus_message(tableName, entity, entity.getMesSvrID());
            }
        });

    }

    public static CallbackInterface getUpdateMessageStatusCallBack() {
        // Same body as the handler in updateMessageStatus, returned instead of installed so the
        // caller decides where to attach it; a change to one should be made to the other as well.
        return new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                ChatMessageEntity entity = (ChatMessageEntity) objects[0];
                String id = "";
                switch (entity.getmSourceType()) {
                    case RECEIVER:
                        id = entity.getUserId();
                        break;
                    case SEND:
                        id = entity.getTargetId();
                        break;
                }
                String tableName = DbTableUtil.getTableName(Chat.class, id);
                ChatUtil.updateChat_Status_fileStatus_message(tableName, entity, entity.getMesSvrID());
            }
        };
    }


    /**
     * Returns the same type dispatch as initFileMessageCallback without installing it; the
     * captured context builds a SentMessageRequest on each call.
     */
    public static CallbackInterface getInitFileMessageCallback(Context context) {
        return new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                ChatMessageEntity entity = (ChatMessageEntity) objects[0];
                switch (entity.getMessageType()) {
                    case FILE:
                        new SentMessageRequest(context).sendFileMessage(entity);
                        break;
                    case VIDEO:
                        new SentMessageRequest(context).sendVideoMessage(entity);
                        break;
                    case PICTRUE:
                        new SentMessageRequest(context).sendImageMessage(entity);
                        break;
                    case VOICE:
                        new SentMessageRequest(context).sendVoiceMessage(entity);
                        break;
                }
            }
        };
    }


}
