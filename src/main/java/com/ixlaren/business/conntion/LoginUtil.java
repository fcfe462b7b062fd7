/*
 * Drives a client login over a socket, with all state in static fields of other classes. login
 * stores the account and password, closes any socket and asks for a server list over HTTP;
 * listServerOk then reconnects the socket. initKey takes the key from a JSON reply and reloads the
 * saved ticket. sendlogin then sends a ticket login if a ticket is held, or else an account and
 * password login.
 */
package com.ixlaren.business.conntion;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

public class LoginUtil implements LoginInface,
		listServerInface {
	private static String TAG = LoginUtil.class.getSimpleName();

	private static LoginUtil instance = null;

	/**
	 * Created on the first call; later calls return that same instance.
	 */
	public static LoginUtil getInstance() {
		if (instance == null) {
			instance = new LoginUtil();
		}
		return instance;
	}

	/*
	 * 有账号密码时先保存，再关闭旧的Socket并请求listServer
	 */
	@Override
	public void login(Context context, String account, String password) {
		// Empty strings skip the store, so the held login id and password stay as they were, yet
		// the socket is still closed and the server list still requested. A null account or
		// password throws NullPointerException here.
		if (!account.equals("") && !password.equals("")) {
			BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = account;
			BusinessBroadcastUtils.USER_VALUE_PWD = password;
			// sendLoginMessage sends nothing unless this flag is true.
			SocketMessageListener.useAutoLogin = true;
            LoginAction.isInitDb=false;
		}
		// Closes the old socket first; a new one is opened by reConnetSocket once listServerOk
		// runs.
		MinaClientRuntime.closeSocket();
		HttpMessageUtil.sendHttpListServer(context);
	}

	@Override
	public void listServerfaluse(Context context, String errormsg) {
		BusinessBroadcastUtils.sendBroadcast(context,
				"HTTP_ERROR", errormsg);
	}

	/*
	 * 获取到listServer.解析完ip及端口，需要重新连接
	 */
	@Override
	public void listServerOk(Context context) {
		reConnetSocket(context);
	}

	@Override
	public void initKey(Context context, JSONObject mJSONObject) {
		// Acts only when the reply has a data field; that field is parsed again as JSON and its
		// key field becomes the held key.
		if (mJSONObject.getString("data") != null) {
			BusinessBroadcastUtils.sendBroadcast(context,
					"isLogining", null);
			BusinessBroadcastUtils.USER_VALUE_KEY = JsonUtil.getJsonObject(
					mJSONObject.getString("data")).getString("key");
			// The ticket is read from saved preferences with an empty default, and an empty ticket
			// makes useIdAndPwdLogin fall back to the account and password.
			BusinessBroadcastUtils.USER_VALUE_TICKET = SpUtils.getString(
					context, "ticket", "");
			SpUtils.getBoolean(context, "isLogined", false);
			KLogUtils.getInstance().loggerDebug(TAG,"获取到密钥");
		}
	}

	/*
	 * 获取到密钥后
	 */
	@Override
	public void sendlogin(Context context) {
		sendLoginMessage(context);

	}

	@Override
	public void logining(Context context) {
		BusinessBroadcastUtils.sendBroadcast(context,
				"isLogining", null);

	}

	/*
	 * 成功登陆后
	 */
	@Override
	public void loginOK() {

	}

	@Override
	public void loginfaluse() {

	}

	@Override
	public void loginTimeOut() {

	}

	// ==============================================================================================================
	// 登录服务器
	// ==============================================================================================================
	/**
	 * 发送登陆信息
	 */
	private void sendLoginMessage(Context context) {
		// Without the flag set by login, nothing is sent and the case is only logged.
		if (SocketMessageListener.useAutoLogin) {
			KLogUtils.getInstance().loggerDebug(TAG,"发送登录信息");
			useIdAndPwdLogin(context);
		} else {
			DebugUtil.setLog(TAG, "无法后台自动登录  useAutoLogin = "
					+ SocketMessageListener.useAutoLogin);
			KLogUtils.getInstance().loggerDebug(TAG,"无法后台自动登录  useAutoLogin = "
					+ SocketMessageListener.useAutoLogin);
		}
	}

    /**
     * 使用ticket登录，没有ticket时使用 userId + psw 登录
     *
     * @param context
     */
    private void useIdAndPwdLogin(Context context) {
        // Saved values are loaded only when both the held id and password are empty; if just one
        // is empty, neither is reloaded and the login below is skipped.
        if ((StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID))
                && (StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD))) {

            BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = SpUtils.getString(context, "userId", "");
            BusinessBroadcastUtils.USER_VALUE_PWD = SpUtils.getString(context, "password", "");

        }
        // A non-empty ticket takes priority: with a ticket and a password both held, a ticket
        // login is sent.
        if (!StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_TICKET)) {
            // 使用ticket登录
            SocketMessageUtil.sendAutoLogin(context, BusinessBroadcastUtils.USER_VALUE_TICKET);
        } else if (!StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)
                && !StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD)) {
            SocketMessageUtil.sendLogin(context, BusinessBroadcastUtils.USER_VALUE_LOGIN_ID,
                    BusinessBroadcastUtils.USER_VALUE_PWD);
            DebugUtil.setLog(TAG, "使用 用户名|密码 登录服务器...........  useAutoLogin = "
                    + SocketMessageListener.useAutoLogin);
        } else {
            // Nothing is sent; the missing credentials are only logged.
            DebugUtil.setLog(TAG, "无法后台自动登录，用户名或密码为空！  useAutoLogin = "
                    + SocketMessageListener.useAutoLogin);
        }

    }

	/**
	 * 重新连接socket，连接服务器
	 *
	 * @param context
	 */
	public static void reConnetSocket(Context context) {
		try {
			// 重新连接
			DebugUtil.setLog(TAG,
					"关闭旧的Socket，根据listServer获取到的新ip进行重连服务器，并登陆账号");
			MinaClientRuntime.closeSocket();
			// wait requires holding the lock's monitor. It blocks the calling thread for up to one
			// second, or less if the lock is notified, before the new listener is set up.
			synchronized (MinaClientRuntime.lock) {
				MinaClientRuntime.lock.wait(1000);
			}
			// Connects to the address and port held in ConfigUtil, with the shared
			// SocketMessageListener handling incoming messages.
			SocketMessageUtil.initMessageListener(context,
					ConfigUtil.MESSAGE_SOCKET_SERVICE_IP,
					ConfigUtil.SOCKET_SERVICE_PORT, SocketMessageListener
							.getInstance(context));
		} catch (InterruptedException e) {
			// An interrupt during the wait skips the reconnect entirely; only the stack trace is
			// printed.
			e.printStackTrace();
		}
	}

}
