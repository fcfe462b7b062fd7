/*
 * Forwards a user-change message to the UI by broadcasting it under the given type, then
 * acknowledges it using the message's own action, type and id.
 */
package com.ixlaren.business.message.receive.msg;

import android.content.Context;

import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

public class ModUserAction {
    static String TAG = ModUserAction.class.getSimpleName();

    public static void moduser(Context context, String type, BaseReceiveMode mReceiveMode){
        BusinessBroadcastUtils.sendBroadcast(context,type,mReceiveMode);
        SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(),mReceiveMode.getId());
    }
}
