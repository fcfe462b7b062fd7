/*
 * Forwards a chat message, passed in the fragment arguments, to a group the user taps in the
 * inherited group list. initData loads the current user and the message, and a tap on a group
 * opens a confirmation popup that shows a preview of the message. Its send button, a SendClick,
 * posts text at once. For files and pictures it first asks the server about the attachment through
 * sendFileTypeMsg, and sentMsgFromLocal is the fallback that uses the local file. The dialogReq
 * and targetName fields carry the open popup and the chosen group name from showSendNotify to
 * those later handlers.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.ui.DialogUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.view.PopView;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.message.ForwardUtil.VideoForwardUtil;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 消息页面转发group 查看分类  */
public class GroupmentWithSelected extends GroupmentFragment {
	/**
	 * Holds the popup most recently shown by showSendNotify, so the cancel, send and server-reply
	 * paths can all dismiss it.
	 */
	private DialogReqBean dialogReq;
	private ChatMessageEntity entity;
	private UserInfo userInfo;
	/**
	 * Written when the popup is built and read by SendClick for text messages, so it names the
	 * group last offered in the popup.
	 */
	private String targetName;
	@Override
	public void initData() {
		super.initData();
		userInfo =  ColleagueUtil.getUserInfo(getActivity());
		Bundle bundle = getArguments();
		if(bundle != null){
			// The message to forward is read from key "messageEntity"; if it is missing, entity
			// stays null and the item callback's guard never opens the popup.
			entity = (ChatMessageEntity) bundle.get("messageEntity");
		}
	}

	@Override
	public void initUIView() {
		// This screen only picks a target group, so the right topbar text is blanked and the
		// search bar hidden.
		groupmentView.getGroupment_topbar().getRight_btn().setRightText("");
		groupmentView.getAddress_search_bar().setVisibility(View.GONE);
	}
	
	@Override
	public void initListener() {
		// Removes the inherited right-button handler, which leaves the blanked button inert.
		groupmentView.getGroupment_topbar().setRightClick(null);
		groupmentView.setOnItemClickCallback(onItemClickCallback);
	}
	
	CallbackInterface onItemClickCallback = new CallbackInterface(){

		@Override
		public void onCallback(Object... objects) {
			// The first callback argument is the tapped ChatGroup; nothing happens unless the
			// group, the message and the user are all present.
			ChatGroup data = (ChatGroup)objects[0];
			if(data != null && entity != null && userInfo != null){
				showSendNotify(data.getName(),entity,data.getGroupId());
			}
		}
    };
    
