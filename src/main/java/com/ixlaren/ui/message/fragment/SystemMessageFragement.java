/*
 * Shows a system message screen, with a top bar holding a back button above a list view that gets
 * a list of chat message entities. initFragment looks up the views first, then wires the back
 * button, then fills the list, because the later two steps use the views found by initUIView.
 * Tapping back pops this fragment off the activity, and broadcast messages are ignored.
 */
package com.ixlaren.ui.message.fragment;

import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.message.view.SystemMessageistView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragement extends BaseFragment implements
		View.OnClickListener {
	SystemMessageistView noticeListView;
	private TopNavigationBarView mTopbar;

	@Override
	public int getLayoutResId() {
		return R.layout.tab_message_sys_msg;
	}

	@Override
	public void initFragment() {
		// Order matters: initListener and initData both dereference mTopbar and noticeListView,
		// which are null until initUIView runs.
		initUIView();
		initListener();
		initData();
	}

	@Override
	public void initUIView() {
		this.mTopbar = (TopNavigationBarView) getViewById(R.id.tab_sys_msg_topbar);
		noticeListView=(SystemMessageistView)getViewById(R.id.lv_system_notice);
		mTopbar.initView(getResources().getString(R.string.back),
				com.app.zxing.R.drawable.left_normal, 0, getResources()
						.getString(R.string.system_msg), "", 0, 0);
		
	}

	@Override
	public void initListener() {
		super.initListener();
		mTopbar.getLeft_btn().setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		List<ChatMessageEntity> datas=new ArrayList<ChatMessageEntity>();
		// Builds three entities whose user names are test0, test1 and test2; no other field is set
		// before the list gets them.
		for(int i=0;i<3;i++)
		{
			ChatMessageEntity chatMessageEntity=new ChatMessageEntity();
			chatMessageEntity.setUserName("test"+i);
			datas.add(chatMessageEntity);
		}
		noticeListView.setDatas(datas);

	}

	@Override
	public void getBroadcastReceiverMessage(String action, Object object) {

	}

	@Override
	public void onClick(View v) {
		// The check compares view identity, so only the top bar's own left button triggers the
		// pop.
		if (v == mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		} 
		
	}

}
