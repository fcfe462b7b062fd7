/*
 * Maps a text description to an AddChatType constant by comparing it, ignoring case, with each
 * constant's string value in a fixed order.
 */
package com.ixlaren.ui.contacts.fragment.address.addressaddchat;

import com.ixlaren.business.message.enums.MessageEnum;

public class AddChatTypeUtils {
    /**
     * The first constant whose string value matches wins, so if two constants shared a value the
     * earlier check decides, and any text matching none yields InvalidType. A null Desc throws
     * NullPointerException, because equalsIgnoreCase is called on it.
     */
    public static MessageEnum.AddChatType getAddChatType(String Desc){
        String strDesc=Desc;
        if (strDesc.equalsIgnoreCase(MessageEnum.AddChatType.AddMembers.getStringValue())) {
            return MessageEnum.AddChatType.AddMembers;
        }
        if (strDesc.equalsIgnoreCase(MessageEnum.AddChatType.CreateNewChat.getStringValue())) {
            return MessageEnum.AddChatType.CreateNewChat;
        }
        if (strDesc.equalsIgnoreCase(MessageEnum.AddChatType.AddGroupMembers.getStringValue())) {
            return MessageEnum.AddChatType.AddGroupMembers;
        }
        if (strDesc.equalsIgnoreCase(MessageEnum.AddChatType.GET_USERS.getStringValue())) {
            return MessageEnum.AddChatType.GET_USERS;
        }
        if (strDesc.equalsIgnoreCase(MessageEnum.AddChatType.GET_DEPARTMENT.getStringValue())) {
            return MessageEnum.AddChatType.GET_DEPARTMENT;
        }
        if (strDesc.equalsIgnoreCase(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT.getStringValue())) {
            return MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT;
        }
        return MessageEnum.AddChatType.InvalidType;
    }

}
