package com.ixlaren.memobile.manager.cornernumberhandler;

import android.content.Context;

import com.ixlaren.memobile.manager.cornernumberhandler.bean.CornerNumberInfo;
import com.ixlaren.memobile.utils.log.VLogger;

/**
 * Xiaomi: the MIUI launcher counts the app's notifications itself, so no badge call is made.
 */
class XMHandler extends CornerNumberHandler {

    XMHandler(Context context) {
        super(context);
    }

    @Override
    void privateBuildCornerNumber(Context context, CornerNumberInfo cornerNumberInfo) {
        VLogger.i("小米角标由系统按通知数显示：" + cornerNumberInfo.getUnreadCount());
    }

    @Override
    void privateBuildCornerNumberOnBroadcast(Context context, int unreadCount) {
        VLogger.i("小米角标由系统按通知数显示：" + unreadCount);
    }
}
