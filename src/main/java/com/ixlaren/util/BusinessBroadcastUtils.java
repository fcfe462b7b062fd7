/*
 * Collects the string values used as broadcast types and message field names across the app, a few
 * process-wide mutable session values, and two static helpers that put business events on the
 * broadcast path. sendBroadcast is the single funnel here: it drops the event when no Context is
 * given, and otherwise passes the type and payload to BroadcastUtils together with three fixed
 * strings. registerHeadImgBroadCallback hooks HeadImageUtils so that each head-image update it
 * reports comes out as an UPDATE_ID_HEAD broadcast through sendBroadcast. lastMessages is a static
 * map handed out by reference, so every caller reads and writes the same instance.
 */
package com.ixlaren.util;

import android.content.Context;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.chat.entity.ChatMessageEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务广播工具类
 */
public class BusinessBroadcastUtils {
	/**
	 * One map for the whole process, created when the class loads and never replaced, so its
	 * entries outlive any single screen. HashMap does no locking of its own, so callers on
	 * different threads must coordinate their access themselves. A get for an absent key returns
	 * null, and HashMap also accepts a null key and null values.
	 */
	private static Map<String, ChatMessageEntity> lastMessages = new HashMap<String, ChatMessageEntity>();

	/**
	 * Returns the live field itself, not a copy, so a put or remove by any caller is seen by every
	 * other caller of this method.
	 */
	public static Map<String, ChatMessageEntity> LastChatMessages() {
		// Handing out the reference means clearing or editing the returned map changes the shared
		// state directly; there is no setter, so this is the only way the map is reached from
		// outside.
		return lastMessages;
	}

	/**
	 * Private so no instance can be made; every member is static and is used through the class
	 * name.
	 */
	private BusinessBroadcastUtils() {
	}

