/*
 * Parses a "userId@name;userId@name" member string into ReceiveGroupMembersData objects. A null or
 * empty string gives an empty list, and each entry is split on ";" and then on "@".
 */
package com.ixlaren.ui.contacts.util;

import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupMemberUtil {
    /**
     * 改变群成员
     *
     * @param members  所有的群成员
     */
    public static List<ReceiveGroupMembersData> getMembers(String members) {
        List<ReceiveGroupMembersData> membersList = new ArrayList<ReceiveGroupMembersData>();
        if (members == null || members.equals("")) {
            return membersList;
        }
        String[] managers = members.split(";");
        for (String manager : managers) {
            ReceiveGroupMembersData mGroupMembers = new ReceiveGroupMembersData();
            String[] m = manager.split("@");
            // An entry without "@" is still added, with its id and name left unset. Any pieces
            // after the second "@" are ignored.
            if (m != null && m.length > 1) {
                mGroupMembers.setUserId(m[0]);
                mGroupMembers.setName(m[1]);
            }
            membersList.add(mGroupMembers);
        }
        return membersList;
    }


}
