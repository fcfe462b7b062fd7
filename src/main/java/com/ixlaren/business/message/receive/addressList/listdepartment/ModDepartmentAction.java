/*
 * Handles department change messages. The add and delete handlers only forward the message type
 * and receive mode as a broadcast. The HTTP modify handler parses the message JSON into a result
 * mode, pulls out the nested department JSON, renames a department that is already stored, and
 * then broadcasts the parsed result.
 */
package com.ixlaren.business.message.receive.addressList.listdepartment;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;

public class ModDepartmentAction {

    public static void AddDepartMent(Context context, String m_type,
            String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {
        BusinessBroadcastUtils.sendBroadcast(context, m_type,mReceiveMode);
    }

    public static void deleteDepartMent(Context context, String m_type,
            String m_code, JSON m_data, BaseReceiveMode mReceiveMode,
            String departmentId) {
        BusinessBroadcastUtils.sendBroadcast(context, m_type,mReceiveMode);
    }

    public static void HttpModeDepartMent(Context mcontext, String m_type,
            String m_code, JSONObject msg, BaseReceiveMode mBaseReceiveMode) {
        // The message is parsed three times. The whole message becomes the result mode, its data
        // payload is re-parsed from its string form, and the department field, itself a JSON
        // string, is parsed once more into id and name.
        ReceiveModDepartmentResultMode data = JSON.parseObject(msg.toString(),
                ReceiveModDepartmentResultMode.class);
        if(StringUtils.isNotEmpty(data.getData().toString())){
            ModDepartmentResultData departmentList = JSON.parseObject(
                    data.getData().toString(), ModDepartmentResultData.class);
            if(StringUtils.isNotEmpty(departmentList.getDepartment())){
                ReceiveDepartmentData departmentData = JSON.parseObject(departmentList.getDepartment(), ReceiveDepartmentData.class);
                updateDepartment(departmentData.getId(),departmentData.getName());
            }
        }
        // The broadcast is sent whether or not a row was updated. It carries the parsed result
        // mode, not the original receive mode.
        BusinessBroadcastUtils.sendBroadcast(mcontext, m_type,data);
    }
    
    private static void updateDepartment(String departmentId, String name) {
        Department mDepartment = DepartmentUtil.getDepartment(departmentId);
        // Only rows that already exist are changed. An unknown department id is ignored, not
        // inserted.
        if(mDepartment != null){
            ContentValues values = new ContentValues();
            values.put("departmentId", departmentId);
            values.put("name", name);
            DepartmentUtil.updateDepartment(departmentId, values);
        }
    }

}