	/**
	 * Target kinds for a send: a single user or a group. Values are matched as plain strings, so
	 * code should use these constants rather than retyping the literals.
	 */
	public static final String SEND_TYPE_USER = "user";
	public static final String SEND_TYPE_GROUP = "group";
	/**
	 * Paired request and response action values; the two must stay distinct, since a handler that
	 * compares on value alone could not tell them apart if they matched.
	 */
	public static final String ACTION_REQUEST = "request";
	public static final String ACTION_RESPONSE = "response";
	/**
	 * Presence values for a user's login state, a pair like the request and response constants
	 * above.
	 */
	public static final String STATUS_ON_LINE = "online";
	public static final String STATUS_OFF_LINE = "offline";
	/**
	 * From here to STRING_ERROR_CODE the values are field names for packing and reading message
	 * data, not broadcast types.
	 */
	public final static String STRING_RESULT = "result";
	public final static String STRING_TYPE = "type";
	public final static String STRING_ID = "id";
	public final static String STRING_ACTION = "action";
	public final static String STRING_CODE = "code";
	public final static String STRING_KEY = "key";
	public final static String STRING_DATA = "data";
	public final static String STRING_MSG = "msg";
	public final static String STRING_ERROR_CODE = "errorCode";
	/**
	 * Login-related field names; STRING_LOGIN_USER_MAC below carries the existing note about
	 * single-place login.
	 */
	public final static String STRING_LOGIN_USER_ID = "userId";
	/**
	 * Unlike its neighbours this value ends in an underscore.
	 */
	public final static String STRING_LOGIN_USER_RECENT = "recentLoginUser_";
	/**
	 * Holds the same value, "password", as TYPE_PASSWORD further down, so anything that compares
	 * by string value sees the two as equal; they are kept apart only by the role each is used in.
	 */
	public final static String STRING_LOGIN_USER_PWD = "password";
	public final static String STRING_LOGIN_USER_TICKET = "ticket";
	/**
	 * The value is the short field name "mac"; the constant name and trailing note carry its
	 * meaning.
	 */
	public final static String STRING_LOGIN_USER_MAC = "mac"; // 标识用户唯一性,防止异地登录
	/** 设置http服务器地址状态 */
	public final static String STRING_ADDRESS_HTTP_STATUS = "address_http_status";
	/**
	 * 其它
	 */
	public final static String STRING_HTTP_PARAM = "param";
	/**
	 * 聊天消息广播
	 */
	public final static String TYPE_ChAT_FINISH = "chat_activity_finish";
	/**
	 * 非法kicker错误
	 */
	public final static String HTTP_ERROR = "HTTP_ERROR";
	/**
	 * socket用户登录请求前置消息
	 */
	public final static String TYPE_READY = "ready";
	/**
	 * socket用户登录请求消息
	 */
	public final static String TYPE_LOGIN = "login";
	/**
	 * socket用户登陆超时尝试http重新登陆
	 */
	public final static String TYPE_LOGIN_TIMEOUT = "timeout";
	/**
	 * 用户登出
	 */
	public final static String TYPE_LOGOUT = "logout";
	/**
	 * 修改密码消息
	 */
	public final static String TYPE_PASSWORD = "password";
	/**
	 * 社会公众用户添加好友消息
	 */
	public final static String TYPE_ADD_FRIEND = "addFriend";
	/**
	 * 社会公众用户删除好友消息
	 */
	public final static String TYPE_REMOVE_FRIEND = "removeFriend";
	/**
	 * 接受添加为好友消息
	 */
	public final static String TYPE_ACCEPT_FRIEND = "acceptFriend";
	/**
	 * 拒绝添加为好友消息
	 */
	public final static String TYPE_REFUSE_FRIEND = "refuseFriend";
	/**
	 * 好友列表
	 */
	public final static String TYPE_LIST_FRIEND = "listFriend";
	/**
	 * 某组织机构下人员列表
	 */
	public final static String TYPE_LIST_USE = "listUser";
	/**
	 * 用户登录状态
	 */
	public final static String TYPE_STATUS = "status";
	/**
	 * 请求系统新消息个数
	 */
	public final static String TYPE_NEWEST = "newest";
	/**
	 * 消息查询与接收
	 */
	public final static String TYPE_MESSAGE = "message";
	/**
	 * 版本
	 */
	public final static String TYPE_VERSION = "version";
	/**
	 * 修改个人信息
	 */
	public final static String TYPE_MOD_USER = "modUser";
	/**
	 * 修改用户头像
	 */
	public final static String TYPE_MOD_HEAD = "modHead";
	/**
	 * 获取某用户的详细信息
	 */
	public final static String TYPE_GET_USER = "getUser";
	/**
	 * 搜索用户
	 */
	public final static String TYPE_SEARCH_USER = "searchUser";
	/**
	 * 查询某用户是否退出
	 */
	public final static String TYPE_IS_USER_EXIT = "isUser_exit";
	/**
	 * 社会公众机构信息列表
	 */
	public final static String TYPE_LIST_SOCIAL_CORP = "socialCorp";
	/**
	 * 社会公众用户信息列表
	 */
	public final static String TYPE_LIST_SOCIAL_USER = "socialUser";
	/**
	 * 新系统消息
	 */
	public final static String TYPE_SYSTEM = "system";
	/**
	 * 未读消息
	 */
	public final static String TYPE_UNREAD = "unread";
	/**
	 * 接受添加讨论组的邀请
	 */
	public final static String TYPE_ACCEPT_GROUP = "acceptGroup";
	/**
	 * 拒绝添加讨论组的邀请
	 */
	public final static String TYPE_REFUSE_GROUP = "refuseGroup";
	/**
	 * 计算用户MD5
	 */
	public final static String TYPE_GET_USER_MD5 = "getUserMd5";
	/**
	 * 对用户的客户端版本进行更新
	 */
	public final static String TYPE_VERSION_UPDATE = "version_update";
	/**
	 * ENCRYPTKEY
	 */
	public final static String TYPE_ENCRYPT_KEY = "encryptKey";

