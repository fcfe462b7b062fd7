/*
 * Converts group member lists to and from a text form in which each member is written as
 * userId@name and members are joined by semicolons. getMembersList parses that text into
 * MembersBean objects and getStringMembers writes beans back in the same form.
 * getMembersStringData chains the two: it parses the full member list and the manager list, drops
 * every member that List.contains finds among the managers, and serializes what remains.
 */
package com.ixlaren.ui.contacts.util;

import com.ixlaren.ui.contacts.bean.MembersBean;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSettingUtil {
    /**
     * Puts a semicolon only between entries, so two beans give "u1@Ann;u2@Bob" and an empty list
     * gives "". A null list is not handled.
     */
    public static String getStringMembers(List<MembersBean> groupMembersList) {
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
     * Which members are removed depends on how MembersBean defines equals, because the filter uses
     * List.contains.
     */
    public static String getMembersStringData(String allMembers, String managers) {
        List<MembersBean> allMembersList = getMembersList(allMembers);//群成员
        List<MembersBean> managerList = getMembersList(managers);//群主
        List<MembersBean> membersListDetachManager = new ArrayList<>();//群成员（除去群主）

        // getMembersList never returns null, so this check always passes.
        if (allMembersList != null && managerList != null) {
            //排除群主
            for (int i = 0; i < allMembersList.size(); i++) {
                if (!managerList.contains(allMembersList.get(i))) {
                    membersListDetachManager.add(allMembersList.get(i));
                }
            }
        }

        //群成员(除去群主userId@name;userId@name形式)
        String membersDetachManager = ChatGroupSettingUtil.getStringMembers(membersListDetachManager);

        return membersDetachManager;
    }


    /**
     * userId1@name1;userId2@name2形式的群成员或群主转化为bean
     */
    public static List<MembersBean> getMembersList(String members) {

        List<MembersBean> membersArray = new ArrayList<>();

        // Null or empty input gives an empty list rather than a list holding one blank bean.
        if (members == null || members.equals("")) {
            return membersArray;
        }

        String[] managers = members.split(";");

        if (managers != null) {
            for (String manager : managers) {
                MembersBean mGroupMembers = new MembersBean();

                // "u1@Ann" gives ["u1", "Ann"]. "u1@A@B" gives three parts, and only the first two
                // are used. "u1" or "u1@" gives one part, because split drops trailing empty
                // strings.
                String m[] = manager.split("@");
                if (m != null && m.length > 1) {
                    mGroupMembers.setUserId(m[0]);
                    mGroupMembers.setName(m[1]);
                }
                // A bean is added even when the entry has no usable '@'. In that case its id and
                // name are left unset, so the list keeps one entry per semicolon-separated part.
                membersArray.add(mGroupMembers);
            }
        }
        return membersArray;
    }
}
