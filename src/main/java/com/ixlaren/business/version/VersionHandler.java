/*
 * Upgrade steps that VersionManager finds by reflection and runs in version order, each one after
 * that version's SQL asset. A method counts as a step only if it carries VersionAnn and its name
 * matches that version. All steps work through the Context passed to the private constructor.
 */
package com.ixlaren.business.version;

import android.content.Context;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 版本升级处理类，里面将每个版本的升级动作做出来，方法名规则：版本号中的"."替换为"_"，如版本号：3.1.0的方法名为：v3_1_0<br>
 */
public class VersionHandler {

	private Context context;

	/**
	 * Private, because VersionManager creates the instance reflectively and passes in its stored
	 * Context.
	 */
	private VersionHandler(Context context) {
		this.context = context;
	}

	/**
	 * 创建聊天表索引
	 */
	@VersionAnn("2.4.5.7")
	private void v2_4_5_7() {
		ChatUtil.creatChatTableIndex();
		LogUtils.e("version is 2.4.5.7");
	}

	/**
	 * 2.4.9更新
	 */
	@VersionAnn("2.4.9")
	private void v2_4_9() {
		// "0" is the default and means no login id is stored, so nothing is reset.
		String encryptionUserId = SpUtils.getString(context, BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, "0");
		if (!"0".equals(encryptionUserId)) {
			// The key is the stored id followed by MessageAction.SycMessage_FromTime, so each user
			// has their own value; writing "0" resets only this user's.
			boolean isPut = SpUtils.putString(context, encryptionUserId+MessageAction.SycMessage_FromTime, "0");
			LogUtils.e(encryptionUserId +"，修改最后一条消息时间为0，"+ (isPut ? "成功" : "失败"));
		}
	}

	/**
	 * 2.5.1 清除以00000结尾的UUID
	 */
	@VersionAnn("2.5.1")
	private void v2_5_1() {
		String uuid = SpUtils.getString(context, "uuid");
		// Only a non-empty uuid ending in "00000" is blanked; every other value is left as it is.
		if (uuid != null && !"".equals(uuid) && uuid.endsWith("00000")) {
			boolean isSuccess = SpUtils.putString(context, "uuid", "");
			LogUtils.e("UUID清除" + (isSuccess ? "成功" : "失败"));
			KLogUtils.getInstance().loggerDebug("VersionHandler", "UUID清除" + (isSuccess ? "成功" : "失败"));
		}
	}

	/**
	 * 2.5.1.3 清除好友列表MD5
	 */
	@VersionAnn("2.5.1.3")
	private void v2_5_1_3() {
		// Blanks the stored friends-list MD5, whatever its previous value was.
		SpUtils.putString(context, MessageEnum.FriendsEnum.FRIENDS_LIST_MD5.getStringValue(), "");
		LogUtils.e( "FRIENDS_LIST_MD5" +"清除成功");
		KLogUtils.getInstance().loggerDebug("VersionHandler","FRIENDS_LIST_MD5" +"清除成功");
	}
}
