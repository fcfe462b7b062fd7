package com.ixlaren.memobile.manager.cornernumberhandler;

import android.content.Context;

import com.ixlaren.memobile.manager.cornernumberhandler.bean.CornerNumberInfo;
import com.ixlaren.memobile.utils.log.VLogger;

/**
 * Stands in while CornerNumberHandler.create has not run (or its context is gone): counts are only
 * logged.
 */
class NotCreateHandler extends CornerNumberHandler {

    NotCreateHandler(Context context) {
        super(context);
    }

    @Override
    void privateBuildCornerNumber(Context context, CornerNumberInfo cornerNumberInfo) {
        VLogger.e("角标管理未创建，未读数：" + cornerNumberInfo.getUnreadCount());
    }

    @Override
    void privateBuildCornerNumberOnBroadcast(Context context, int unreadCount) {
        VLogger.e("角标管理未创建，未读数：" + unreadCount);
    }
}
