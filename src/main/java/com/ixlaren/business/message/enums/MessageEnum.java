/*
 * Supplies fixed string keys grouped in nested enums, plus one key built from the current user ID.
 * Each constant carries a string that getStringValue returns, and that string, not the constant
 * name, is what callers compare. MESSAGE_COUNT_TYPE alone carries no string.
 */
package com.ixlaren.business.message.enums;

import com.ixlaren.util.BusinessBroadcastUtils;

public class MessageEnum {
	/**
	 *  获取新朋友请求信息数
	 * @return
	 */
	public static String getNewFriendMessageCount(){
		// The key is the user ID followed by "@newFiends", so an ID of "42" gives "42@newFiends".
		// Each user ID therefore gets its own key.
		return BusinessBroadcastUtils.USER_VALUE_USER_ID +
				 "@newFiends";
	}
	
	public static enum FriendsValidateEnum{
		REMOVE_VALIDATE_BY_ID("remove_validate_by_id"),
		ADD_FRIENDS_VALIDATE("add_friends_validate"),
		/**
		 * The stored text is spelled "respose" while the constant says RESPONSE, so matching must
		 * use getStringValue and not name().
		 */
		ADD_FRIENDS_RESPONSE_VALIDATE("add_friends_respose_validate"),
		REFLESH_NEWFRIENDS_LIST("reflesh_new_friends_list");
		
		/**
		 * The key is set once by the constructor and only read afterwards; every nested enum below
		 * follows the same pattern.
		 */
		private String strkey;
		
		private FriendsValidateEnum(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	public static enum  GroupMent{
		/**
		 * The stored string begins "reflesh_group_list" rather than echoing RELOAD in the constant
		 * name.
		 */
		RELOAD_GROUP_lIST("reflesh_group_list"),
		STRING_GROUPLIST_MD5("grouplist_md5"),
		STRING_GROUP_ID("groupId"),
		REMOVE_GROUP_ITEM_BY_ID("remove_group_item_by_id"),
		UPDATE_ITEM_MEMBERS_COUNT("update_count");
		
		private String strkey;
		
		private GroupMent(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
		
	}
	
	/**
	 * Strings for closing a chat and renaming a group chat.
	 */
	public static enum ChatEnum{
		TYPE_CLOSE("chat_close"),
		TYPE_CHANGE_GROUP_NAME("chat_change_group_name");
		
		
		private String strkey;
		
		private ChatEnum(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	/**
	 * Short keys such as "group" and "md5" that identify group setting fields.
	 */
	public static enum ChatGroupSetting{
		TYPE_GROUP("group"),
		TYPE_MD5("md5"),
		TYPE_MEMBERMD5("memberMd5"),
		TYPE_MEMBER("member"),
		TYPE_SET_DISTURB_STATUS("set_disturb_status");
		
		private String strkey;
		
		private ChatGroupSetting(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
		
	}
	
	/**
	 * GET_CHAT_ID stores "get_chatId", with mixed case inside the string.
	 */
	public static enum FriendsEnum{
		FRIENDS_LIST_MD5("friends_list_md5"),
		GET_CHAT_ID("get_chatId");
		
		private String strkey;
		
		private FriendsEnum(String key){
			this.strkey =key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	public static enum ContactsEnum{
		TYPE_UPDATE_UREAD_NUM("update_unread_num"),
		TYPE_UPDATE_RELATION_STATUS("update_relation_status");
		
		private String strkey;
		
		private ContactsEnum(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	/**
	 * Two of the three strings carry an "rm_" prefix that the constant names lack.
	 */
	public static enum RecentMessageEnum{
		TYPE_DELETE_MESSAGE("delete_message"),
		TYPE_UPDATE_MESSAGE_ITEM_NAME("rm_update_message_name"),
		TYPE_GET_MESSAGE_ITEM_ID("rm_get_item_id");
		private String strkey;
		
		private RecentMessageEnum(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	public static enum AddChatType{
		AddMembers("addMembers"),
		AddGroupMembers("addgroupMembers"),
		CreateNewChat("createNewChat"),
		GET_DEPARTMENT("getDepartment"),
		GET_USERS("getUsers"),
		GET_USERS_AND_DEPARTMENT("getUsersAndDepartment"),
		/**
		 * InvalidType stores an empty string, the only constant in this file whose text is empty.
		 */
		InvalidType("");
		
		private String strkey;
		
		private AddChatType(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	public static enum ChoiceMemberType{
		CHOICE_TYPE("choiceType"),
		SEND_TYPE("sendtype"),
		ADD_FRIENDS_TYPE("addfriendstype");
		private String strkey;
		
		private ChoiceMemberType(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	/**
	 * STRING_CORPORATION_NO_EXSIST stores "coporation_no_exist", which is spelled differently from
	 * its constant name.
	 */
	public static enum ApplicationType{
		TYPE_QUERY_APPLYLIST("list_application"),
		TYPE_QUERY_APPLYLIST_FAILED("list_application_failed"),
		STRING_LOGIN_USER_APP_URL("appUrl"),
		STRING_LOGIN_REFDEPTID("refdeptid"),
		STRING_CORPORATION_NO_EXSIST("coporation_no_exist");
		private String strkey;
		
		private ApplicationType(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	public static enum choicePhotoType{
		TYPE_FROM_JS("type_from_js"),
		TYPE_FROM_SEND_PHOTO("type_from_send_photo"),
		TYPE_CIRCLE_CHOOSE_IMAGES("type_circle_choose_images");
		private String strkey;
		
		private choicePhotoType(String keyString){
			this.strkey = keyString;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	/**
	 * 传递解析的数据
	 *
	 */
	public static enum transferData{
		/**
		 * This single constant stores "resourceId", in camel case unlike most keys here.
		 */
		TYPE_BOUND_RESOURCEID("resourceId");
		private String strkey;
		
		private transferData(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	/**
	 * 处理组织结构
	 *
	 */
	public static enum manageOrganization{
		TYPE_ORGANIZATION_PERMISSION("type_organization_permission"),
		
		TYPE_ADDUSER_TOENTRANCE("type_adduser_toentrance"),
		
		
		TYPE_SETTING_ORGANIZATION("type_setting_organization"),
		
		TYPE_SETTING_COMPLETE("type_setting_complete"),
		
		TYPE_ADDUSER_COMPLETE("type_adduser_complete"),

		TYPE_ADDDEPARTMENT_COMPLETE("type_add_department_complete"),
		
		/**
		 * The stored text is "choice_higher_department_complete", which includes a word that the
		 * constant name does not show.
		 */
		TYPE_CHOICE_DEPARTMENT_COMPLETE("choice_higher_department_complete"),
		
		TYPE_CHOICE_DEPARTMENT("choice_department"),

		TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE("choice_department_without_mine"),
		
		TYPE_CHOICE_PERSON("choice_person"),
		
		TYPE_ORGANIZATION("type_organization");
		private String strkey;
		
		private manageOrganization(String key){
			this.strkey = key;
		}
		
		public String getStringValue(){
			return strkey;
		}
	}
	
	/**
	 * This enum has no string field and no getStringValue, so its constants carry nothing beyond
	 * their identity.
	 */
	public static enum MESSAGE_COUNT_TYPE{
		MESSAGE,
		CONTACTS,
	}
}
