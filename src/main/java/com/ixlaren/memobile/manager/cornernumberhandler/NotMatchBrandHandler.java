/*
 * A CornerNumberHandler whose two overrides, one taking a CornerNumberInfo and one taking a bare
 * count from a broadcast, each write the unread count to the error log and set no launcher badge.
 */
package com.ixlaren.memobile.manager.cornernumberhandler;

import android.content.Context;

import com.ixlaren.memobile.manager.cornernumberhandler.bean.CornerNumberInfo;
import com.ixlaren.memobile.utils.log.VLogger;

/**
 * A brand with no known badge call: counts are only logged.
 */
class NotMatchBrandHandler extends CornerNumberHandler {

    NotMatchBrandHandler(Context context) {
        super(context);
    }

    @Override
    void privateBuildCornerNumber(Context context, CornerNumberInfo cornerNumberInfo) {
        VLogger.e("当前手机品牌不支持角标：" + cornerNumberInfo.getUnreadCount());
    }

    @Override
    void privateBuildCornerNumberOnBroadcast(Context context, int unreadCount) {
        VLogger.e("当前手机品牌不支持角标：" + unreadCount);
    }
}