	/**
	 * NEW VERSION
	 */
	public final static String IS_NEW_VERSION = "is_new_version";
	/**
	 * 首页下方tabBar隐藏
	 */
	public final static String TYPE_TABBAR_VISIBILITY = "tabBar_visibility";
	/**
	 * 用户取消绑定
	 */
	public final static String TYPE_UNBIND = "unbind";
	/**
	 * 切换服务器,激活版，需要重新获取APP要连接的HTTP地址
	 */
	public final static String TYPE_RESET_HTTPURL = "reset_httpurl";
	/**
	 * 网络连接异常广播
	 */
	public final static String T_SOCKET_EXCEPTION = "socket_exception";

	/**
	 * 本地消息 :上次成功从服务器获得最新的消息
	 */
	public final static String T_LAST_CHAT_REFRESH = "last_chat_refresh";

	/**
	 * 本地消息：返回键被点击
	 */
	public final static String T_CHAT_BACK_Pressed = "chatact_onBackPressed";
	/**
	 * 本地消息：音量被改变
	 */
	public final static String T_CHAT_VOLUME_CHANGE = "chatact_voice_change";
	/**
	 * 最新聊天记录广播
	 */
	public final static String T_CHAT_FINISH_LAST_CHAT_REFRESH = "chat_finish_last_chat_refresh";
	/**
	 * 拉取接收是否为在线
	 */
	public final static String TYPE_LIST_ONLINE = "listOnline";
	/**
	 * 加入群组
	 */
	public final static String TYPE_ADD_GROUP_MEMBER = "addGroupMember";
	/**
	 * 群组列表
	 */
	public final static String TYPE_LIST_GROUP = "listGroup";
	/**
	 * 创建群
	 */
	public final static String TYPE_CREATE_GROUP = "createGroup";
	/**
	 * 删除群
	 */
	public final static String TYPE_REMOVE_GROUP = "removeGroup";
	/**
	 * 设置群属性
	 */
	public final static String TYPE_MOD_GROUP = "modGroup";
	/**
	 * 设置群
	 */
	public final static String TYPE_SET_GROUP = "setGroup";
	/**
	 * 查询群成员
	 */
	public final static String TYPE_QUERY_GROUP = "queryGroup";
	/**
	 * 搜索群成员
	 */
	public final static String TYPE_SEARCH_GROUP_USER = "searchGroupUser";
	/**
	 * 添加管理员广播
	 */
	public final static String TYPE_ADD_GROUP_ADMIN = "addGroupAdmin";
	/**
	 * 移出群
	 */
	public final static String TYPE_QUIT_GROUP = "quitGroup";
	/**
	 * 移除管理员
	 */
	public final static String TYPE_REMOVE_GROUP_ADMIN = "removeGroupAdmin";
	/**
	 * 移从群组
	 */
	public final static String TYPE_REMOVE_GROUP_MEMBER = "removeGroupMember";
	/**
	 * 成员被移出群组
	 */
	public final static String TYPE_REMOVE_MEMBER_FROM_GROUP = "removeFromGroup";
	/**
	 * 信息发送后的ACK
	 */
	public final static String TYPE_ACK_MESSAGE = "ackMessage";
	/**
	 * 已读消息
	 */
	public final static String TYPE_READ = "read";
	/**
	 * 最近联系人列表
	 */
	public final static String TYPE_LIST_LAST_CONTACT = "listLastContact";
	/**
	 * 常用联系人列表
	 */
	public final static String TYPE_LIST_FREQ_CONTACT = "listFreqContact";
	/**
	 * 用户定制的应用入口
	 */
	public final static String TYPE_LIST_ENTRANCE = "listEntrance";
	/**
	 * 服务器列表
	 */
	public final static String TYPE_LIST_SERVER = "listServer";
	/**
	 * 获取登陆用户所属组织机构信息
	 */
	public final static String TYPE_OWN_CORP = "ownCorp";
	/**
	 * 数据更新一人员部门信息更新，
	 */
	public final static String TYPE_MOD_Department = "modDepartment";
	/**
	 * 获取机构用户信息
	 */
	public final static String TYPE_GET_ORGAN_MD5 = "getOrganMd5";
	/**
	 * 群组邀请用户信息
	 */
	public final static String TYPE_GROUP_INVITE = "groupInvite";
	/**
	 * 文件
	 */
	public final static String TYPE_FILE = "file";
	/**
	 * 离线文件
	 */
	public final static String TYPE_OFFLINE_FILE = "offlineFile";
	/**
	 * 删除消息
	 */
	public final static String TYPE_REMOVE_MESSAGE = "removeMessage";
	/**
	 * ping个人
	 */
	public final static String TYPE_PING = "ping";
	/**
	 * 推送 circle首页 类型
	 */
	public final static String TYPE_CIRCLE = "circle";
	/**
	 * Three more circle push types after TYPE_CIRCLE; each has its own value, none of which equals
	 * "circle".
	 */
	public final static String TYPE_CIRCLE_NEWS = "circleNews";
	public final static String TYPE_CIRCLE_MY_NEWS = "circleMyNews";
	public final static String TYPE_CIRCLE_MY_MESSAGE = "circleMyMessage";
	/**
	 * 推送 circle首页 是谈出
	 */
	public final static String TYPE_CIRCLE_ISSHOWING = "circleIsShowing";
	/**
	 * 推送 circle首页 markdown 数量
	 */
	public final static String TYPE_CIRCLE_ID_MARKDOWN = "id_markdown";
	/**
	 * 群聊系统通知
	 */
	public final static String TYPE_GROUP_CHAT_SYSTEM_NOTICE = "groupChatSystemNotice";

