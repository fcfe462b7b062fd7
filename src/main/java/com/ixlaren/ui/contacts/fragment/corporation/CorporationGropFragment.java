/*
 * Shows a drill-down list of corporation groups. The top level comes straight from the login
 * entrance list when there are several entrances; otherwise it comes from a server query for the
 * single entrance. Every queried level arrives later as an "ownCorp" broadcast. Item clicks either
 * query the next level or, once past the root, show a card for the clicked group. A path bar
 * records visited levels, and each level's list is cached by corporation id so a path-bar click
 * can restore it without a new request. mIsRoot and mHasNextLevelCorporation together decide
 * whether a click queries or opens a card.
 */
package com.ixlaren.ui.contacts.fragment.corporation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.corporationgroup.ReceiveCorporationGropData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.corporation.view.CorporationGropView;
import com.ixlaren.ui.contacts.fragment.friend.FriendAddValidateFragement;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class CorporationGropFragment extends MyBaseFragment implements
		View.OnClickListener {

	CorporationGropView mCorporationGropView;

	private List<Entrance> mEntranceList;// 企业组Bean集合

	/**
	 * Most recently received level, rebuilt on each response that carries a list and then stored
	 * in the cache under the current corporation id.
	 */
	private List<ReceiveCorporationGropData> mList;

	/**
	 * Keys are corporation ids as strings, with "0" for the top level; values are ArrayLists,
	 * which the path-bar callback casts back.
	 */
	private JSONObject mListviewAlldata;// 用于缓存各个CorporationId下的数据

	/**
	 * Id of the group last queried from the root or last opened as a card; it stays null until the
	 * first click, so the first reply is cached under "0".
	 */
	protected String mCurruntCorpId;

	/**
	 * True while list clicks should query a sub-level rather than open a card; it is only set when
	 * an entrance list exists.
	 */
	private boolean mIsRoot = false;

	/**
	 * Set when login returned more than one entrance, meaning the top level is the entrance list
	 * itself with one queried level below it.
	 */
	private boolean mHasNextLevelCorporation = false;

	/**
	 * Item last clicked; the response handler adds its path button, and the add-friend button
	 * sends its id and name.
	 */
	protected ReceiveCorporationGropData mClickBean;

	private ProgressHUD mProgressHUD;

	protected View getRootView() {
		mCorporationGropView = new CorporationGropView(getActivity());
		return mCorporationGropView;
	}

	public void initFragment() {
		initData();
		initListener();
	}

	/**
	 * 初始化数据
	 * **/
	public void initData() {
		Bundle bundle = getArguments();
		String title = getString(R.string.back);
		// Without arguments the back label falls back to the generic back string.
		if (bundle != null) {
			title = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);
		}
		mCorporationGropView.getTopbar().initView(title,
				R.drawable.public_topbar_back_arrow, 0, "企业群", "", 0, 0);
		// The root path button carries id "01", the same id given to the placeholder bean in the
		// response handler.
		addPath("企业群", "01");
		mCorporationGropView.initData();
		mEntranceList = LoginFactoryData.loginEntranceList;
		mListviewAlldata = new JSONObject();
		if (mEntranceList != null) {
			mIsRoot = true;
			// Several entrances are shown locally with no request; for example, 3 entrances become
			// 3 rows holding only id and name, cached under "0".
			if (mEntranceList.size() > 1) {
				List<ReceiveCorporationGropData> mMoreEntranceFirstList = setBean(mEntranceList);
				mCorporationGropView
						.setDepartmentLisDatas(mMoreEntranceFirstList);
				mHasNextLevelCorporation = true;
				mListviewAlldata.put("0", mMoreEntranceFirstList);
			}

			else {
				// Zero or one entrance: the level is fetched from the server instead, and the
				// reply comes back through getBroadcastReceiverMessage.
				boolean isConnectOk = HttpMessageUtil.checkConnect(
						getActivity(), true);
				if (isConnectOk) {
					if (mEntranceList.size() > 0) {
						// The spinner is dismissed by the response handler once the reply arrives.
						mProgressHUD = ProgressHUD.show(getActivity(),
								getString(R.string.loading), false, true, null,
								null);
						for (int i = 0; i < mEntranceList.size(); i++) {
							HttpMessageUtil.sendHttpQueryCorporationGroup(
									getActivity(), mEntranceList.get(i)
											.getCorpId(), true, 0, 20);
						}
					}
				}
			}

		}
	}

	/**
	 * 给各控件添加监听
	 * **/
	public void initListener() {
		mCorporationGropView.initListener(this);
		mCorporationGropView.getmContatcsAddressHeadListView()
				.setOnItemClickListener(onHeadClickListener);
		mCorporationGropView.getmAddPathView().setDobackCallBack(
				dobackCallBack);
	}

	/**
	 * 接收到返回请求
	 * */
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// Only "ownCorp" replies are handled; type must not be null because equals is called on
		// it.
		if (type.equals("ownCorp")) {
			if (mode != null) {
				BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) mode;
				JSONArray list = null;
				JSONObject json = (JSONObject) mBaseReceiveMode.getData();
				if (json != null) {
					list = json.getJSONArray("list");

				}
				if (mBaseReceiveMode.getCode().equals("0000")) {

					// With no clicked item yet (the automatic first query), a placeholder named
					// like the root is created instead of adding a path button, because the root
					// button already exists.
					if (mClickBean == null) {
						mClickBean = new ReceiveCorporationGropData();
						mClickBean.setName("企业群");
						mClickBean.setCorpId("01");
					} else {
						addPath(mClickBean.getName(), mClickBean.getCorpId());
					}
				}
				if (list != null) {
					mList = new ArrayList<ReceiveCorporationGropData>();
					for (int i = 0; i < list.size(); i++) {
						JSONObject jsonobj = (JSONObject) list.get(i);
						if (jsonobj != null) {
							ReceiveCorporationGropData mReceiveCorporationGrop = JSON
									.toJavaObject(jsonobj,
											ReceiveCorporationGropData.class);
							if (!StringUtils.isEmpty(mReceiveCorporationGrop
									.getLogo())) {
								String iconUrl = ConfigUtil
										.getAppCenterURL(getActivity())
										+ "/api/file/download?id="
										+ mReceiveCorporationGrop.getLogo()
										+ "&type=real";
								mReceiveCorporationGrop.setLogo(iconUrl);
							}
							mList.add(mReceiveCorporationGrop);
						}
					}
					mCorporationGropView.setDepartmentLisDatas(mList);
					mCorporationGropView.refreshPersonList();
				}
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
				// With several entrances the first drill-down starts at the root; once that reply
				// arrives, later clicks open cards instead of querying.
				if (mHasNextLevelCorporation && mIsRoot) {
					mIsRoot = false;
				}
				// Caching under the current id lets the path bar restore this level later.
				if (mCurruntCorpId == null) {
					mListviewAlldata.put("0", mList);
				} else {
					mListviewAlldata.put(mCurruntCorpId, mList);
				}
			}

		}

	}

	/**
	 * 对应用到的控件点击事件进行处理
	 * **/
	@Override
	public void onClick(View view) {
		if (view == mCorporationGropView.getTopbar().getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		} else if (view == mCorporationGropView.getAddfridentButton()) {
			Bundle bundle = new Bundle();
			// The group id is passed under the "userId" key.
			bundle.putString("userId", mClickBean.getCorpId());
			bundle.putString("name", mClickBean.getName());
			bundle.putString(
					TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.contact_person_card));
			FragmentHelper.showFrag(getActivity(),
					R.id.main_fragment_layout,
					new FriendAddValidateFragement(), bundle);
		} else if (view == mCorporationGropView.getTopbar().getRight_btn()) {

		} else if (view == mCorporationGropView.getSendMessageButton()) {

		}

	}

	/**
	 * 将Bean转换为本模块所需的数据
	 * **/
	private List<ReceiveCorporationGropData> setBean(List<Entrance> entranceList) {
		// Only id and name are copied, so these top-level rows carry no logo.
		List<ReceiveCorporationGropData> mList = new ArrayList<ReceiveCorporationGropData>();
		for (int i = 0; i < entranceList.size(); i++) {
			Entrance mEntrance = entranceList.get(i);
			ReceiveCorporationGropData mReceiveCorporationGropData = new ReceiveCorporationGropData();
			mReceiveCorporationGropData.setCorpId(mEntrance.getCorpId());
			mReceiveCorporationGropData.setName(mEntrance.getName());
			mList.add(mReceiveCorporationGropData);
		}
		return mList;
	}

	// 点击事件
	AdapterView.OnItemClickListener onHeadClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			// The cast assumes the adapter holds the beans passed to setDepartmentLisDatas.
			mClickBean = (ReceiveCorporationGropData) parent.getAdapter().getItem(
					position);
			// Root clicks query the group's sub-level. With one entrance the root flag is cleared
			// here; with several it is cleared when the reply arrives. For example, with several
			// entrances: click an entrance, the reply lists its groups, and the next click opens a
			// card.
			if (mIsRoot) {
				if (!mHasNextLevelCorporation) {//如果节点下没有企业群或者只有一个企业群
					mIsRoot = false;
				}
				mProgressHUD = ProgressHUD.show(getActivity(),
						getString(R.string.loading), false, true, null,
						null);
				HttpMessageUtil.sendHttpQueryCorporationGroup(getActivity(),
						mClickBean.getCorpId(), false, 0, 20);
				mCurruntCorpId = mClickBean.getCorpId();
			} else {
				if (!mIsRoot) {
					// 设置公司卡片
					mCorporationGropView.intCardData(mClickBean);
					mCorporationGropView.getmCorporationCardLayout()
							.setVisibility(View.VISIBLE);
					mCorporationGropView.getmContatcsAddressHeadListView()
							.setVisibility(View.GONE);
					mCorporationGropView.getPersonListView().setVisibility(
							View.GONE);
					addPath(mClickBean.getName(), mClickBean.getCorpId());
					mCurruntCorpId = mClickBean.getCorpId();
				} else {
					mProgressHUD = ProgressHUD.show(getActivity(),
							getString(R.string.loading), false, true, null,
							null);
					HttpMessageUtil.sendHttpQueryCorporationGroup(getActivity(),
							mClickBean.getCorpId(), true, 0, 20);
				}
			}

		}
	};

	private void addPath(String structname, String id) {
		mCorporationGropView.getmAddPathView().addButton(
				structname, id);
	}

	/**
	 * 点击顶部路径处理事件
	 * **/
	CallbackInterface dobackCallBack = new CallbackInterface() {
		@Override
		public void onCallback(Object... objects) {
			// Expects a name and an id, both strings, as the first two arguments.
			String name = (String) objects[0];
			String id = (String) objects[1];
			// Choosing the contacts entry pops this fragment, but the rest of the callback still
			// runs.
			if (name.equals(getString(R.string.contact_person))) {
				FragmentHelper.popBackFragment(getActivity());
			}
			// Id "0" is the top level, so clicks there query sub-levels again.
			if (id.equals("0")) {
				mIsRoot = true;
			}
			ArrayList<ReceiveCorporationGropData> list = (ArrayList<ReceiveCorporationGropData>) mListviewAlldata
					.get(id);
			// Only cached ids restore a list, hiding the card and showing both lists again; an
			// uncached id leaves the screen unchanged.
			if (list != null) {
				mCorporationGropView.setDepartmentLisDatas(list);
				mCorporationGropView.refreshPersonList();
				mCorporationGropView.getmCorporationCardLayout().setVisibility(
						View.GONE);
				mCorporationGropView.getPersonListView().setVisibility(
						View.VISIBLE);
				mCorporationGropView.getmContatcsAddressHeadListView()
						.setVisibility(View.VISIBLE);
			}

		}
	};

}
