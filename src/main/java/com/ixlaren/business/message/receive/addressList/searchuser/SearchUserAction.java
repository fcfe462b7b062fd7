/*
 * Turns a user-search reply into Colleague objects and broadcasts them. Both entry points go
 * through getColleagues, which reads the "list" array from the reply's data. SearchGroupUser also
 * drops the current user, flattens the rest into one member string inside a ReceiveQueryGroupData,
 * broadcasts it under the fixed type "searchGroupUser" and then sends an acknowledgement back over
 * the socket. A null code in either entry point skips everything, the acknowledgement included.
 */
package com.ixlaren.business.message.receive.addressList.searchuser;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:接收搜索人的结果
 */
public class SearchUserAction {
    /**
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     * @Description:跟据名字搜索人
     */
    public static void SearchUser(Context context, String m_type, String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {
        if (m_code != null) {
            List<Colleague> resultList = getColleagues(context,mReceiveMode,false);
            // The broadcast type comes from the reply itself, not from m_type; an empty list is
            // still broadcast when the search found nobody.
            BusinessBroadcastUtils.sendBroadcast(context, mReceiveMode.getType(), resultList);
        }
    }

    /**
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     * @Description:跟据名字搜索人,并排除自己,返回成员字符串
     */
    public static void SearchGroupUser(Context context, String m_type, String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {
        if (m_code != null) {
            List<Colleague> resultList = getColleagues(context,mReceiveMode,true);
            ReceiveQueryGroupData data = null;
            if (resultList != null) {
                StringBuffer sb = new StringBuffer();

                data = new ReceiveQueryGroupData();
                //拼接格式userId@Name;
                for (Colleague mcolleague : resultList) {
                    // Example: users u1 named Ann and u2 named Bo give "u1@Ann;u2@Bo;", with a
                    // semicolon after the last entry too.
                    sb.append(mcolleague.getUserId() + "@" + mcolleague.getName() + ";");
                }
                data.setMembers(sb.toString());
                data.setSystem(true);
                // The count matches the number of userId@Name entries in the members string.
                data.setCount(resultList.size());
            }
            BusinessBroadcastUtils.sendBroadcast(context, "searchGroupUser", data);
            // Sent after the broadcast, echoing the reply's action, type and id.
            SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), mReceiveMode.getId());
        }
    }


    /**
     * Requires the reply data to be a JSONObject; a missing or empty "list" yields an empty list,
     * never null.
     */
    public static List<Colleague> getColleagues(Context context,BaseReceiveMode mReceiveMode, boolean isRuleOutSelf) {
        JSONArray array = ((JSONObject)mReceiveMode.getData()).getJSONArray("list");
        List<Colleague> resultList = new ArrayList<>();
        if (array != null && array.size() > 0) {
            for (int j = 0; j < array.size(); j++) {
                JSONObject localJSONObject = (JSONObject) array.get(j);
                // Entries that convert to null are skipped.
                Colleague colleague = JSON.toJavaObject(localJSONObject, Colleague.class);
                if (colleague != null) {
                    // The caller's own entry is recognized by matching userId against
                    // BusinessBroadcastUtils.USER_VALUE_USER_ID.
                    if (isRuleOutSelf){
                        //排除自己
                        if (!colleague.getUserId().equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)){
                            resultList.add(colleague);
                        }
                    } else {
                        resultList.add(colleague);
                    }
                }
            }
        }
        return resultList;
    }
}