	/**
	 * 刷新开关
	 */
	public final static String TYPE_LOCAL_TYPE = "localType";

	/** 同步消息 **/
	public final static String SYCN_MSG = "sync_msg";
	/** 开始刷新聊天界面 **/
	public final static String flust = "flustChatAct";
	/**
	 * Kick message type, with the value "kick".
	 */
	public final static String TYPE_KICK = "kick";

	/**
	 * 消息查询与接收
	 */
	public final static String TYPE_LIST_MESSAGE = "listMessage";

	/**
	 * 获取群文件列表
	 */
	public final static String TYPE_LIST_GROUP_FILE = "listGroupFile";

	/**
	 * The only final constant here with no text in its value; it is not a broadcast type.
	 */
	public final static String VERSION_NUMBER = "";

	/**
	 * 用户当前真实IP
	 */
	public static String server_socket_iP = "server_socket_iP";
	/**
	 * userSP KEY 根据用户MD5_值
	 */
	public static String USER_VALUE_KEY = "";
	/**
	 * userSP KEY 根据用户 TICKET_值
	 */
	public static String USER_VALUE_TICKET = "";
	/**
	 * userSP KEY 根据用户 ID_值
	 */
	public static String USER_VALUE_LOGIN_ID = "";
	/**
	 * userSP KEY 根据用户密码_值
	 */
	public static String USER_VALUE_PWD = "";
	/**
	 * userSP KEY 根据用户 ID_值
	 */
	public static String USER_VALUE_USER_ID = "";

	/**
	 * Unlike the final constants, this and the USER_VALUE_ fields above are plain static fields,
	 * so any code can reassign them, and every reader in the process sees the latest value.
	 */
	public static String USER_VALUE_accessToken = "";// 记录登录用户的accessToken

	/**
	 * 头像
	 */
	// 更新群头像
	public final static String UPDATE_GROUP_HEAD = "update_group_head";
	// 更新个人头像
	public final static String UPDATE_ID_HEAD = "update_id_head";
	/**
	 * A third head-image constant beside the group and personal ones; registerHeadImgBroadCallback
	 * below sends only UPDATE_ID_HEAD.
	 */
	public final static String HEAD_UPDATE_BROAD = "head_update_broad";

