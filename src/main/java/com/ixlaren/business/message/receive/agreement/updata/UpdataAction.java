/*
 * Handles a version-update message: the newest version from the payload is compared with the
 * installed app's version name. Only a strictly newer version is acknowledged and broadcast,
 * flagged as an online update when the message action is "request". An equal or older version
 * clears the about_new_version preference instead, and an empty or missing newest value does
 * nothing.
 */
package com.ixlaren.business.message.receive.agreement.updata;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.version.VersionManager;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

public class UpdataAction {
	static String TAG = UpdataAction.class.getSimpleName();

	public static void updata(Context context, String m_type, String m_code,
			JSON m_data,BaseReceiveMode mReceiveMode) {
		if (m_data!=null) {
			UpdataBean<?> mUpdataBean = JSON.toJavaObject(m_data,
					UpdataBean.class);
			String newversionCode = mUpdataBean.getNewest();
			String currentVersionCode = ApkUtils.getInstance(context).getVersionName();
			if (newversionCode != null && !newversionCode.equals("")) {
				if (VersionManager.compareVersion(newversionCode,
						currentVersionCode) > 0) {
					if (mReceiveMode.getAction().equals("request")) {
						mUpdataBean.setOnLineUpdata(true);
					} else {
						mUpdataBean.setOnLineUpdata(false);
					}
					// The acknowledgement goes out before the broadcast, and only when an update
					// is offered.
					SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), m_type,mReceiveMode.getId());
					BusinessBroadcastUtils.sendBroadcast(context,
							m_type, mUpdataBean);
				}else {
					SpUtils.putBoolean(context,
							"about_new_version", false);
				}
			}
		}
	}
}
