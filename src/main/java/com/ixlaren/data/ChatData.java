/*
 * Builds an in-memory list of 50 sample chat messages when constructed, alternating sent and
 * received entries, and hands it out through getData. The constructor fills the field through
 * initData, which picks one of the two builders for each index. getData returns the field itself,
 * so a caller that changes the list changes the data this object holds.
 */
package com.ixlaren.data;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatData {

	List<ChatMessageEntity> datalist = new ArrayList<ChatMessageEntity>();

	public ChatData() {
		initData(datalist);
	}
	private void initData(List<ChatMessageEntity> datalist) {
		// Even indexes become sent messages and odd ones received, so index 0 is sent, 1 received,
		// 2 sent.
		for ( int i = 0; i < 50;i++) {
			ChatMessageEntity data = new ChatMessageEntity();
			if(i%2==0){
				initSendMsg(data,i);
			}else{
				initRecevierMsg(data, i);
			}
			datalist.add(data);
		}
	}
	private void initSendMsg(ChatMessageEntity entity,int index){
		
		entity.setAddress("我是发送的地址");
		entity.setUserAvatar("http://img0.imgtn.bdimg.com/it/u=3801221157,666764713&fm=21&gp=0.jpg");
		entity.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
		entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND);
		// Indexes divisible by 3 become pictures and the rest text; among sent entries that is 0,
		// 6, 12 and so on.
		if(index%3==0){
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.PICTRUE);
		}else{
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
		}
		entity.setMessageContent("我给你发消息..."+index+";");
		entity.setUserName("发送者");
		// The time is read while the list is built, so all 50 entries carry nearly the same
		// timestamp.
		entity.setTime(System.currentTimeMillis());
	}
	private void initRecevierMsg(ChatMessageEntity entity,int index){
		entity.setAddress("我是接收的地址");
		entity.setUserAvatar("http://img1.imgtn.bdimg.com/it/u=2170833712,969551943&fm=21&gp=0.jpg");
		entity.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
		entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
		// Received entries follow the same rule, so 3, 9, 15 and so on are pictures.
		if(index%3==0){
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.PICTRUE);
		}else{
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
		}
		entity.setMessageContent("我收到你的消息..."+index+";");
		entity.setUserName("接收者");
		entity.setTime(System.currentTimeMillis());
	}
	public List<ChatMessageEntity> getData() {
		return datalist;
	}
}