	/**
	 * 上一次应用开启些状态
	 */
	public final static String IS_LONGINED = "isLogined";
	/**
	 * Paired with IS_LONGINED; the two values differ by one word, so they must not be mixed up
	 * when stored or read.
	 */
	public final static String IS_LONGINING = "isLogining";

	/**
	 * 未读消息广播常量
	 */
	// 未读消息列表中点击未读消息 使消息滚动到未读消息位置
	public static final String SCROLL_TO_UNREAD_ENTITY = "scroll_to_unread_entity";
	// 在未读消息列表删除未读消息，使未读消息个数减少
	public static final String DELETE_ALL_CHAT = "delete_all_chat";
	// 转发消息
	public static final String FORWARD_CHAT_MESSAGE = "forward_chat_message";
	// 群文件广播
	public static final String UPDATE_GROUP_FILE_LIST = "update_group_file_list";

	// 创建群聊
	public static final String CREATE_COMPANYLIST = "create_companylist";
	// 清除聊天记录广播
	public static final String TYPE_CHAT_DEL_MSG = "type_chat_del_msg";

	/* 通讯录广播 */
	// 刷新通讯录成员
	public static final String REFLESH_MEMBERS = "reflesh_members";
	// 刷新通讯录成员人数
	public static final String REFLESH_COUNT_MEMBERS = "reflesh_count_members";
	// 刷新个人信息
	public static final String REFLESH_USER_INFO = "reflesh_userinfo";
	// 选择文件发送
	public static final String CHAT_SELECT_FILE_SEND = "chat_select_file_send";
	// 好友关系变更广播，针对单聊和群聊图标显示
	public static final String T_REFRESH_RECENTMSG = "last_refresh_recentmsg";
	// socket异常 作用具体实体聊天界面 会根据情况提供重发机制 从而刷新聊天界面
	public static final String CHAT_ERROR_MESSAGE = "CHAT_ERROR_MESSAGE";
	/**
	 * 版本更新
	 */
	public static final String HAS_NEW_VERSION = "has_new_version";
	// 企业群组列表数据替换，作用于创建群聊，转发聊天记录等功能，后台消息替换广播
	public static final String COMPANYLIST_CHOICE = "companylist_choice";

	/**
	 * Separate from CHAT_SELECT_FILE_SEND above; the values differ, so each matches only its own
	 * uses.
	 */
	public static final String T_SEND_SELECTED_FILE = "sendselectFile";

	/**
	 * Storage type for company data, beside the company list constants above.
	 */
	public static final String T_STORAGE_COMPANY_DATA = "storagecompanydata";
	// GroupListService连接失败, 提供点击刷新机制
	public static final String LISTSERVER_REQUEST_FAIL = "listserver_request_fail";
	/**
	 * 删除单条数据库记录成功
	 */
	public static final String T_Delete_OneDB_Record_Sucess = "Delete_OneDB_Record_Sucess";
	/**
	 * 移除工作提醒
	 */
	public static final String TYPE_Remove_WorkRminder = "Remove_WorkRminder";
	/**
	 * 创建组织信息
	 */
	public static final String TYPE_LOCAL_COMPANY_CREATE = "TYPE_local_Company_Create";

	/**
	 * 编辑企业
	 */
	public static final String TYPE_LOCAL_COMPANY_EDIT = "local_Company_Edit";

	/**
	 * 注册
	 */
	public static final String TYPE_LOCAL_REGISTER = "local_Register";
	/**
	 * Companion to TYPE_LOCAL_REGISTER with its own distinct value.
	 */
	public static final String TYPE_LOCAL_REGISTER_EXIT_LOGIN = "local_Register_EXIT_LOGIN";

	/**
	 * 重置密码
	 */
	public static final String TYPE_LOCAL_RESETPWD = "local_ResetPwd";

	/**
	 * 快速登录
	 */
	public static final String TYPE_LOCAL_QUECK_LOGIN = "local_queck_Login";

	/**
	 * 登录获取accessToken
	 */
	public static final String TYPE_LOCAL_SIGN_IN_GET_ACCESSTOKEN = "Local_Sign_in_Get_Access_token";

