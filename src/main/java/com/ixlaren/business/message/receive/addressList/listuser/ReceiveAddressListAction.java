/*
 * Syncs the address book from a server message. On code "0000" the payload is parsed on a pool
 * thread and walked recursively. Department nodes are inserted or updated, the old department and
 * colleague-link rows under each node that has children are cleared, and user children are written
 * as colleague, permission and department-colleague rows. A broadcast with the parsed data follows
 * only when the walk reports success. Any other non-null code broadcasts the original receive mode
 * at once, and a null code does nothing.
 */
package com.ixlaren.business.message.receive.addressList.listuser;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.Position;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.List;

/**
 * 更新部门,联系人数据
 * 
 */
public class ReceiveAddressListAction {
    static String TAG =  ReceiveAddressListAction.class.getSimpleName();

    public static void receiveAddressLis(final Context context,
            final String m_type, final String m_code,
            final String m_error, final BaseReceiveMode mBaseReceiveMode) {
        if (m_code != null) {
            if (m_code.equals("0000")) {
                // Parsing, database writes and the success broadcast all run on a ThreadPoolUtils
                // thread, so the caller returns before the address book is written.
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        ReceiveAddresslistData mReceiveAddresslistData = JSON
                                .parseObject(
                                        mBaseReceiveMode.getData().toString(),
                                        ReceiveAddresslistData.class);
                        // Passing true marks the root node, so an existing root department keeps
                        // its stored sort value and is not given the message's sn.
                        boolean resolveJsonOk = resolveJson(
                                mReceiveAddresslistData, true);
                        if (resolveJsonOk) {
                            // The update flag is set only when the root had a children value. A
                            // root with no children is still broadcast if its own upsert
                            // succeeded.
                            if (mReceiveAddresslistData != null
                                    && mReceiveAddresslistData.getChildren() != null) {
                                mReceiveAddresslistData.setUpdate(true);
                            }
                            BusinessBroadcastUtils.sendBroadcast(context, m_type,
                                    mReceiveAddresslistData);
                        }

                    }
                };
                ThreadPoolUtils.execute(runnable);

            } else {
                BusinessBroadcastUtils.sendBroadcast(context, m_type,
                        mBaseReceiveMode);
            }
        }
    }

    
    
    
    // 递归算法,如果有下一级就继续向下遍历
    @SuppressWarnings("unchecked")
    private static boolean resolveJson(
            ReceiveAddresslistData mReceiveAddresslistData,
            boolean isFirstLevel) {
        // The result depends on the children list. With a non-empty list, it is the colleague
        // insert result of the last user child, or true if there are no user children, and both
        // the department upsert and the recursive results are ignored. For example, users [A ok, B
        // failed] give false, and [A failed, B ok] give true.
        boolean updateDepatmentOk = false, haveUser = false;
        //由于递归,用来存自己本级的部门以及自己人员信息
        boolean insertColleagueOK = false;
        JSONArray array = null;
        //获取下一级的部门或者人员信息
        Object children = mReceiveAddresslistData.getChildren();
        if (children != null) {
            // Children arrive as a generic object and are re-parsed from their string form into a
            // JSONArray.
            array = JSON.parseArray(children.toString());
        }
        //更新存自己本级的部门
        if(mReceiveAddresslistData.isDepartment()){
            // The md5 argument is always "", so any stored md5 for this department is overwritten
            // with an empty string on each sync.
            updateDepatmentOk = updateDepatment(isFirstLevel,
                    mReceiveAddresslistData.getDepartmentId(),
                    mReceiveAddresslistData.getCorpId(),
                    mReceiveAddresslistData.getParentId(),
                    mReceiveAddresslistData.getName(), "",
                    mReceiveAddresslistData.getSn());
        }
        // The old links are read before the clearing so they can be passed to each user insert to
        // carry over earlier sort values. The clearing runs before the loop, so rows the loop
        // writes are not removed by it.
        if (array != null && array.size() != 0) {
            //获取该次更新中该本级部门中老的所有人员的关系数据
           List<DepartmentColleague> olddepartmentColleagues = DepartmentColleagueUtil
                   .queryAllDepartmentDataByWhere("departmentId",mReceiveAddresslistData.getDepartmentId()); 
           //清除该本级部门中老的所有部门
           DepartmentUtil.removeLevelDepartment(mReceiveAddresslistData.getDepartmentId());
           //清除该本级部门中老的所有人员的关系数据
           DepartmentColleagueUtil.removeDepartmentColleagueByDepartmentId(olddepartmentColleagues);
            // Each child waits 5 ms before it is handled. An interrupt is only printed and the
            // loop goes on.
            for (int i = 0; i < array.size(); i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JSONObject child = array.getJSONObject(i);
                ReceiveAddresslistData childAddresslistData = JSON.parseObject(
                        child.toString(), ReceiveAddresslistData.class);
                // A missing "user" key reads as false, so such a child is treated as a department
                // and recursed into.
                boolean user = child.getBooleanValue("user");
                if (user) {
                    haveUser = true;
                    insertColleagueOK = insertColleagueAndDepartmentColleague(
                            child,olddepartmentColleagues);
                } else {
                    // Sub-departments pass false, so their sort is set from their own sn, and the
                    // result of the recursive call is not used.
                    resolveJson(childAddresslistData, false);
                }
            }
            if(haveUser){
               return insertColleagueOK; 
            }
            else{
                return true;
            }
        } else if (array != null && array.size() == 0) {
            //获取该次更新中该本级部门中老的所有人员的关系数据
            List<DepartmentColleague> olddepartmentColleagues = DepartmentColleagueUtil
                    .queryAllDepartmentDataByWhere("departmentId",mReceiveAddresslistData.getDepartmentId()); 
            //清除该本级部门中老的所有部门
            DepartmentUtil.removeLevelDepartment(mReceiveAddresslistData.getDepartmentId());
            //清除该本级部门中老的所有人员的关系数据
            DepartmentColleagueUtil.removeDepartmentColleagueByDepartmentId(olddepartmentColleagues);
        }
        // With a null or empty children list, the result is the department upsert result. For a
        // node that is not a department it stays false.
        return updateDepatmentOk;
    }

    private static boolean updateDepatment(boolean isFirstLevel,
            String departmentId, String corpId, String parentId, String name,
            String md5, int sn) {
        // A null corpId is stored as an empty string.
        if (corpId == null) {
            corpId = "";
        }
        boolean updateDepartmentOK;
        Department dbDepartment = DepartmentUtil.getDepartment(departmentId);
        // The update path leaves the sort untouched for the root node. The insert path always
        // stores sn, the root included.
        if (dbDepartment != null) {
            dbDepartment.setMd5(md5);
            dbDepartment.setParentId(parentId);
            dbDepartment.setDepartmentId(departmentId);
            dbDepartment.setCorpId(corpId);
            if (!isFirstLevel) {
                dbDepartment.setSort(sn);
            }
            dbDepartment.setName(name);
            updateDepartmentOK = DepartmentUtil.updataDepartment(dbDepartment);
        } else {
            updateDepartmentOK = DepartmentUtil.insertDepartment(departmentId,
                    corpId, parentId, name, md5, sn);
        }
        return updateDepartmentOK;
    }

    /**
     * Writes the colleague, then the permission flags, then one department relation per position
     * in the person's department.
     * Only the colleague insert result is returned.
     */
    @SuppressWarnings("unchecked")
    public static boolean insertColleagueAndDepartmentColleague(
            JSONObject secondJobj, List<DepartmentColleague> olddepartmentColleagues) {
        // sn defaults to 0 when absent. The presence of the key is checked again below to decide
        // whether an old sort value should replace it.
        int sn=0;
        if(secondJobj.containsKey("sn")){
            sn = secondJobj.getIntValue("sn");
        }
        String departmentId = secondJobj.getString("departmentId");
        ReceivePersonData mReceivePersonData = JSON
                .toJavaObject(secondJobj,
                        ReceivePersonData.class);
        boolean isInsertColleagueOK = ColleagueUtil.insertColleague(
                secondJobj.getString("userId"),
                secondJobj.getString("name"),
                secondJobj.getString("mobile"),
                secondJobj.getString("email"),
                secondJobj.getString("telephone"),
                secondJobj.getString("signature"), "", "",
                secondJobj.getString("headImg"), secondJobj.getIntValue("sex"),
                secondJobj.getString("md5"));
        // 权限
        int talk = mReceivePersonData.isTalk() ? 1 : 0;
        // Permission flags are stored as 1 or 0. For example, talk true and group false become 1
        // and 0.
        int group = mReceivePersonData.isGroup() ? 1 : 0;
        int open = mReceivePersonData.isOpen() ? 1 : 0;
        int right = mReceivePersonData.isRight() ? 1 : 0;
        ColleaguePermissionUtil.insertColleaguePermission(
                secondJobj.getString("userId"), talk, group, open, right);
        JSONArray positionArray = secondJobj
                .getJSONArray("position");
        if (positionArray != null) {
            for (int k = 0; k < positionArray.size(); k++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JSONObject positionjobj = (JSONObject) positionArray.get(k);
                Position mPosition = JSON.toJavaObject(positionjobj,
                        Position.class);
                // Each position starts with the person's sn and may be overridden below.
                mPosition.setSn(sn);
                String itemDepartmentId = mPosition.getDepartmentId();
                if (StringUtils.isNotEmpty(itemDepartmentId)) {
                   // An old sort value is reused only when this position belongs to the node's own
                   // department and the message carried no sn. For example, u1 in D without sn,
                   // with an old link (u1, D, sn 7), gets sn 7 instead of 0.
                   boolean sameDepartmentWithoutSn = itemDepartmentId.equals(departmentId) & !secondJobj.containsKey("sn");
                   if(olddepartmentColleagues.size()>0 & sameDepartmentWithoutSn){
                       String newdepartmentId = mPosition.getDepartmentId();
                       String userId = secondJobj
                               .getString("userId");
                       for(int i=0;i<olddepartmentColleagues.size();i++){
                           DepartmentColleague departmentColleague = olddepartmentColleagues.get(i);
                           String departmentColleagueUserId = departmentColleague.getUserId();
                           String departmentColleaguedepartmentId = departmentColleague.getDepartmentId();
                           if(StringUtils.isNotEmpty(departmentColleagueUserId)
                                   && StringUtils.isNotEmpty(departmentColleaguedepartmentId)
                                   && departmentColleagueUserId.equals(userId)
                                   && departmentColleaguedepartmentId.equals(newdepartmentId)){
                               // The first old link that matches both user and department wins.
                               mPosition.setSn(departmentColleague.getSn());
                               break;
                           }
                       }
                   }
                }
                // Only positions in the node's own department are written here. Positions naming
                // other departments are skipped.
                if (StringUtils.isNotEmpty(departmentId)
                        && departmentId.equals(itemDepartmentId)) {
                    DepartmentColleagueUtil
                            .querySameDataAndRemoveDepartmentColleague(
                                    secondJobj.getString("userId"),
                                    mPosition.getPosition(),
                                    mPosition.getDepartmentId(),
                                    mPosition.getSn());
                }

            }
            // An empty position array still records membership as a link with an empty position
            // and sn 0.
            if (positionArray.size() == 0) {
                DepartmentColleagueUtil
                        .querySameDataAndRemoveDepartmentColleague(
                                secondJobj.getString("userId"), "",
                                secondJobj.getString("departmentId"), 0);
            }
        } else {
            // A missing position key is handled the same way as an empty array.
            DepartmentColleagueUtil
                    .querySameDataAndRemoveDepartmentColleague(
                            secondJobj.getString("userId"), "",
                            secondJobj.getString("departmentId"), 0);
        }
        return isInsertColleagueOK;
    }
}
