/*
 * Lists a group's files that are still uploading. It uses the same layout as GroupFileAct, with a
 * title bar whose only action is back. The screen reads groupId from the intent and points the
 * list view at the current user and that group. It sends no request of its own; its one change to
 * the list is removing a file when an update_group_file_list broadcast delivers that file's
 * GroupFileData.
 */
package com.ixlaren.ui.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.GroupFileData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.GroupFileListView;
import com.ixlaren.ui.common.view.TopNavigationBarView;

public class GroupFileUploadAct extends MyBaseActivity implements View.OnClickListener{
	private String groupId;
	ImageView image_group_file_list_no_data;
	TextView text_group_file_list_no_data;
	private UserInfo userInfo;
	private GroupFileListView lv;
	/**
	 * A TopNavigationBarView rather than GroupFileAct's UpLoadView, so this screen has no upload
	 * counter.
	 */
	private TopNavigationBarView topBar;

	@Override
	protected int getLayoutId() {
		return R.layout.group_file_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initUIView();
		this.initData();
		this.initListener();
	}
	@Override
	public void initUIView() {
		userInfo = ColleagueUtil.getUserInfo(this);
		if(userInfo == null)
		{
			finish();
		}
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			finish();
		}
		groupId = bundle.getString("groupId");
		image_group_file_list_no_data = (ImageView) this.getViewById(R.id.image_group_file_list_no_data);
		text_group_file_list_no_data = (TextView) this.getViewById(R.id.text_group_file_list_no_data);
		lv = (GroupFileListView) this.getViewById(R.id.group_file_list);
		topBar = (TopNavigationBarView) this.getViewById(R.id.group_file_view_topbar);
		topBar.initView("返回", R.drawable.public_topbar_back_arrow, 0, "上传中的文件", "", 0, 0);
		if (userInfo != null)
			lv.setUserId(userInfo.getUserId());
		lv.setTargetId(groupId);
	}

	/**
	 * Sends no request, unlike GroupFileAct.loadData.
	 */
	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		topBar.getLeft_btn().setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// GroupFileAct appends a file on this same broadcast; here the file is dropped from the
		// in-progress list instead.
		if (type.equals("update_group_file_list")) {
			if (mode instanceof GroupFileData) {
				GroupFileData mGroupFileData = (GroupFileData) mode;
				lv.removedata(mGroupFileData);
			}

		} 
	}

	@Override
	public void onClick(View v) {
		if (v.equals(topBar.getLeft_btn())) {
			finish();
		} 
	}

}