	/**
	 * 获取地区列表
	 */
	public static final String TYPE_LOCAL_GET_REGION = "local_Get_Region";
	/**
	 * 获取行业列表
	 */
	public static final String TYPE_LOCAL_GET_INDUSTRY = "local_Get_Industury";

	/**
	 * 注册成功 自动登录
	 */
	public static final String TYPE_LOCAL_REGISTER_SUCCESS_AUTOLOGIN = "local_RegisterSucee_AutoLogin";

	/**
	 * session失效 跳转到登录界面
	 */
	public static final String TYPE_LOCAL_SESSION_OUTTIME = "local_session_outtime";
	/**
	 * 企业管理
	 */
	public static final String TYPE_LOCAL_SUPER_TYPE = "local_Super_Type";
	/**
	 * ca登录类型选择
	 */
	public static final String TYPE_LOCAL_SUPER_TYPE_CA = "local_Super_Type_CA";
	/**
	 * 重新设置手势
	 */
	public static final String TYPE_LOCAL_REFRESH_GESTURE_STATE = "type_local_refresh_Gesture_State";
	/**
	 * 图片浏览广播
	 */
	public static final String TYPE_LOCAL_IMAGE_BROWSE = "type_local_image_browse";

	/**
	 * 根据accessTocken 获取企业列表广播
	 */
	public static final String TYPE_LOCAL_GET_CORPORATION_INFO = "Local_Get_Corporation_info";

	/**
	 * 隐藏创建企业提示
	 */
	public static final String TYPE_LOCAL_HIDDEN_CREATE_CORPORATION_NOTICE = "Local_hidden_create_corproation_notice";
	/**
	 * 创建企业成功
	 */
	public static final String TYPE_LOCAL_CREATE_CORAPORATION_SUCCESS = "Local_create_corproation_sucess";

	/**
	 * 加入企业成功
	 */
	public static final String TYPE_LOCAL_JOIN_CORPORATION_SUCESS = "Local_join_corproation_sucess";
	/**
	 * 企业信息更新
	 */
	public static final String TYPE_LOCAL_CORPORATION_UPDATE = "Local_Corporation_Update";

	/**
	 * The value's spelling differs from the constant name; matching is by value, so senders and
	 * receivers must both go through this constant.
	 */
	public static final String TYPE_OFFLINE_SENDPHOTO_FRESH = "offineLine_sendPhoto_fresh";

	/**
	 * 主界面返回键
	 */
	public static final String TYPE_LOCAL_MAIN_FRAGMENT_ACTIVITY_ONKEY_BACK = "Local_MainFragmentActivity_onKey_BACK";

	/**
	 * 文件浏览
	 */
	public static final String TYPE_LOCAL_FILEBROUWER_CALL_BACK = "Local_FileBrower_CallBack";
	/**
	 * Further file-browser types beside TYPE_LOCAL_FILEBROUWER_CALL_BACK, each with its own value.
	 */
	public static final String TYPE_LOCAL_FILEBROUWER_CHANGE_SIZECALL_BACK = "Local_FileBrower_change_Size_CallBack";
	/**
	 * Value for sending several files at once from the file browser.
	 */
	public static final String TYPE_LOCAL_FILEBROUWER_MANGEHOME_SEND_MULT_FILE = "Local_FileBrower_Mange_Home_Send_Mult_File";

	/**
	 * 账号绑定
	 */
	public static final String TYPE_LOCAL_GET_BIND_LIST = "Local_Get_Bind_List";
	/**
	 * Account-binding group: fetching the list, binding, and fetching a captcha.
	 */
	public static final String TYPE_LOCAL_BIND_ACCOUNT = "local_bind_account";
	/**
	 * The capital L at the start of this value is part of the string that must be matched.
	 */
	public static final String TYPE_LOCAL_GET_BIND_CAPTCHA = "Local_Get_Bind_Captcha";

