/*
 * Ends the local session: turns off auto login, blanks the ticket and password both in
 * BusinessBroadcastUtils and through SpUtils, clears isLogined and LoginAction.isInitDb, and
 * closes the MinaClientRuntime socket before any broadcast goes out.
 */
package com.ixlaren.business.message.receive.account.logout;

import android.content.Context;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 退出登录：清除本地登录状态（ticket、密码、是否已登录），关闭socket。
 * 服务器的logout回复（type不为空时）再广播给界面。
 */
public class logoutAction {

	public static void logout(Context context, String m_type, BaseReceiveMode mReceiveMode) {
		SocketMessageListener.useAutoLogin = false;
		BusinessBroadcastUtils.USER_VALUE_TICKET = "";
		BusinessBroadcastUtils.USER_VALUE_PWD = "";
		SpUtils.putString(context, "ticket", "");
		SpUtils.putString(context, "password", "");
		SpUtils.putBoolean(context, "isLogined", false);
		// Reset so that a later login finds isInitDb false again.
		LoginAction.isInitDb = false;
		MinaClientRuntime.closeSocket();
		// A null m_type skips the broadcast entirely, so the screens hear nothing; any other value
		// is forwarded along with mReceiveMode.
		if (m_type != null) {
			BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
		}
	}
}
