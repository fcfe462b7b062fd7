/*
 * Receives each text frame from the socket and routes it to business handlers. Text that parses as
 * a plain JSON object is handled before encryption is set up: the key handshake, server-reported
 * socket errors and version notices. Any other text is decoded with the user key into a
 * BaseReceiveMode and dispatched on its type. The handlers are action classes, broadcasts or a
 * response back to the server. Frames that decode to null are read as heartbeats. The session
 * callbacks share exceptionCaughtAction, which flags auto-login and broadcasts the loss of the
 * socket.
 */
package com.ixlaren.business.message.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.MessageListenerInterface;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.conntion.LoginUtil;
import com.ixlaren.business.message.coder.DecoderMessage;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.KickAction;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.business.message.receive.addressList.getuser.ReceiveUserDatasAction;
import com.ixlaren.business.message.receive.addressList.listFreqContact.ListFreqContactAction;
import com.ixlaren.business.message.receive.addressList.listLastContact.ListLastContactsAction;
import com.ixlaren.business.message.receive.addressList.listuser.ReceiveOrganMd5Action;
import com.ixlaren.business.message.receive.addressList.searchuser.SearchUserAction;
import com.ixlaren.business.message.receive.agreement.updata.UpdataAction;
import com.ixlaren.business.message.receive.friend.listfriends.ListFriendsAction;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.business.message.receive.groupchat.creategroup.CreateGroupAction;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.ListGroupFileAction;
import com.ixlaren.business.message.receive.groupchat.querygroup.QueryGroupAction;
import com.ixlaren.business.message.receive.groupchat.updategroup.AddMemberAction;
import com.ixlaren.business.message.receive.groupchat.updategroup.ModGroupAction;
import com.ixlaren.business.message.receive.groupchat.updategroup.RemoveGroupAction;
import com.ixlaren.business.message.receive.groupchat.updategroup.RemoveGroupAdminAction;
import com.ixlaren.business.message.receive.groupchat.updategroup.addgroupadmin.AddGroupAdminAction;
import com.ixlaren.business.message.receive.msg.ModHeadAction;
import com.ixlaren.business.message.receive.msg.ModUserAction;
import com.ixlaren.business.message.receive.msg.ReadyAction;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageRunnable;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketMessageTimeRunnable;
import com.ixlaren.business.message.receive.msg.listmessage.ListMessageAction;
import com.ixlaren.business.message.receive.msg.read.ReadAction;
import com.ixlaren.business.message.receive.msg.removemessage.RemoveMessageAction;
import com.ixlaren.business.message.receive.msg.system.ReceiveSystem;
import com.ixlaren.business.message.receive.msg.system.SystemAction;
import com.ixlaren.business.message.receive.msg.unread.UnreadAction;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import org.apache.mina.core.session.IoSession;

/**
 * getInstance builds the instance on its first call and returns that same one afterwards, ignoring
 * the context given on later calls; the public constructor can still create separate instances.
 */
public class SocketMessageListener implements MessageListenerInterface {
	public static String TAG = "SocketMessageListener";
	/**
	 * Only ever set to true in this class, by exceptionCaughtAction when the socket fails or
	 * closes; nothing here resets it.
	 */
	public static boolean useAutoLogin = false;
	/**
	 * Passed to every handler, broadcast and utility call below.
	 */
	Context context;
	private static SocketMessageListener instance;
	
	public SocketMessageListener(Context context) {
		this.context = context;
	}

	public static SocketMessageListener getInstance(Context context) {
		if (instance == null) {
			instance = new SocketMessageListener(context);
		}
		return instance;
	}