	/**
	 * Unbinding and changing a binding, the other half of the account-binding group.
	 */
	public static final String TYPE_LOCAL_UNBIND_ACCOUNT = "local_Un_bind_account";
	/**
	 * Value starts with a capital L, like several other local types here.
	 */
	public static final String TYPE_LOCAL_CHANGE_BIND = "Local_Change_Bind";

	/**
	 * 添加聊天
	 */
	public static final String TYPE_LOCAL_CHAT_MEMBER_SELECT = "local_Chat_Member_select";

	/**
	 * 企业相关：
	 */
	// 清除注册登录
	public static final String TYPE_LOCAL_CLEAN_LOGIN_ACTIVITY_FRAGMENT = "Local_Clean_LoginActivity_Fragment";

	// 组织机构
	public static final String TYPE_LOCAL_ADDRESS_MODEE_USER = "local_address_Mode_user";
	/**
	 * Refresh type paired with the address-mode user type above.
	 */
	public static final String TYPE_LOCAL_REFRESH_MODE_USER = "local_refresh_Mode_user";

	/**
	 * Department management types: update, create and remove, each with its own value.
	 */
	public static final String TYPE_LOCAL_MANGER_UPDATE_DEPARTMENT = "local_Manger_update_department";
	/**
	 * The value is spelled differently from the constant name; only the value matters when
	 * matching.
	 */
	public static final String TYPE_LOCAL_MANGER_CREATE_DEPARTMENT = "local_Manger_creaete_department";

	/**
	 * Removal comes as both a management type and a plain department type, two distinct values.
	 */
	public static final String TYPE_LOCAL_MANGER_REMOVE_DEPARTMENT = "local_Manger_remove_department";
	/**
	 * Plain department removal, separate from the management removal above.
	 */
	public static final String TYPE_LOCAL_DEPARTMENT_REMOVE = "local_department_remove";
	/**
	 * Department setting and its completion are separate types, so a start and a finish can be
	 * told apart.
	 */
	public static final String TYPE_LOCAL_DEPARTMENT_SETTING = "local_department_setting";
	/**
	 * Completion type for department setting.
	 */
	public static final String TYPE_LOCAL_DEPARTMENT_SETTING_COMPLETE = "local_department_setting_complete";
	/**
	 * The only value in this group in full upper case.
	 */
	public static final String TYPE_LOCAL_ADD_DEPARTMENT = "LOCAL_ADD_DEPARTMENT";
	/**
	 * Department editing from the add-chat flow.
	 */
	public static final String TYPE_LOCAL_ADDCHAT_EDIT_DEPARTMENT = "local_addchat_edit_department";
	/**
	 * Refresh after a department is deleted.
	 */
	public static final String TYPE_LOCAL_REFRESH_DELETE_DAPARTMENT = "local_refresh_delete_Department";

	/**
	 * Department selection from the gallery.
	 */
	public static final String TYPE_LOCAL_GALLERY_SELECT_DEPARTMENT = "local_gallery_select_department";
	// 组织机构添加用户
	public static final String TYPE_LOCAL_MANGER_ADDUSER = "local_Manger_AddUser";
	/**
	 * Refresh after a department is added, a distinct value from TYPE_LOCAL_ADD_DEPARTMENT.
	 */
	public static final String TYPE_LOCAL_REFRESH_ADD_DEPARTMENT = "local_refresh_add_department";
	/**
	 * Sending an added user, next to the manager add-user type above.
	 */
	public static final String TYPE_LOCAL_SEND_ADDUSER = "local_sendAddUser";
	/**
	 * User removal and its completion type.
	 */
	public static final String TYPE_LOCAL_REMOVE_USER = "local_remove_User";
	/**
	 * The constant name lacks USER, but the value includes it.
	 */
	public static final String TYPE_LOCAL_REMOVE_COMPLETE = "local_remove_User_complete";

	/**
	 * Completion type for adding a user, the counterpart of the removal completion above.
	 */
	public static final String TYPE_LOCAL_ADD_USER_COMPLETE = "local_add_User_complete";

