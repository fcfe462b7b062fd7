/*
 * Converts group member lists to and from a single string of the form "userId@name;userId@name".
 * It can also drop managers from a member string. getMembersList parses the string into
 * MembersBean objects, filling in each icon URL from the user id. getStringMembers joins beans
 * back into the same format, and getMembersStringData parses both strings, filters, and joins the
 * result again. sendQueryGroupMessage passes its arguments straight to the socket layer.
 */
package com.ixlaren.ui.contacts.util;

import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingUtil {
    /**
     * 将群成员列表转化为字符串的格式
     */
    public static String getStringMembers(List<MembersBean> groupMembersList) {
        // Builds "id@name" pairs separated by ";" with no trailing separator: ids 1 and 2 named A
        // and B give "1@A;2@B". An empty list gives "".
        StringBuffer manager = new StringBuffer();
        for (int i = 0; i < groupMembersList.size(); i++) {
            manager.append(groupMembersList.get(i).getUserId());
            manager.append("@");
            manager.append(groupMembersList.get(i).getName());

            if (i != groupMembersList.size() - 1) {
                manager.append(";");
            }
        }
        return manager.toString();
    }

    /**
     * 得到普通成员字符串
     */
    public static String getMembersStringData(String allMembers, String managers) {
        List<MembersBean> allMembersList = getMembersList(allMembers);
        List<MembersBean> managerList = getMembersList(managers);
        List<MembersBean> membersListDetachManager = new ArrayList<MembersBean>();
        /**
         * 得到普通成员list
         */
        if (allMembersList != null && managerList != null) {
            for (int i = 0; i < allMembersList.size(); i++) {
                /**
                 * 判断该群员id是否在群管理员列表中，如果不在，添加到普通成员列表中
                 */
                if (!managerList.contains(allMembersList.get(i))) {
                    membersListDetachManager.add(allMembersList.get(i));
                }
            }
        }
        // If no members are left, or either string was null or empty, the joined result is "".
        return GroupSettingUtil.getStringMembers(membersListDetachManager);
    }

    /**
     * 将群成员或者群管理员的信息转化为list形式
     */
    public static List<MembersBean> getMembersList(String members) {
        List<MembersBean> membersArray = new ArrayList<MembersBean>();
        if (members == null || members.equals("")) {
            return membersArray;
        }
        // String.split drops trailing empty pieces, so "1@A;" yields only one entry.
        String[] managers = members.split(";");
        for (String manager : managers) {
            MembersBean mGroupMembers = new MembersBean();
            String[] m = manager.split("@");

            // Only the first two "@" pieces are used, so "1@A@x" gives id 1 and name A. An entry
            // without "@" is still added as a bean with no fields set.
            if (m != null && m.length > 1) {
                mGroupMembers.setUserId(m[0]);
                mGroupMembers.setName(m[1]);
                // Each icon URL is derived from the user id alone.
                String icon = ConfigUtil.getUserIdImgUrl(true, m[0]);
                mGroupMembers.setIcon(icon);
            }
            membersArray.add(mGroupMembers);
        }
        return membersArray;
    }

    public static void sendQueryGroupMessage(String groupId, String md5, String memberMd5, String headMd5) {
        SocketMessageUtil.sendQueryGroupMessage(groupId, md5, memberMd5, headMd5);
    }
}
