/*
 * Lists the work-reminder groups stored as AppRemindList rows and routes into their detail list. A
 * click zeroes the row's unread count in the database and in memory, then shows
 * WorkReminderDetailFragment with the row's chatId and title. A long press offers to delete the
 * group together with its chat messages. Every app-remind broadcast reloads the whole list.
 */
package com.ixlaren.ui.message.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.AppRemindList;
import com.ixlaren.business.db.util.AppRemindListUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.message.view.WorkReminderView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表fragment
 * 
 */
public class WorkReminderFragment extends MyBaseFragment {
	private WorkReminderView<AppRemindList> mWorkReminderView;
	private List<AppRemindList> 	mAppRemindDatasList;
	/**
	 * Sent in the Remove_WorkRminder broadcast when the last group is deleted; initData overwrites
	 * the empty default from the arguments.
	 */
	private String messageId = "";
	protected ChatBaseDialog deleteItemDialog;

	@Override
	protected View getRootView() {
		mWorkReminderView = new WorkReminderView<AppRemindList>(getActivity());
		return mWorkReminderView;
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
		messageId = getArguments().getString("messageId");

		initListData();
		LastMessageUtils.targetId = null;
	}

	private void initListData() {
		mAppRemindDatasList = AppRemindListUtil.getAllDataOrderByTime();

		// A null result becomes an empty list, so the view and the long-press size check always
		// get a list.
		if (mAppRemindDatasList == null) {
			mAppRemindDatasList = new ArrayList<AppRemindList>();
		}
		mWorkReminderView.setDatas(mAppRemindDatasList);
	}

	@Override
	public void initListener() {
		mWorkReminderView.getWorkreminder_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppRemindList mAppRemindList = (AppRemindList) parent.getAdapter().getItem(position);
				String chatId = mAppRemindList.getChatId();
				Bundle mBundle = new Bundle();
				mBundle.putString("chatId", chatId);
				mBundle.putString("title", mAppRemindList.getTitle());
				// Both the stored count and the in-memory row are zeroed before the detail opens,
				// so the list shows zero without a reload.
				updateUnreadStatus(chatId);
				mAppRemindList.setUnreadCount(0);
				mWorkReminderView.notifyAdapter();
				FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new WorkReminderDetailFragment(), mBundle);
			}
		});
		mWorkReminderView.getWorkreminder_listView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final AppRemindList mAppRemindList = mWorkReminderView.getDatas().get(position);
				deleteItemDialog = new ChatBaseDialog(getActivity(), true, true);
				deleteItemDialog.setTitle(getResources().getString(R.string.notice));
				deleteItemDialog.setBodyText(getResources().getString(R.string.delete_work_notice)+mAppRemindList.getTitle());
				deleteItemDialog.setOKVisible(android.view.View.VISIBLE);
				deleteItemDialog.setTitleLineVisible(android.view.View.GONE);
				deleteItemDialog.setTitleVisible(android.view.View.GONE);
				deleteItemDialog.setOKListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The group row is deleted first, and its chat messages are cleaned only
						// if that succeeds. A failed delete just closes the dialog without a
						// message.
						boolean  deleteSucess = AppRemindListUtil.deleteAppRemindBychatId(mAppRemindList.getChatId());
						if(deleteSucess){
							ChatUtil.cleanAllChatByTargetId(mAppRemindList.getChatId());
							// Deleting the only group would leave an empty list. Instead, the
							// broadcast carrying messageId is sent and this fragment pops itself.
							// The dialog is dismissed here because the return skips the dismiss
							// below.
							if(mWorkReminderView.getDatas().size()==1){
								BusinessBroadcastUtils.sendBroadcast(getActivity(), "Remove_WorkRminder", messageId);
								deleteItemDialog.dismiss();
								 // 退出当前页面
								FragmentHelper.popBackFragment(getActivity());
								return;
							}else{
								List<AppRemindList> newdatas= mWorkReminderView.getDatas();
								// The row is matched by chatId, not by position, and only the
								// first match is removed. For example, chat ids [a, b, c] minus b
								// leave [a, c].
								for (int i = 0; i < newdatas.size(); i++) {
									if (TextUtils.equals(mAppRemindList.getChatId(), newdatas.get(i).getChatId())) {
										newdatas.remove(i);
										break;
									}
								}
								mWorkReminderView.setDatas(newdatas);
							}
						}
						deleteItemDialog.dismiss();
					}

				});
				deleteItemDialog.show();
				return true;
			}
		});

	}

	private void updateUnreadStatus(String chatId) {
		// Only the unreadCount column is written, set to 0, on the row for chatId.
		ContentValues cv = new ContentValues();
		cv.put("unreadCount", 0);
		AppRemindListUtil.updateOneAppRemindList(chatId,cv);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		if (type.equals("MESSAGEREQUEST")) {
			// 接收到消息
			ChatMessageEntity messageEntity = (ChatMessageEntity) mode;
			// Unlike the detail fragment, this reloads for any app-remind message, whatever chat
			// it belongs to.
			if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND) {
				initListData();
			}
		}
	}
}