	/**
	 * Every frame first marks the socket as connected. It then takes the plaintext path only when
	 * the text parses to a JSONObject, and the decrypting path otherwise.
	 */
	@Override
	public <T> void getMessage(String msg) {  // 获取业务数据处理，  用来处理业务层
		SocketMessageTimeRunnable.getInstance(context).setSocketConneting(true);
		JSONObject mJSONObject = null;
		// A JSON array, or anything that does not yield a JSONObject, leaves mJSONObject null and
		// sends the raw msg to the decoding branch.
		Object obj = JsonUtil.getJsonObjectOrJsonArray(msg);
		if(obj != null && obj instanceof JSONObject){
			mJSONObject = (JSONObject) obj;
		}
		if (mJSONObject != null) { //如果是登录握手的时候，直接使用。
			BaseReceiveMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject,
					BaseReceiveMode.class);
			if (mBaseReceiveMode != null) {
				String m_type = mBaseReceiveMode.getType();
				// A frame with no type is dropped without logging or reply.
				if (m_type == null) {
					return;
				}
				/**
				 * 如果code为0001，说明未登录，重新登录。
				 * 
				 */
				String m_code = mBaseReceiveMode.getCode();
				// This runs before the type switch, so even a handshake frame carrying 0001
				// fetches the server list instead of initialising the key.
				if (m_code!= null &&m_code.equals("0001")) {
					HttpMessageUtil.sendHttpListServer(context);
					return;
				}
				//接收到的数据data的实体
				JSON m_data = null;
				// Only a JSON object or array is kept as data; any other data value reaches the
				// handlers as null.
				obj = mBaseReceiveMode.getData();
				if( obj != null && obj instanceof JSON ){
					m_data = (JSON) obj;
				}
				switch (m_type) {
				// initKey reads the whole handshake object, not just its data field. The login
				// request goes out only after the key is set.
				case "encryptKey": // 如果是握手的消息
					/**初始化解密的密钥*/
					LoginUtil.getInstance().initKey(context, mJSONObject);
					/**
					 * 自动登录
					 */
					LoginUtil.getInstance().sendlogin(context);
					break;
				// A server-side socket_exception is logged with its code and msg, then treated
				// exactly like a session close.
				case "socket_exception":
					DebugUtil
							.setErrorLog(TAG,
									(m_code + "  msg:" + mBaseReceiveMode
											.getMsg()));
					exceptionCaughtAction();
					break;

				case "newest":
					// On this plaintext path the receive mode passed is null, whereas the
					// encrypted newest case passes the decoded mode.
					UpdataAction.updata(context, m_type, m_code, m_data, null);
					break;
				default:
					break;
				}
			}
		} else { // 如果不是登录握手的时候，使用解密的密钥来解析。
			
			try {
				// A null result falls through to the heartbeat handling at the bottom. An
				// exception here or in any handler is caught at the end of the method and only
				// logged.
				BaseReceiveMode mReceiveMode = DecoderMessage.decode(msg,
						BusinessBroadcastUtils.USER_VALUE_KEY,
						BaseReceiveMode.class);

				if (mReceiveMode != null) {
					String m_type = mReceiveMode.getType();
					String aciton = mReceiveMode.getAction();
					String m_code = mReceiveMode.getCode();
					JSON m_data = null;
					obj = mReceiveMode.getData();
					
					// Logging happens before the null-type check, so typeless frames still appear
					// in the info log.
					DebugUtil.setInfoLog("接收消息类型：" + m_type,
							JsonUtil.getJsonStringByObject(mReceiveMode));
					
					if (m_type == null) {
						return;
					}
					if( obj != null && obj instanceof JSON ){
						m_data = (JSON) obj;
					}
					// As in the plaintext path, code 0001 stops dispatch and fetches the server
					// list instead.
					if (m_code!= null &&m_code.equals("0001")) {
						HttpMessageUtil.sendHttpListServer(context);
						return;
					}
					
					switch (m_type) {
					case "login":
						LoginAction.login(context, m_type, m_code, m_data,
								mReceiveMode);
						break;
					case "logout":
						logoutAction.logout(context, m_type, mReceiveMode);
						break;
					case "status":
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "message":
						//普通消息
						if (m_code != null) {
							MessageAction.message(context, m_data, mReceiveMode);
							BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
						}else{
							//系统消息
							ReceiveSystem system = JSON.parseObject(mReceiveMode.getData().toString(), ReceiveSystem.class);
							// Only an inner type of exactly "system" goes to SystemAction.
							// Anything else, including an empty inner type, is queued in
							// MessageRunnable.
							if(StringUtils.isNotEmpty(system.getType()) && system.getType().equals("system")){
								SystemAction.send(context, m_type, null, system, mReceiveMode);
							}else{
								MessageRunnable.getInstance(context).add(mReceiveMode);
							}
						}
						break;
					case "listLastContact":
						ListLastContactsAction.ListLastContacts(context,
								m_type, m_code, m_data, mReceiveMode);
						break;
					case "listFreqContact":
						ListFreqContactAction.ListFreqContact(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					case "listFriend":
						ListFriendsAction.ListFriends(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "removeFriend":
						ListFriendsAction.RemoveFriends(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					case "acceptFriend":
						AddFriendsAction.AcceptFriends(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "refuseFriend":
						AddFriendsAction.RefuseFriends(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "addFriend":
						AddFriendsAction.AddFriends(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "unread":
						UnreadAction.unreadMessage(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "listMessage":
						ListMessageAction.analyzeSycListMessage(
								context, mReceiveMode);
						break;
					case "listGroup":
						ListGroupAction.ListGroup(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "createGroup":
						// createGroup, modGroup, setGroup and removeMessage replies are checked
						// against SocketMessageTimeRunnable first. A reply that arrives after its
						// timeout is not applied.
						boolean istimeout = SocketMessageTimeRunnable
								.getInstance(context).checkIsTimeOut(
										mReceiveMode);
						if (!istimeout) {
							CreateGroupAction.CreateGroup(context, m_type,
									m_code, m_data, mReceiveMode);
						}
						break;
					case "queryGroup":
						QueryGroupAction.QueryGroup(context, m_type, m_code, m_data, mReceiveMode);
						break;
					case "removeGroup":
						RemoveGroupAction.RemoveGroup(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "quitGroup"://主动退出
						RemoveGroupAction.quitGroup(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "modGroup":
						boolean istimeout1 = SocketMessageTimeRunnable
								.getInstance(context).checkIsTimeOut(
										mReceiveMode);
						if (!istimeout1) {
							ModGroupAction.ModGroup(context, m_type, m_code,
									m_data, mReceiveMode);
						}
						break;
					case "setGroup":
						boolean istimeout2 = SocketMessageTimeRunnable
								.getInstance(context).checkIsTimeOut(
										mReceiveMode);
						if (!istimeout2) {
							ModGroupAction.SetGroup(context, m_type, m_code,
									m_data, mReceiveMode);
						}
						break;
					case "addGroupMember":
						AddMemberAction.addGroupMemberByAdmin(context, m_type,
								m_code, m_data, mReceiveMode);
						
						// After the members are applied, the server gets a response carrying this
						// frame's action, type and id. groupInvite, a voip request and any unknown
						// type send the same kind of response.
						SocketMessageUtil.sendResponMessage(aciton, m_type, mReceiveMode.getId());
						break;
					case "removeGroupMember":
						AddMemberAction.removeGroupMemberByAdmin(context,
								m_type, m_code, m_data, mReceiveMode);
						break;
					case "removeGroupAdmin":
						RemoveGroupAdminAction.RemoveGroupAdmin(context,
								m_type, m_code, m_data, mReceiveMode);
						break;
					case "addGroupAdmin":
						AddGroupAdminAction.AddGroupAdmin(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					case "getOrganMd5":
						ReceiveOrganMd5Action.ReceiveOrganMd5(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					case "searchUser":
						SearchUserAction.SearchUser(context, m_type, m_code,
								m_data, mReceiveMode);
						break;
					case "searchGroupUser":
						SearchUserAction.SearchGroupUser(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					// Listed so that acks do not reach the default case, which would answer them
					// with another response.
					case "ackMessage":
						//回应消息，不做处理
						break;
					case "kick":
						KickAction.kick(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					case "removeFromGroup":
						// 被踢出群组
						RemoveGroupAction.removeFromGroup(context, m_type,
								m_code, m_data, mReceiveMode);
						break;
					case "newest":
						UpdataAction.updata(context, m_type, m_code, m_data, mReceiveMode);
						break;
					case "groupInvite":
						
						SocketMessageUtil.sendResponMessage(aciton, m_type, mReceiveMode.getId());
						break;
					case "ready":
						ReadyAction.ready(context);
						break;
					case "modUser":
						ModUserAction.moduser(context, m_type, mReceiveMode);
						break;
					case "modHead":
						ModHeadAction.modhead(context, m_type, m_data, mReceiveMode);
						break;
					case "getUserMd5":
                          BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "getUser":
						ReceiveUserDatasAction.receiveUserDatas(context, m_type, m_code, mReceiveMode);
						break;
					case "password":
						//修改密码
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "read":
						ReadAction.read(context, m_type, m_code, m_data, mReceiveMode);
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "circleNews": //发现服务器推送的未读消息数。
						
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "circleMyNews"://发现中的那个动态
						
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "circleMyMessage": //发现中的交流。
						
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					case "listGroupFile":
						ListGroupFileAction.ListGroupFile(context, m_type, m_code, m_data, mReceiveMode);
						break;
					case "removeMessage":
						boolean timeout = SocketMessageTimeRunnable.getInstance(context).checkIsTimeOut(mReceiveMode);
						if (!timeout) {
							RemoveMessageAction.remove(context, m_type, m_code, m_data, mReceiveMode);
						}else{
							//超时则标记撤回失败，并唤醒等待的线程
							RemoveMessageAction.isRemoveback=false;
							// The waiting thread has to synchronize on the same "" literal. String
							// literals are interned, so every "" in the program is one shared
							// monitor object.
							synchronized ("") {
								"".notify();
							}
						}
						break;
				// Only action "request" is handled and answered; other voip actions are ignored
				// without a response. m_data is cast to JSONObject, so a non-object data throws
				// into the catch block.
				case "voip": // call signalling
						if ("request".equals(aciton)) {
							com.ixlaren.memobile.mm.VoipSignallingServiceImpl.onReceived((com.alibaba.fastjson.JSONObject) m_data);
							SocketMessageUtil.sendResponMessage(aciton, m_type, mReceiveMode.getId());
						}
						break;
				// Circle pushes are only rebroadcast to local receivers, with no response to the
				// server.
				case "circle": //圈子推送
						
						BusinessBroadcastUtils.sendBroadcast(context, m_type,
								mReceiveMode);
						break;
					// Any type not listed above gets only a response echoing its action, type and
					// id, with no local handling.
					default:
						SocketMessageUtil.sendResponMessage(aciton, m_type, mReceiveMode.getId());
						break;
					}
				} else {
					// Reached when decoding yields null. Only the empty string and "." are acted
					// on; any other undecodable text is silently ignored.
					if (msg != null) {
						if (msg.equals("")) {
							// An empty frame is answered at once with an is-alive message.
							SocketMessageUtil.sendIsAlive(context);
							DebugUtil
									.setInfoLog(TAG,
											"90秒一次心跳，返回心跳给服务器，不需要处理： "
													+ msg);
						} else if (msg.equals(".")) {// 心跳
							// A "." frame is the heartbeat reply. Its timeliness is checked
							// through the same checkIsTimeOut path as tracked replies, under the
							// id ".".
							BaseReceiveMode mode = new BaseReceiveMode();
							mode.setId(".");
							boolean istimeout = SocketMessageTimeRunnable
									.getInstance(context).checkIsTimeOut(mode);
							if (istimeout) {
								// A late heartbeat reply counts as a dead connection and starts a
								// reconnect by fetching the server list.
								HttpMessageUtil.sendHttpListServer(context);
								DebugUtil
										.setInfoLog(TAG,
												"心跳包迟迟返回，作为超时处理。客户端需要重连，执行LISTSERVER");
							} else {

								DebugUtil.setInfoLog(TAG,
										"心跳包响应正常，socket连接正常！");
							}

						}
					} else {
						DebugUtil.setInfoLog(TAG, "msg == null");
						KLogUtils.getInstance().loggerDebug(TAG, "msg == null");
					}
				}
				
			} catch (Exception e) {
				// Failures in decoding or in any handler are swallowed here. The listener keeps
				// running, and nothing is sent to the server for that frame.
				e.printStackTrace();
				DebugUtil.setInfoLog(TAG, "接收socket消息出现异常。");
				KLogUtils.getInstance().loggerDebug(TAG,"接收socket消息出现异常。");
				
			}
		}

	}

	// 消息发送成功后的处理
	@Override
	public void messageSent(IoSession session, Object message) {

	}

	/**连接创建成功后的动作*/
	@Override
	public void sessionOpened(IoSession mIoSession) {
		
		// MINA reports the open session before the connect future hands it to MinaClientRuntime
		MinaClientRuntime.session = mIoSession;
		/**发送握手密钥等等*/
		SocketMessageUtil.getEncryptKey(context);
		
		/**放开监听socket的锁*/
		synchronized ("listserverlock") {
			"listserverlock".notifyAll();
		}
	}

	/**
	 * The session and cause are ignored. If an error is followed by a close, exceptionCaughtAction
	 * runs twice, so it sets the flag and broadcasts twice.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		exceptionCaughtAction();
	}

	/**
	 * Any close, whether started by the server, the network or the client, is handled the same way
	 * as an error.
	 */
	@Override
	public void sessionClosed(IoSession session) {
		exceptionCaughtAction();
	}

	/**
	 * Shared by socket errors, session closes and a server socket_exception frame. The broadcast
	 * passes a null mode, so its receivers have to accept null.
	 */
	private void exceptionCaughtAction(){
		/**断线后可以自动重新连接*/
		useAutoLogin = true; 
		BusinessBroadcastUtils.sendBroadcast(context, "socket_exception", null);
		
		DebugUtil.setInfoLog(TAG, "exceptionCaught");
		KLogUtils.getInstance().loggerDebug(TAG, "exceptionCaught");
	}
	/**
	 * The Object overload does nothing; all frame handling runs through the String overload above.
	 */
	@Override
	public void getMessage(Object object) {
		
	}
}
