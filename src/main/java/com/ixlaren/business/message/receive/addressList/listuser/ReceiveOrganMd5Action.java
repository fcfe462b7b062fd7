/*
 * On code "0000", rebroadcasts the receive mode under the fixed action "getOrganMd5" rather than
 * m_type, and replies over the socket with the message's action, type and id. Other codes show the
 * server's message as a toast, and a null code does nothing.
 */
package com.ixlaren.business.message.receive.addressList.listuser;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.ui.ToastUtils;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

public class ReceiveOrganMd5Action {
    public static void ReceiveOrganMd5(Context m_context, String m_type,
            String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {
        if (m_code != null) {
            if (m_code.equals("0000")) {
                BusinessBroadcastUtils.sendBroadcast(m_context, "getOrganMd5",
                        mReceiveMode);
                SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(), mReceiveMode.getId());
            } else {
                ToastUtils.show(m_context, mReceiveMode.getMsg());
            }
        }
    }

}
