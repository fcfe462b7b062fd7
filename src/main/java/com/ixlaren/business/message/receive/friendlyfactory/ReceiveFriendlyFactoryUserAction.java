/*
 * Handles a friendly-factory user reply. For code "0000" it stores each listed person in the local
 * database on a pool thread and then broadcasts the reply; other non-null codes are broadcast
 * straight away, and a null code is ignored. For every person, savePersonData writes a colleague
 * row and a permission row, plus a department row and a department-colleague link for each
 * position. The broadcast is sent only after that has run, so listeners can read the saved rows.
 */
package com.ixlaren.business.message.receive.friendlyfactory;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.Position;
import com.ixlaren.business.message.receive.addressList.listuser.ReceivePersonData;
import com.ixlaren.util.BusinessBroadcastUtils;

public class ReceiveFriendlyFactoryUserAction {
    static String TAG = ReceiveFriendlyFactoryUserAction.class.getSimpleName();

    public static void ReceiveFriendlyFactoryUser(final Context context,
                                                  final String m_type, String m_code, String msg,
                                                  final BaseReceiveMode mBaseReceiveMode) {
        if (m_code != null) {
            if (m_code.equals("0000")) {
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonobj = (JSONObject) mBaseReceiveMode
                                .getData();
                        JSONArray list = jsonobj.getJSONArray("list");
                        // Without a "list" array nothing is saved and no broadcast is sent.
                        if (list != null){
                            savePersonData(list);
                            BusinessBroadcastUtils.sendBroadcast(context,
                                    m_type, mBaseReceiveMode);
                        }

                    }
                });

            } else {
                BusinessBroadcastUtils.sendBroadcast(context, m_type,
                        mBaseReceiveMode);
            }


        }

    }

    /**
     * 保存人员信息、权限及所属部门
     */

    private static void savePersonData(JSONArray list) {
        // Items are read as JSON objects and mapped to ReceivePersonData by fastjson, one at a
        // time in list order.
        int length = list.size();
        for (int i = 0; i < length; i++) {
            JSONObject jsonobj2 = (JSONObject) list.get(i);
            ReceivePersonData mReceivePersonData = JSON.toJavaObject(jsonobj2,
                    ReceivePersonData.class);
            // The two constant string arguments are passed as given for every person, in place of
            // values taken from the reply.
            ColleagueUtil.insertColleague(mReceivePersonData.getUserId(),
                    mReceivePersonData.getName(),
                    mReceivePersonData.getMobile(),
                    mReceivePersonData.getEmail(),
                    mReceivePersonData.getTelephone(),
                    mReceivePersonData.getSignature(), "zhang", "z",
                    mReceivePersonData.getHeadImg(), mReceivePersonData.getSex(),
                    mReceivePersonData.getMd5());
            // The four permission flags are stored as integers, 1 for true and 0 for false; a
            // person with talk and group allowed but open and right denied is saved as 1, 1, 0, 0.
            int talk = mReceivePersonData.isTalk() ? 1 : 0;
            int group = mReceivePersonData.isGroup() ? 1 : 0;
            int open = mReceivePersonData.isOpen() ? 1 : 0;
            int right = mReceivePersonData.isRight() ? 1 : 0;
            ColleaguePermissionUtil.insertColleaguePermission(
                    mReceivePersonData.getUserId(), talk, group, open, right);
            JSONArray mPositionJSONArray = (JSONArray) mReceivePersonData
                    .getPosition();
            // A person with no position array still gets colleague and permission rows, but no
            // department data.
            if (mPositionJSONArray != null) {
                for (int k = 0; k < mPositionJSONArray.size(); k++) {
                    JSONObject jobj = (JSONObject) mPositionJSONArray.get(k);
                    Position mPosition = JSON.toJavaObject(jobj, Position.class);
                    String departmentId = mPosition.getDepartmentId();
                    // A department seen for the first time is inserted with an empty third field
                    // and the person's md5. An existing one has only its corpId and name
                    // overwritten.
                    if (DepartmentUtil.getDepartment(departmentId) == null) {
                        DepartmentUtil.insertDepartment(departmentId,
                                mPosition.getCorpId(), "", mPosition.getName(),
                                mReceivePersonData.getMd5(), mPosition.getSn());
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("corpId", mPosition.getCorpId());
                        cv.put("name", mPosition.getName());
                        DepartmentUtil.updateDepartment(departmentId, cv);
                    }
                    // Runs for every position, whether its department was new or existing, with
                    // the user id, the position's title field, the department id and sn.
                    DepartmentColleagueUtil.querySameDataAndRemoveDepartmentColleague(
                            mReceivePersonData.getUserId(), mPosition.getPosition(),
                            mPosition.getDepartmentId(), mPosition.getSn());
                }
            }
        }
    }
}
