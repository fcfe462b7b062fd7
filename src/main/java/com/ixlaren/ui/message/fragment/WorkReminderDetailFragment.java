/*
 * Shows the stored messages of one work-reminder chat and lets the user open or delete them.
 * initFragment runs initUIView, initData and initListener in that order. initData reads chatId and
 * title from the arguments and builds one item per stored message whose text is a JSON array. A
 * click fills in the item's URL template, marks the item Dealed in memory and in the database, and
 * opens WebViewJSBridgeActivity. A long press offers deletion, and an app-remind broadcast for the
 * same chatId reloads the list.
 */
package com.ixlaren.ui.message.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.receive.msg.listworkreminder.WorkReminderListItemData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.message.view.WorkReminderDetailView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkReminderDetailFragment extends MyBaseFragment {
	// 消息内容列表
	private WorkReminderDetailView mWorkReminderDetailView;
	// 消息列表数据
	private List<WorkReminderListItemData> datas = new ArrayList<WorkReminderListItemData>();
	/**
	 * Set in initData from the arguments. Loading, both listeners and the broadcast filter all use
	 * it, so the arguments must carry a non-null chatId.
	 */
	private String chatId;
	protected ChatBaseDialog deleteItemDialog;

	@Override
	protected View getRootView() {
		mWorkReminderDetailView = new WorkReminderDetailView(getActivity());
		return mWorkReminderDetailView;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {

	}

	@Override
	public void initData() {
		Bundle mBundle = getArguments();
		chatId = mBundle.getString("chatId");
		mWorkReminderDetailView.setToobarTitle(mBundle.getString("title"));
		initListData();
	}

	private void initListData() {
		// Each call builds a fresh list, so a reload replaces the shown items instead of appending
		// to them.
		datas = new ArrayList<WorkReminderListItemData>();
		setItemData(chatId);
		mWorkReminderDetailView.setDatas(datas);
	}

	private void setItemData(String chatId) {
		List<Chat> chatList = ChatUtil.getAllDataOrderByTime(chatId);
		if (chatList != null) {
			// A row whose message is not a JSON array, or is an empty array, adds no item.
			for (int i = 0; i < chatList.size(); i++) {
				Chat chatItem = chatList.get(i);
				String message = chatList.get(i).getMessage();

				JSONArray array = JsonUtil.getJsonArray(message);
				if (array != null) {
					String mesSvrID = chatList.get(i).getMesSvrID();
					if (array != null && array.size() > 0) {
						// Only the first array element becomes an item, so a message [{a},{b}]
						// yields one row built from {a}. Status and server id come from the chat
						// row, not the JSON, and later updates and deletes are keyed on them.
						JSONObject obj = (JSONObject) array.get(0);
						WorkReminderListItemData item = JSON.toJavaObject(obj, WorkReminderListItemData.class);
						item.setStatus(chatItem.getStatus());
						item.setMesSvrID(mesSvrID);
						datas.add(item);
					}
				}
			}
		}
	}

	@Override
	public void initListener() {
		mWorkReminderDetailView.getWorkreminder_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkReminderListItemData mWorkReminderListItemData = (WorkReminderListItemData) parent.getAdapter().getItem(position);
				String title = getActivity().getResources().getString(R.string.work_notice);
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc, title);
				// 请求参数：ticket，mac，deviceType
				String ticket = BusinessBroadcastUtils.USER_VALUE_TICKET;
				String mac = DeviceUtils.getInstance(getActivity()).getDeviceId();
				String url = mWorkReminderListItemData.getUrl();
				// Every occurrence of each placeholder is replaced. For example,
				// ?t=${ticket}&type=${deviceType} becomes ?t= followed by the user ticket, then
				// &type=mobile.
				url=url.replace("${ticket}", ticket).replace("${mac}", mac).replace("${deviceType}", "mobile");
				bundle.putString("url", url);
				
				//当本地状态为未处理状态时，修改数据库状态
        	  	if(mWorkReminderListItemData.getStatus()!=ChatMessageEntity.MESSAGE_STATUS.MESSAGE_Dealed.getValue()){
        	  		mWorkReminderListItemData.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_Dealed.getValue());
        	  		ChatUtil.updateChatStatus(chatId,mWorkReminderListItemData.getMesSvrID(), ChatMessageEntity.MESSAGE_STATUS.MESSAGE_Dealed.getValue());
        	  		mWorkReminderDetailView.refresh();
        	  	}
				ActivityHelper.toAct(getActivity(), WebViewJSBridgeActivity.class, bundle);
			}
		});
		mWorkReminderDetailView.getWorkreminder_listView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final WorkReminderListItemData mWorkReminderListItemData = (WorkReminderListItemData) mWorkReminderDetailView.getDatas().get(position);
				deleteItemDialog = new ChatBaseDialog(getActivity(), true, true);
				deleteItemDialog.setBodyText(getResources().getString(R.string.delete_work_notice)+mWorkReminderListItemData.getTitle());
				deleteItemDialog.setOKVisible(android.view.View.VISIBLE);
				deleteItemDialog.setTitleLineVisible(android.view.View.GONE);
				deleteItemDialog.setTitleVisible(android.view.View.GONE);
				deleteItemDialog.setOKListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete is keyed by chatId and the item's server id. Only on success
						// is the same position removed from the view's list and the list set
						// again, which keeps memory in step with storage.
						boolean deleteSucess = ChatUtil.deletOneChatData(chatId,mWorkReminderListItemData.getMesSvrID(),getActivity());
						if(deleteSucess){
							List<WorkReminderListItemData> newdatas= mWorkReminderDetailView.getDatas();
							newdatas.remove(position);
							mWorkReminderDetailView.setDatas(newdatas);
						}else{
							ToastUtils.show(getActivity(), getResources().getString(R.string.delete_error));
						}
						deleteItemDialog.dismiss();
					}
				});
				deleteItemDialog.show();
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		if (type.equals("MESSAGEREQUEST")) {
			// 接收到消息
			ChatMessageEntity messageEntity = (ChatMessageEntity) mode;
			if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND) {
				// Messages for other chats are ignored. A match reloads every item from the
				// database, including its status.
				if (chatId.equals(messageEntity.getUserId())) {
					initListData();
				}
			}
		}
	}
}