	// 组织机构修改个人信息
	public static final String TYPE_LOCAL_MANGER_UPDATEUSER = "local_Manger_UpdateUser";

	/**
	 * 用户加入企业 审批
	 */
	public static final String TYPE_LOCAL_APPROVAL_JOIN_COMPANY_EDIT = "local_approval_join_in_company";

	/**
	 * 企业设置成功，本地广播
	 */
	public static final String TYPE_LOCAL_GROUP_SETTING_SUCESS = "local_group_setting_success";

	/**
	 * Role management types: update, delete, create and search.
	 */
	public static final String TYPE_LOCAL_UPDATE_ROLE = "Local_update_Role";
	/**
	 * Delete role type.
	 */
	public static final String TYPE_LOCAL_DELETE_ROLE = "Local_delete_Role";
	/**
	 * Create role type.
	 */
	public static final String TYPE_LOCAL_CREATE_ROLE = "Local_create_Role";
	/**
	 * Search role type.
	 */
	public static final String TYPE_LOCAL_SEARCH_ROLE = "Local_search_Role";

	/**
	 * Fetching and refreshing a user's role list.
	 */
	public static final String TYPE_LOCAL_GET_USER_ROLE_LIST = "Local_get_user_Role_list";
	/**
	 * Refresh for the user role list.
	 */
	public static final String TYPE_LOCAL_USER_ROLE_REFRESH = "Local_user_Role_refresh";

	/**
	 * Apply-record types for the corporation and for an account within it.
	 */
	public static final String TYPE_LOCAL_CORPORATION_APPLY_RECORDER = "Local_corproation_apply_recorder";
	/**
	 * Account-level counterpart of the corporation apply record.
	 */
	public static final String TYPE_LOCAL_CORPORATION_ACCOUNT_APPLY_RECORDER = "Local_corproation_account_apply_recorder";

	/**
	 * Permission request type.
	 */
	public static final String TYPE_LOCAL_REQUEST_PERMISSION = "local_request_permission";

	// 搜索企业申请
	public static final String TYPE_LOCAL_SEARCH_COMPANY = "local_Search_Company";

	/**
	 * 发送业务广播，context为空时不发送
	 */
	public static void sendBroadcast(Context context, String type, Object obj) {
		// With a null context the event is dropped without any error or return value, so a caller
		// cannot tell that nothing was sent.
		if (context != null) {
			// Only type and obj change between calls; the other three strings are the same for
			// every business broadcast sent through this method, so a change to them affects all
			// of those at once.
			BroadcastUtils.sendBroadCast(context, "com.base.broadCastReceiver", "msg_type", "msg_mode", type, obj);
		}
	}

	/**
	 * 注册头像更新回调，头像更新时发送 UPDATE_ID_HEAD 广播
	 */
	public static void registerHeadImgBroadCallback(final Context context) {
		// The callback keeps the context passed in and uses it for every later head update, as
		// long as HeadImageUtils holds the callback; if that context is null, each update goes to
		// sendBroadcast and is dropped.
		HeadImageUtils.setBroadCallBack(new CallbackInterface() {
			// Runs whenever HeadImageUtils invokes the callback, with whatever arguments it
			// passes.
			@Override
			public void onCallback(Object... objects) {
				// With varargs, a call with no arguments gives an empty array rather than null, so
				// the else branch is reached only when a null array is passed.
				if (objects != null) {
					// Only the first element is used and any others are ignored; it must not be
					// null, since toString is called on it. For example, an Integer 1024 would go
					// out as the string "1024".
					String id = objects[0].toString();
					// Every update becomes the same UPDATE_ID_HEAD type carrying just the id
					// string.
					sendBroadcast(context, UPDATE_ID_HEAD, id);
				} else {
					// Receivers of UPDATE_ID_HEAD must therefore accept a null payload as well as
					// an id string.
					sendBroadcast(context, UPDATE_ID_HEAD, null);
				}
			}
		});
	}

}
