package com.ixlaren.ui.contacts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.view.SelectItemListView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.MessageCount;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.receive.friend.listfriends.ListFriendsAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.datas.ContactsData;
import com.ixlaren.ui.contacts.fragment.address.view.ContactsView;
import com.ixlaren.ui.contacts.fragment.corporation.CorporationGropFragment;
import com.ixlaren.ui.contacts.fragment.corporation.CorporationInitializeFragment;
import com.ixlaren.ui.contacts.fragment.friend.FriendsNewFragment;
import com.ixlaren.ui.contacts.fragment.friendlyfactory.FriendlyFactoryFragment;
import com.ixlaren.ui.contacts.fragment.group.GroupListFragment;
import com.ixlaren.ui.contacts.util.CorporationUtils;
import com.ixlaren.ui.contacts.view.DefinedSearchPopWindow;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：通讯录fragment view,点击联系人跳转到个人详细信息,新的朋友,企业通讯录类似
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener,
		AddressCommonContract.AddressCommonView {
	protected ContactsView mContactsView;
	protected int mChageFragmentLayout = R.id.main_fragment_layout;// 新的朋友和联系人详细信息添加的布局id
	protected ChatBaseDialog mDialogReq;
	private int mUnreadNum = 0;
	private DefinedSearchPopWindow mSearchPop;
	protected String mDeleteFriendId = "";
	private boolean mIsHomeFragment = false;// 为true则是主页界面,false为登录后第一次登录
	private boolean mIsShowCreateCorportion = false;// 为true联系人界面是否显示创建企业通讯录
	CallbackInterface onListItemClickCallback = new CallbackInterface() {

		/**
		 * 联系人点击事件
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onCallback(Object... objects) {
			AdapterView<?> parent = (AdapterView<?>) objects[0];
			int position = (Integer) objects[1];
			PinySimpleData data = (PinySimpleData) parent.getAdapter().getItem(position);
			if (!CommonUtils.isFastDoubleClick()) {
				String id = data.getUserId();
				Bundle bundle = new Bundle();
				bundle.putString("userId", id);
				bundle.putString("backDesc",getResources().getString(R.string.address));
				bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().
						getString(R.string.contatcs));
				FragmentHelper.showFrag(getActivity(), mChageFragmentLayout,new PersonInformationFragment(), bundle);
			}
		}
	};
	CallbackInterface onHeadItemClickCallback = new CallbackInterface() {

		// 头部数据头像点击回调
		@Override
		public void onCallback(Object... objects) {
			AdapterView<?> parent = (AdapterView<?>) objects[0];
			int position = (Integer) objects[1];
			JSONObject mjsonobj = (JSONObject) parent.getAdapter().getItem(position);
			String name = mjsonobj.getString("name");
			if (name.equals(ClientConfigInfo.getNewFriendTitle())) {
				/* 新的朋友 */
				mUnreadNum = 0;
				updateUnreadNum(mUnreadNum, getResources().getString(R.string.contatcs_newfriends));
				 SpUtils.putInt(getActivity(),MessageEnum.getNewFriendMessageCount(),mUnreadNum);
				 MessageCount msgCount = new MessageCount();
				 msgCount.setCount(mUnreadNum);
				 msgCount.setMessagetype(MessageEnum.MESSAGE_COUNT_TYPE.CONTACTS);
				 BusinessBroadcastUtils.sendBroadcast(getActivity(), "reflesh_count_members", msgCount);
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc, getString(R.string.contatcs));
				FragmentHelper.showFrag(getActivity(), mChageFragmentLayout,new FriendsNewFragment(), bundle);
			} else if(name.equals(ClientConfigInfo.getCorpAddBookTitle())){
				//创建通讯录企业
				if(mIsHomeFragment&mIsShowCreateCorportion ){
					Bundle bundle = new Bundle();
					FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new CorporationInitializeFragment(),bundle);
				}else{
					Bundle bundle = new Bundle();				
					bundle.putString(TopNavigationBarView.bound_String_backDesc, getString(R.string.contatcs));
					bundle.putString("bound_from", ContactsFragment.class.getName());
					FragmentHelper.showFrag(getActivity(), mChageFragmentLayout,new AddressFragment<Object>(), bundle);
				}				
			}else if (name.equals(ClientConfigInfo.getGroupListTitle())) {
				/* 群组列表 */
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.contatcs));
				FragmentHelper.showFrag(getActivity(), mChageFragmentLayout,new GroupListFragment(), bundle);
			} else if (name.equals(ClientConfigInfo.getFriendCorpTitle())) {
				/* 友好企业 */	
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.contatcs));
				FragmentHelper.showFrag(getActivity(), mChageFragmentLayout,new FriendlyFactoryFragment(), bundle);
			} else if(name.equals(ClientConfigInfo.getCorpGroupTitle())){
				/* 企业群组 */	
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.contatcs));
				FragmentHelper.showFrag(getActivity(), mChageFragmentLayout,new CorporationGropFragment(), bundle);
			}
		}
	};

	@Override
	protected View getRootView() {
		mContactsView = new ContactsView(getActivity());
		return mContactsView;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.miracle.app.base.BaseFragment#initUIView()
	 */
	@Override
	public void initUIView() {
		mContactsView.getTab_contact_topbar().initView("", 0, 0, "通讯录", "",R.drawable.search_bar_btn, 0);
	}

	@Override
	public void initData() {
		mContactsView.getHeadListView().setHeadViewData(ContactsData.getHeadDatas(getContext()));
		mContactsView.setListViewData();
		mContactsView.setIsHomeFragment(mIsHomeFragment);
		checkShowCreateCorportion(false);
		getContactsMessageCount();
	}
	
	private void checkShowCreateCorportion(boolean isrefresh) {				
		mIsShowCreateCorportion = CorporationUtils.checkCorportionSizeIsEmpty();
		if (mIsHomeFragment&mIsShowCreateCorportion) {
			Bundle activtitybundle = getActivity().getIntent().getExtras();
			if (activtitybundle != null) {
				activtitybundle.getString("bound_type");
				String type = activtitybundle.getString("bound_type");
				if (activtitybundle != null
						&& StringUtils.isNotEmpty(type) && type.equals("login")) {
					// 第一次登录显示创建通讯录界面
					Bundle bundle = new Bundle();
					bundle.putString("bound_type", "home");// 主界面创建企业通讯录规则为：如果含有企业通讯录数据，则关闭创建通讯录UI；如果无数据，则显示创建企业通讯录UI
					FragmentHelper.showFrag(getActivity(),R.id.main_fragment_layout,new CorporationInitializeFragment(),bundle);
					mContactsView.getHeadListView().setShowCreateCorportion(
							true);
				} else {
					// 如果本地企业通讯录无数据，则显示创建通讯录图片
					
					AddressCommonPresenter mAddressDataUtils = new AddressCommonPresenter(getActivity(), this);
					mAddressDataUtils.isAlreadyLoadFactoryData();
					List<AddressPersonBean> listviewdatas = mAddressDataUtils.getFirstLevelData();
					if (listviewdatas.size()>0) {
						mIsShowCreateCorportion = false;						
						mContactsView.getHeadListView()
								.setShowCreateCorportion(false);
					} else {
						mIsShowCreateCorportion = true;
						mContactsView.getHeadListView().setShowCreateCorportion(
								true);
					}
				}
			}
		} else {
			mIsShowCreateCorportion = false;
			mContactsView.getHeadListView().setShowCreateCorportion(false);
		}
	}

	/**
	 * 1、获取联系人md5;2、向服务器发送获取联系人请求
	 */
	public static void isLoginedLoadFriendsList(Context mContext) {
		boolean isConnectOk = HttpMessageUtil.checkConnect(mContext, false);
		if (isConnectOk) {
			String oldListmd5 = ListFriendsAction
					.getListFriendMD5(mContext);
			SocketMessageUtil.sendListFriendMessage(oldListmd5);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.miracle.app.base.BaseFragment#initListener()
	 */
	@Override
	public void initListener() {
		mContactsView.setListener(this);
		mContactsView.getHeadListView().setCallBack(onHeadItemClickCallback);
		mContactsView.setOnListItemClickCallback(onListItemClickCallback);
		// 联系人长按事件
		mContactsView.getSideBarListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
						List<PinySimpleData> friendDatasList = mContactsView
								.getSideBarListView().getDatas();
						PinySimpleData pinySimpleData = friendDatasList.get(position-1);
						mDeleteFriendId = pinySimpleData.getUserId();
						String kefuTitle = ApkUtils.getInstance(getContext()).getApplicationName() + "客服";
						if (mDeleteFriendId.equals("cstSvr")|kefuTitle.equals(pinySimpleData.getText())) {
							// 如果是客服，则不执行操作
							mDeleteFriendId = "";
							return true;
						}
						// 弹出popupwindow
						SelectItemListView parentView = new SelectItemListView(getActivity());
						ArrayList<String> arrayList = new ArrayList<String>();
						arrayList.add(getString(R.string.delete));
						parentView.addSelectItem(arrayList, ContactsFragment.this);
						mDialogReq = new ChatBaseDialog(getActivity(), true,true);
						mDialogReq.setBodyView(parentView);
						mDialogReq.setTitleVisible(View.GONE);
						mDialogReq.setOKVisible(View.GONE);
						mDialogReq.setCancelVisible(View.GONE);
						mDialogReq.setLineVisible(View.GONE);
						mDialogReq.show();
						return true;
					}
				});
	}

	public void setIsHomeFragment(boolean isHome) {
		this.mIsHomeFragment = isHome;
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		if (type.equals("listFriend")) {
			if (mode == null || !(mode instanceof BaseReceiveMode)) {
				return;
			}

			BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
			checkMd5Changed(mReceiveLoginData);
		} else if (type.equals("isLogined")) {
			// 用户登录成功，加载本地数据到基本信息中
			initData();
			isLoginedLoadFriendsList(getActivity());
		} else if (type.equals(MessageEnum.ContactsEnum.TYPE_UPDATE_UREAD_NUM
				.getStringValue())) {
			if (((String) mode).equals("-1")) {
				mUnreadNum++;
			} else if (mUnreadNum <= 0) {
				mUnreadNum++;
			}
			updateUnreadNum(mUnreadNum, getResources().getString(R.string.contatcs_newfriends));
			SpUtils.putInt(getActivity(),MessageEnum.getNewFriendMessageCount(),mUnreadNum);
			MessageCount msgCount = new MessageCount();
			msgCount.setCount(mUnreadNum);
			msgCount.setMessagetype(MessageEnum.MESSAGE_COUNT_TYPE.CONTACTS);
			BusinessBroadcastUtils.sendBroadcast(getActivity(),"reflesh_count_members", msgCount);
		} else if (type.equals("searchUser")) {// 联系人搜索
			if (mode != null && mSearchPop != null&& mSearchPop.isHasSendSearch()) {
				if (!StringUtils.isEmpty(mSearchPop.getMkeyString())) {
					List<Colleague> searchColleagues = (List<Colleague>) mode;
					mSearchPop.refrshSearchAdapter(searchColleagues);
					mSearchPop.setHasSendSearch(false);
				}
			}
		} else if (type.equals("update_id_head")) {
			if (mode != null) {
				String id = mode.toString();
				mContactsView.refreshListItem(id);
			}
		} else if (type.equals("reset_httpurl")) {
			mContactsView.refresh();

		} else if (type.equals("modHead")) {
			mContactsView.refresh();
		} else if (type.equals("removeFriend")) {
			// 取消联系人关系
			if (!StringUtils.isEmpty(mDeleteFriendId)) {
				if (mode != null && mode instanceof BaseReceiveMode) {
					BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
					String responseCode = mReceiveMode.getCode();
					if (StringUtils.isNotEmpty(responseCode)&&responseCode.equals("0000")) {
						//取消联系人关系后从本地数据中删除
						RelationColleagueUtil.setRelation(mDeleteFriendId, "0");
						mContactsView.setListViewData();
					} else {
						ToastUtils.show(getActivity(), getResources().getString(R.string.remove_fail));
					}
				}
				mDeleteFriendId = "";
			}
		}else if(type.equals("Local_create_corproation_sucess")){//本地创建企业成功
			mIsShowCreateCorportion = false;
			mContactsView.getHeadListView().setHideCreateCorportion(false);
		}
	}

	/**
	 * 检查md5改变
	 */
	private void checkMd5Changed(BaseReceiveMode mReceiveLoginData) {
		JSONObject jsonobj = (JSONObject) mReceiveLoginData.getData();
		JSONArray jsonarrylist = null;
		String friendsListMd5 = null;
		if (jsonobj != null) {
			jsonarrylist = jsonobj.getJSONArray("list");
			friendsListMd5 = jsonobj.getString("md5");
		}
		// 登录时获取好友列表和服务器不一致变更本地
		String oldList_md5 = ListFriendsAction.getListFriendMD5(getActivity());
		if (jsonarrylist != null) { // 如果携带联系人数据，则处理
			setNewData();
		} else {
			if (friendsListMd5 != null && oldList_md5 != null) {
				// 如果md5不相同，则验证本地md5，向服务器请求列表
				if (!friendsListMd5.equals(oldList_md5)) {
					// 登陆返回联系人列表，md5不一致获取好友列表
					SocketMessageUtil.sendListFriendMessage(oldList_md5);
				} else {
					setNewData();
				}
			}
		}
	}

	protected void setNewData() {
		mContactsView.setListViewData();
	}

	/**
	 * 更新头部列表中对应项的未读数
	 */
	private void updateUnreadNum(int unreadNum, String titleName) {
		List<JSONObject> mHeadList = mContactsView.getHeadListView().getDatas();
		for (int i = 0; i < mHeadList.size(); i++) {
			if (mHeadList.get(i).get("name").equals(titleName)) {
				mHeadList.get(i).put("unreadNum", unreadNum);
				break;
			}
		}
		mContactsView.getHeadListView().refresh();
	}
	//获取未读消息个数
	private void getContactsMessageCount(){
		int count = SpUtils.getInt(getActivity(),MessageEnum.getNewFriendMessageCount());
		updateUnreadNum(count,getResources().getString(R.string.contatcs_newfriends));
	}

	@Override
	public void refreshDepartmentList(
			List<AddressPersonBean> departmentListviewDatas) {
		
	}

	@Override
	public void refreshPersonList(List<AddressPersonBean> personListviewDatas) {
		
	}

	@Override
	public void changeSplitmentView(
			List<AddressPersonBean> departmentListviewDatas,
			List<AddressPersonBean> personListviewDatas) {
		
	}
	@Override
	public void onClick(View view) {
		if (view == mContactsView.getTab_contact_topbar().getRight_btn()) {
			skipToPopSearch(false);
		} else if (StringUtils.isNotEmpty(view.getTag().toString())
				&& view.getTag().equals(getResources().getString(R.string.delete))) {
			boolean isNetWorkOk = NetWorkUtils.getInstance(getActivity())
					.isConnected();
			if (isNetWorkOk) {
				// 向服务器发送消息
				SocketMessageUtil.sendFriendMessage(mDeleteFriendId);
				mDialogReq.dismiss();
			} else {
				mDeleteFriendId = "";
				mDialogReq.dismiss();
				ToastUtils.show(getActivity(),getResources().getString(R.string.network_error));
			}
		}
	}
	
	protected void skipToPopSearch(boolean showGroup) {
		mSearchPop = new DefinedSearchPopWindow(getActivity());
		mSearchPop.showSoftInput();
		OnChildClickListener();
	}
	
	/**
	 * Popwindow弹出框，二级联动菜单点击事件
	 */
	@SuppressWarnings({ "unchecked", "hiding" })
	private <T> void OnChildClickListener() {
		if (mSearchPop != null) {
			// 为ExpandableListView添加监听
			mSearchPop.getSearchdata_ListView().setOnChildClickListener(
					new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView arg0,
								View arg1, int groupPosition, int childPosition,
								long arg4) {
							T data = (T) mSearchPop.getSearchAdapter()
									.getChild(groupPosition, childPosition);
							ChildClickSkipToOther(data);
							return false;
						}
					});
		}
	}
	protected <T>  void ChildClickSkipToOther(T data){
		if (data instanceof Colleague) {
			Colleague mColleague = (Colleague) data;
			Bundle bundle = new Bundle();
			bundle.putString("userId", mColleague.getUserId());
			RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(mColleague.getUserId());
			int relation = 0;
			if(relationColleague != null){
				relation = relationColleague.getRelation();
			}
			bundle.putInt("relation", relation);
			bundle.putString("backDesc",
					getResources().getString(R.string.address));
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new PersonInformationFragment(), bundle);
			mSearchPop.dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSearchPop != null) {
			mSearchPop.post(new Runnable() {
				@Override
				public void run() {
					mSearchPop.dismiss();
					mSearchPop = null;
				}
			});
		}
	}
}
