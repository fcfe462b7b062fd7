/*
 * Forwards received organization-permission data: the raw JSON array is wrapped, unparsed, in a
 * BaseReceiveMode and broadcast with the message type as the action.
 */
package com.ixlaren.business.message.receive.addressList.manageorganization;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * @Description:  接受更新组织权限
 */

public class ReceiveOrganizationPermissionAction {
    /**
     * @Description:获取组织权限数据
     */
    public static void ReceiveOrganizationPermission(Context context,String m_type, String m_code,String m_msg,JSONArray m_data)
    {

        BaseReceiveMode mBaseReceiveMode=new BaseReceiveMode();
        mBaseReceiveMode.setData(m_data);
        // No parsing into OrganizationPermissionData happens here; the broadcast carries the array
        // exactly as received.
        BusinessBroadcastUtils.sendBroadcast(context, m_type,mBaseReceiveMode);
    }
}
