/*
 * Stores group-chat lists and single group details from the server into the local ChatGroup and
 * ChatSetting tables. ListGroup dispatches on the reply code: "0000" goes to saveGroupInfo, which
 * clears groups whose chat setting is marked fixed, saves each listed group through
 * insertDataToDatabase, stores the list md5 and answers the server. Other codes are only logged
 * and broadcast. setMembers flattens members into a "userId@name;..." string, and setManager
 * applies the same format to members whose role is the manager value. setDataToDatabase saves one
 * queried group and reports whether both its group row and its chat setting were saved.
 */
package com.ixlaren.business.message.receive.groupchat.Listgroup;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ListGroupAction {



    /**
     * Member roles as the string codes the server sends; setManager compares each member's role
     * against MANAGER's "1".
     */
    public enum GroupMemberTypeEnum {
        MANAGER("1"), MEMBER("0"); // 群成员类型

        private String key;

        private GroupMemberTypeEnum(String stringkey) {
            key = stringkey;
        }

        public String getValue() {
            return key;
        }
    }

    /**
     * Chat types as stored in the ChatSetting type column; every group setting written in this
     * class uses GROUP, which is 1.
     */
    public enum ChatSettingTypeEnum {
        PERSON(0), GROUP(1); // 聊天类型

        private int key;

        private ChatSettingTypeEnum(int intkey) {
            key = intkey;
        }

        public int getValue() {
            return key;
        }
    }




    private static String TAG = ListGroupAction.class.getSimpleName();
    /**
     * Static scratch list, replaced on each removeAllListGroup call, holding the group ids that
     * call deletes.
     */
    private static List<String> delList;

    public static void ListGroup(Context context, String m_type, String m_code,
                                 JSON m_data, BaseReceiveMode mBaseReceiveMode) {
        if (m_code != null) {
            if (m_code.equals("0000")) {
                ListGroupAction.saveGroupInfo(mBaseReceiveMode, context);

            } else {
                // Any other non-null code logs the reply message and broadcasts "listGroup"
                // without touching the database; a null code does nothing at all.
                DebugUtil.setInfoLog(TAG, mBaseReceiveMode.getMsg());
                BusinessBroadcastUtils.sendBroadcast(context,
                        "listGroup", mBaseReceiveMode);
            }

        }

    }

    /**
     * Deletes every stored group whose chat setting has fixed equal to 1, removing both its
     * setting and its group row. Groups with no setting, or with fixed 0, stay.
     * insertDataToDatabase always writes fixed as 1, so this clears the groups an earlier list
     * saved before the new list is stored.
     */
    private static void removeAllListGroup() {
        List<ChatGroup> mChatGroupList = DbUtil
                .queryAllData(DbTableUtil.getTableName(ChatGroup.class),
                        ChatGroup.class);
        delList = new ArrayList<String>();
        for (ChatGroup chatgroup : mChatGroupList) {
            ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(chatgroup
                    .getGroupId());
            if (mChatSetting != null) {
                if (mChatSetting.getFixed() == 1) {
                    delList.add(chatgroup.getGroupId());
                }

            }
        }
        for (int i = 0; i < delList.size(); i++) {
            // 删除聊天列对应的群，聊天设置这里数据
            ChatSettingUtil.deleteOneChatSetting(delList.get(i));
            // 删除聊天群的这个数据
            ChatGroupUtil.deleteOneChatGroup(delList.get(i));
        }
    }


    private static void saveGroupInfo(BaseReceiveMode mBaseReceiveMode,
                                      final Context context) {


        JSONArray jsonarrylist = null;
        JSONObject jsonobj = (JSONObject) mBaseReceiveMode.getData();
        boolean insertOk = true;
        ReceiveListGroupData mReceiveListGroupData = null;
        String groupListmd5 = "";
        // A null data object or a null list leaves jsonarrylist null, which leads to the else
        // branch below; that branch still replies and broadcasts.
        if (jsonobj != null) {
            mReceiveListGroupData = JSON.toJavaObject(jsonobj, ReceiveListGroupData.class);
        }
        if (mReceiveListGroupData != null) {
            jsonarrylist = (JSONArray) mReceiveListGroupData.getList();//该参数可能为空
            groupListmd5 = mReceiveListGroupData.getMd5();//该参数可能为空
        }
        if (jsonarrylist != null) {
            // Clearing happens only when the reply carries a list, even an empty one, so a reply
            // without a list leaves stored groups untouched.
            removeAllListGroup();
            for (int i = 0; i < jsonarrylist.size(); i++) {
                ReceiveListGroupItemData mReceiveListGroupItemData = null;
                JSONObject jsonobjsecond = (JSONObject) jsonarrylist.get(i);

                if (jsonobjsecond != null) {
                    mReceiveListGroupItemData = JSON.toJavaObject(jsonobjsecond,
                            ReceiveListGroupItemData.class);

                }

                // insertOk stays true only while every item saves, so any failed item stops the
                // reply. For example, with three items where the first fails and the last
                // succeeds, no reply is sent.
                insertOk = insertDataToDatabase(mReceiveListGroupItemData) && insertOk;

            }
            // The list md5 is stored only when a list was processed, every item was saved and the
            // md5 is not null.
            if (groupListmd5 != null && insertOk) {
                SpUtils.putString(context, MessageEnum.GroupMent.STRING_GROUPLIST_MD5.getStringValue(), groupListmd5);
            }

            // An empty list is still answered, even though removeAllListGroup has already deleted
            // the fixed groups. The broadcast goes out whatever the saves gave, so the screens show
            // the groups that were stored.
            if (insertOk || jsonarrylist.size() == 0) {
                SocketMessageUtil
                        .sendResponMessage(mBaseReceiveMode.getAction(),
                                mBaseReceiveMode.getType(),
                                mBaseReceiveMode.getId());
            }
            BusinessBroadcastUtils.sendBroadcast(context, "listGroup",
                    mBaseReceiveMode);
        } else {
            // With no list, nothing is stored and the md5 is not updated, but the server is still
            // answered and listeners are still notified.
            SocketMessageUtil
                    .sendResponMessage(mBaseReceiveMode.getAction(),
                            mBaseReceiveMode.getType(), mBaseReceiveMode.getId());
            BusinessBroadcastUtils.sendBroadcast(context, "listGroup",
                    mBaseReceiveMode);
        }


    }


    /**
     * Saves one listed group as an upsert in two tables, chat setting first and then the group
     * row. Returns true only when both writes report success.
     */
    private static boolean insertDataToDatabase(ReceiveListGroupItemData mReceiveListGroupItemData) {
        String groupId = mReceiveListGroupItemData.getGroupId();
        String ownerId = mReceiveListGroupItemData.getOwnerId();
        String name = mReceiveListGroupItemData.getName();
        String md5 = mReceiveListGroupItemData.getMd5();

        JSONArray heads = (JSONArray) mReceiveListGroupItemData.getHeads();
        String members = setMembers(heads);
        String notice = mReceiveListGroupItemData.getIntro();
        String createTime = mReceiveListGroupItemData.getCreateTime();
        String joinTime = mReceiveListGroupItemData.getJoinTime();
        boolean isSystem = mReceiveListGroupItemData.isSystem();
        int count = mReceiveListGroupItemData.getCount();

        int disturb = mReceiveListGroupItemData.getDisturb();
        boolean isshowName = mReceiveListGroupItemData.isShowName();
        boolean top = mReceiveListGroupItemData.isTop();

        // Booleans become 0 or 1 columns; top is stored in setTop as a string, so a top group
        // gives "1" and any other gives "0".
        int topTime = 0;
        if (top) {
            topTime = 1;
        }

        // Every group saved from a list is marked fixed, which is the mark removeAllListGroup
        // deletes by; setDataToDatabase instead takes fixed from the reply.
        int fixed = 1;
        int showName = 0;
        if (isshowName) {
            showName = 1;
        }
        int system = 0;
        if (isSystem) {
            system = 1;
        }

        boolean updateOneChatSettingOk = false;
        // An existing setting is updated in place with all five columns; a missing one is inserted
        // with the same values.
        if (ChatSettingUtil.getChatSetting(groupId) != null) { // 如果数据库中已经有这个群的聊天设置保存
            ContentValues cv = new ContentValues();
            cv.put("type", ChatSettingTypeEnum.GROUP.getValue());
            cv.put("noDisturb", disturb);
            cv.put("fixed", fixed);
            cv.put("setTop", topTime + "");
            cv.put("showName", showName);
            updateOneChatSettingOk = ChatSettingUtil.updateOneChatSetting(groupId,cv);
        } else { // 如果是后插入的数据，需要插入群的聊天设置方向
            updateOneChatSettingOk = ChatSettingUtil.insertChatSetting(groupId, fixed, disturb,
                    topTime + "", showName, ChatSettingTypeEnum.GROUP.getValue());
        }
        boolean updateOneGroupmentOk = false;
        if (ChatGroupUtil.getOneChatGroup(groupId) != null) { // 如果数据库中已经有这个群保存
           // The update builds a fresh ChatGroup with only name, md5, intro, members, system and
           // count set; owner id, create time and join time are not set on it.
           ChatGroup chatGroup =new ChatGroup();
            chatGroup.setName(name);
            chatGroup.setMd5(md5);
            chatGroup.setIntro(notice);
            chatGroup.setMembers(members);
            chatGroup.setSystem(system);
            chatGroup.setCount(count);

            updateOneGroupmentOk = ChatGroupUtil.updateOneChatGroup(groupId,chatGroup);
            updateOneGroupmentOk = (updateOneGroupmentOk && updateOneChatSettingOk);
        } else {//后插入的这个群
            // A new group is inserted with empty strings in the managers and member md5 positions
            // and in the last two fields.
            updateOneGroupmentOk = ChatGroupUtil.insertChatGroup(groupId, ownerId, name, md5, notice,
                    members, "", "", createTime, joinTime, system, count, "", "");
            updateOneGroupmentOk = (updateOneGroupmentOk && updateOneChatSettingOk);
        }
        return updateOneGroupmentOk;
    }


    /**
     * Builds "userId@name" entries joined by ";" with no trailing separator. For example, heads
     * u1/a and u2/b give "u1@a;u2@b". A null array gives null and an empty array gives "". Each
     * member is also passed to the colleague table as a side effect.
     */
    public static String setMembers(JSONArray heads) {
        String memberArray = null;
        if (heads != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < heads.size(); i++) {
                JSONObject obj = (JSONObject) heads.get(i);
                ReceiveGroupMembersData members = JSON.toJavaObject(obj,
                        ReceiveGroupMembersData.class);
                String name = members.getName();
                String userId = members.getUserId();
                ColleagueUtil.insertSimpleDataToColleague(members);
                String member = userId + "@" + name;
                sb.append(member);
                if (i != heads.size() - 1) {
                    sb.append(";");
                }
            }
            memberArray = sb.toString();
        }
        return memberArray;
    }


    /**
     * Keeps only the heads whose role equals "1" and formats them through setMembers, so the
     * managers also go through the colleague insert. A null array gives null, and no managers
     * gives "".
     */
    public static String setManager(JSONArray heads) {
        JSONArray managersArray = new JSONArray();
        String managers = null;
        if (heads != null) {
            for (int i = 0; i < heads.size(); i++) {
                JSONObject obj = (JSONObject) heads.get(i);
                ReceiveGroupMembersData members = JSON.toJavaObject(obj,
                        ReceiveGroupMembersData.class);
                if (members.getRole().equals(
                        GroupMemberTypeEnum.MANAGER.getValue())) {// 如果属于群管理员
                    managersArray.add(obj);
                }
            }
            managers = setMembers(managersArray);
        }
        return managers;
    }

    /**
     * Saves one queried group as two upserts, group row first and then its chat setting, and
     * returns true only when both succeed. Any exception inside is printed; it leaves the chat
     * setting flag false, so the method then returns false.
     */
    public static boolean setDataToDatabase(ReceiveQueryGroupData mReceiveQueryGroupData) {
        boolean updateOneGroupmentOk = false;
        boolean updateOneChatSettingOk = false;
        try {
            String ownerId = mReceiveQueryGroupData.getOwnerId();
            String groupId = mReceiveQueryGroupData.getGroupId();
            String name = mReceiveQueryGroupData.getName();
            JSONArray membersArray = (JSONArray) mReceiveQueryGroupData.getMembers();
            // setMembers and setManager both read membersArray, so each manager is passed to the
            // colleague insert twice.
            String members = setMembers(membersArray);
            String managers = setManager(membersArray);
            String memberMd5 = mReceiveQueryGroupData.getMemberMd5();
            String md5 = mReceiveQueryGroupData.getMd5();

            String intro = mReceiveQueryGroupData.getIntro();
            String createTime = mReceiveQueryGroupData.getCreateTime();
            String joinTime = mReceiveQueryGroupData.getJoinTime();

            boolean isSystem = mReceiveQueryGroupData.isSystem();

            int count = mReceiveQueryGroupData.getCount();

            int disturb = mReceiveQueryGroupData.getDisturb();
            boolean isfixed = mReceiveQueryGroupData.isFixed();
            boolean isshowName = mReceiveQueryGroupData.isShowName();
            boolean top = mReceiveQueryGroupData.isTop();

            int topTime = 0;
            if (top) {
                topTime = 1;
            }

            // Unlike the list path, fixed comes from the reply here, so a group saved with fixed 0
            // survives the next removeAllListGroup.
            int fixed = 0;
            int showName = 0;
            if (isfixed) {
                fixed = 1;
            }
            if (isshowName) {
                showName = 1;
            }

            int system = 0;
            if (isSystem) {
                system = 1;
            }

            boolean isChatGroupOK = false;
            // On update, members and managers are set on the ChatGroup only when the reply carried
            // a members array.
            if (ChatGroupUtil.getOneChatGroup(groupId) != null) { // 如果已经有一份数据，就更新
           ChatGroup chatGroup = new ChatGroup();
                chatGroup.setName(name);
                chatGroup.setMd5(md5);
                chatGroup.setIntro(intro);
                if (members != null) {
                    chatGroup.setMembers(members);
                }
                if (managers != null) {
                    chatGroup.setManagers(managers);
                }
                updateOneGroupmentOk = ChatGroupUtil.updateOneChatGroup(groupId,chatGroup);
            } else { // insert
                // On insert, null members, managers and intro become empty strings; name, md5 and
                // the times go in as received.
                if (members == null) {
                    members = "";
                }
                if (managers == null) {
                    managers = "";
                }
                if (intro == null) {
                    intro = "";
                }
                isChatGroupOK = ChatGroupUtil.insertChatGroup(groupId, ownerId, name, md5, intro,
                        members, managers, memberMd5, createTime, joinTime,
                        system, count, "", "");
                updateOneGroupmentOk = isChatGroupOK;

            }

            // The same setting upsert as the list path, but with the fixed flag taken from the
            // reply.
            if (ChatSettingUtil.getChatSetting(groupId) != null) { // 如果数据库中已经有这个群的聊天保存
                ContentValues cv = new ContentValues();
                cv.put("type", ChatSettingTypeEnum.GROUP.getValue());
                cv.put("noDisturb", disturb);
                cv.put("fixed", fixed);
                cv.put("setTop", topTime + "");
                cv.put("showName", showName);
                updateOneChatSettingOk = ChatSettingUtil.updateOneChatSetting(groupId,cv);
            } else {
                updateOneChatSettingOk = ChatSettingUtil.insertChatSetting(groupId, fixed, disturb,
                        topTime + "", showName, ChatSettingTypeEnum.GROUP.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return (updateOneGroupmentOk && updateOneChatSettingOk);
    }


}
