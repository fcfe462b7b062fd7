/*
 * Drives the "mine" tab: it fills the top bar and the MineView and routes each MineView entry to a
 * detail fragment, a chat or a not-available toast. It also reacts to broadcasts about user info,
 * the head image and the app version. initFragment runs the view lookup, data fill and listener
 * setup in that order, since initData and initListener use the views found by initUIView. Listener
 * setup also wakes a waiter on LoginAction.TAG and flags the main UI as loaded. The "ready"
 * broadcast reruns the whole setup.
 */
package com.ixlaren.ui.my.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.fragment.about.AboutAppFragment;
import com.ixlaren.ui.my.fragment.contactus.ContactUsFragment;
import com.ixlaren.ui.my.fragment.infomation.EditInformationFragment;
import com.ixlaren.ui.my.fragment.safeSetting.SafeSettingFragment;
import com.ixlaren.ui.my.view.MineView;
import com.ixlaren.util.BusinessBroadcastUtils;

public class MySelfFragment extends BaseFragment implements View.OnClickListener {

	private TopNavigationBarView mTopbar;
	MineView mineView;

	static int showTime = 0;

	@Override
	public int getLayoutResId() {
		return R.layout.tab_my;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mineView = (MineView) getViewById(R.id.mysetting_view);
		mTopbar = (TopNavigationBarView) getViewById(R.id.tab_mine_topbar);
		// The "new" badge on the about entry follows the stored about_new_version flag. The
		// has_new_version and is_new_version broadcasts toggle it later.
		boolean has_new_version = SpUtils.getBoolean(getActivity(), "about_new_version");
		if(has_new_version){
			showNewVersion(); //显示新版本
		}else{
			hideNewVersion();
		}
	}
	@Override
	public void initData() {
		mTopbar.initView("", 0, 0, getString(R.string.mine), "", 0, 0);
		mineView.initInformation();
	}
	@Override
	public void initListener() {
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
		mineView.initListener(this);
		// Object.notify requires holding LoginAction.TAG's monitor, hence the synchronized block.
		// The call wakes one thread waiting on it, and isLoadMainUI is set under the same lock.
		synchronized (LoginAction.TAG) {
			LoginAction.TAG.notify();
			LoginAction.isLoadMainUI = true;
		}
	}

	/**
	 * 刷新头像信息等
	 */
	@Override
	public void onResume() {
		super.onResume();
		// mineView is null until initUIView runs, so this check skips the head refresh before
		// setup.
		if(mineView != null){
			mineView.refirshHead();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mineView.getPersonDetailslayout()){
			// Only this entry is guarded against fast double taps, so a quick second tap does not
			// open the edit screen twice.
			if(!CommonUtils.isFastDoubleClick()){
				Bundle bundle = new Bundle();
				// Each detail fragment gets the "mine" label as its back-button text and is shown
				// in main_fragment_layout.
				bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources()
						.getString(R.string.mine));
				EditInformationFragment editInformationFragment = new EditInformationFragment();
				FragmentHelper.showFrag(getActivity(),R.id.main_fragment_layout,editInformationFragment,bundle);
			}
		}else if(v == mineView.getMyAttentionButton()){
			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
		}else if(v == mineView.getMySafeSettingButton()){
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources()
					.getString(R.string.mine));
			SafeSettingFragment baseFragment = new SafeSettingFragment();
			FragmentHelper.showFrag(getActivity(),R.id.main_fragment_layout,baseFragment,bundle);
		}else if(v == mineView.getMyDraftBoxButton()){
			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
		}else if(v == mineView.getMyAboutAppButton()){
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources()
					.getString(R.string.mine));
			FragmentHelper.showFrag(getActivity(),R.id.main_fragment_layout,new AboutAppFragment(),bundle);
		}else if(v == mineView.getMyServiceButton()){
			//点到客服
			String mUserIdString = "cstSvr";
			// Customer service is a fixed colleague id. Its stored name becomes the chat title,
			// and LastMessageUtils.targetId is set to the same id before the chat opens.
			String dbUserid =  mUserIdString;
			Colleague mLoginUserInfo = ColleagueUtil.getColleague(dbUserid);
			Bundle bundle = new Bundle();
			LastMessageUtils.targetId = mUserIdString;
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), mUserIdString);
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), mLoginUserInfo.getName());
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE.getValue());
			ActivityHelper.toAct(getActivity(), ChatAct.class, bundle);
		}else if(v == mineView.getMyContactUsButton()){
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources()
					.getString(R.string.mine));
			FragmentHelper.showFrag(getActivity(),R.id.main_fragment_layout,new ContactUsFragment(),bundle);
		}else if(v == mineView.getMyFavoriteAppButton()){
			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
		}
	}
	@Override
	public void getBroadcastReceiverMessage(String action, Object obj) {
		// Action strings are compared exactly, and an action that matches none of the branches
		// does nothing.
		if (action.equals("reflesh_userinfo")) {
			// 更新用户信息
			// 获取当前用户id
			Colleague info = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
			// The current user's row is re-read from the database. An empty signature is cleared
			// and replaced by the "not set" hint.
			mineView.getUsernameTextView().setText(info.getName());
			mineView.getSignatureTextView().setText(info.getSignature());
			mineView.getUsernameTextView().setText(info.getName());
			if (StringUtils.isNotEmpty(info.getSignature())) {
				mineView.getSignatureTextView().setText(info.getSignature());
			} else {
				mineView.getSignatureTextView().setText("");
				mineView.getSignatureTextView()
						.setHint(
								getResources().getString(R.string.no_set));
			}

			mineView.refirshHead();

		} else if (action.equals("has_new_version")) {
			showNewVersion();
		}  else if(action.equals("is_new_version")){
			hideNewVersion();
		} else if (action.equals("update_id_head")){
			// The head refresh runs only when the broadcast carries an object.
			if (obj != null)
			mineView.refirshHead();
		}

		// "ready" reruns initFragment, which looks up the views again, reattaches listeners and
		// wakes the LoginAction.TAG waiter once more.
		if(action.equals("ready")){
			initFragment();
		}
		
	}

	private void showNewVersion(){
		// new_notity_tv is the badge view of the about entry. Showing it sets its text and
		// background on every call.
		TextView text = mineView.getMyAboutAppButton().new_notity_tv;
		text.setVisibility(View.VISIBLE);
		text.setText("new");
		text.setBackgroundResource(com.app.coreutillib.R.drawable.tabbar_indicator1);
	}

	private void hideNewVersion(){
	    mineView.getMyAboutAppButton().new_notity_tv.setVisibility(View.GONE);
	}

}