    private void showSendNotify(String name,ChatMessageEntity chatEntity,String targetId) {
		PopView popView = new PopView(getActivity());
		popView.setTitle("发送到 "+name);
		targetName = name;
		String content = "";
		// The preview is the rendered text for TEXT messages and a fixed label for pictures and
		// files; any other type leaves the preview empty.
		switch (chatEntity.getMessageType()) {
		   case TEXT:
		      content = EffectionTextUtils.analysisContent(chatEntity);
			  break;
           case PICTRUE:
              content = "[图片]";
			  break;
		   case FILE:
			   content = "[文件]";
			  break;
		   default:
			  break;
	    }
		popView.setContent(content);
		// Cancel only dismisses the popup, while send binds this message and group id to a
		// SendClick with the GROUP_NOTICE chat object type.
		popView.setTwoButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogReq!=null){
					dialogReq.dismiss();
				}
			}
		}, "发送", new SendClick(chatEntity,targetId,MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE));
		
		// The dialog is stored before it is shown, so the button listeners find it when they run.
		dialogReq = new DialogReqBean(popView);
		DialogUtils.showDialog(getActivity(), dialogReq);
	}
    /**
     * Captures the message, target group and chat type when the popup is built, so a send acts on
     * exactly what the popup previewed.
     */
    private class SendClick implements View.OnClickListener{
    	
    	ChatMessageEntity chatMessageEntity ;
    	String targetId;
    	MessageBaseEntity.CHAT_OBJECT_TYPE chaType;

    	public SendClick(ChatMessageEntity chatMessageEntity,
    			String targetId,MessageBaseEntity.CHAT_OBJECT_TYPE chaType) {
			super();
			this.chatMessageEntity = chatMessageEntity;
			this.targetId = targetId;
			this.chaType = chaType;
		}



		@Override
		public void onClick(View v) {
			// Text is sent straight away, then the dialog is dismissed and the screen closed;
			// files and pictures go through the server check; other types make the button do
			// nothing.
			if(chatMessageEntity.getMessageType().equals(MessageBaseEntity.MESSAGE_TYPE.TEXT)){
				ChatMessageUtils.setTextMessage(getActivity(), userInfo, EffectionTextUtils.analysisContent(chatMessageEntity), targetName, targetId, chaType);
				if(dialogReq!=null){
					dialogReq.dismiss();
				}
				getActivity().onBackPressed();
			}else if(chatMessageEntity.getMessageType().equals(MessageBaseEntity.MESSAGE_TYPE.FILE) || chatMessageEntity.getMessageType().equals(MessageBaseEntity.MESSAGE_TYPE.PICTRUE)){
				sendFileTypeMsg(chatMessageEntity,targetId);
			}
		}
    	
    }
    
    /**
     * Asks the server whether the attachment (name, length, md5) exists. Only a JSON object reply with code "0000" and
     * data.exists true forwards the server copy. A non-object reply, another code, exists false or
     * a failed request all fall back to the local file. The dialog is dismissed on every path.
     */
    private  void sendFileTypeMsg(final ChatMessageEntity chatEntity,final String targetId){
    	// The name sent to the server joins attachId and attachExt with a dot, so "a1" and "jpg"
    	// give "a1.jpg", with the length and extension sent alongside.
    	JSONObject attach = VideoForwardUtil.getJSONObject(chatEntity);
    	String md5;
    	// A missing local file does not stop the check; md5 is just sent empty.
    	try { md5 = MD5StringUtil.fileToMD5(new File(chatEntity.getFilePath())); } catch (FileNotFoundException e) { md5 = ""; }
		HttpMessageUtil.checkFileExist(getActivity(), attach.getString("attachId") + "." + attach.getString("attachExt"), attach.getString("length"),
				attach.getString("attachExt"), md5, "offline", targetId, new HttpCallBackInterface<Object>() {

		@Override
		public void startConnection() {				
			}

		@Override
		public void handlerData(Object response, String data) {
				// The reply's type is checked before parsing, so a body that is not a JSON object
				// never reaches parseObject.
				JsonUtil.JSON_TYPE type = JsonUtil.getJSONType(response.toString());

				if (type.equals(JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT)) {
					JSONObject responceData = JSONObject.parseObject(response.toString());

					if (responceData.getString("code").equals("0000")) {
						JSONObject res = responceData.getJSONObject("data");
						boolean exists = res.getBooleanValue("exists");
						if(exists){
							// When the server reports the attachment exists, the file message is
							// sent and the screen closed without looking at the local file.
							ChatMessageUtils.setFileMessage(getActivity(), userInfo, chatEntity, targetId, MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE, false);
							getActivity().onBackPressed();
						}else{
							sentMsgFromLocal(chatEntity, targetId);
						}
					}else{
						sentMsgFromLocal(chatEntity, targetId);
					}
					
				} else {
					sentMsgFromLocal(chatEntity, targetId);
				}
				if(dialogReq!=null){
					dialogReq.dismiss();
				}
			}

			@Override
			public void failedMessage(Exception e, String msg) {
				sentMsgFromLocal(chatEntity, targetId);
				if(dialogReq!=null){
					dialogReq.dismiss();
				}
			}
		});
    }
    
    
    /**
     * Sends only when the path is an existing regular file; otherwise a short toast says the
     * message has expired and cannot be forwarded, and the screen closes in both cases.
     */
    private void sentMsgFromLocal(ChatMessageEntity chatEntity, String targetId){
    	File file = new File(chatEntity.getFilePath());
		if(file != null && file.exists() && file.isFile()){
			ChatMessageUtils.setFileMessage(getActivity(), userInfo, chatEntity, targetId, MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE, false);
		}else{
			Toast.makeText(getActivity(), "消息过期，不能转发", Toast.LENGTH_SHORT).show();
		}
		getActivity().onBackPressed();
    }

}
