/*
 * Shows a company address book as a breadcrumb bar above a department list and a person list, with
 * the rows read from the local database through AddressCommonPresenter. On start it checks whether
 * it was opened from ContactsFragment; that flag changes the top-bar icons and turns on the
 * permission loading-state view. It shows the first level from the database at once and, when
 * online, asks the server for the root department of each login entrance. Server answers come back
 * through getBroadcastReceiverMessage: "listUser" reloads rows and records per-company
 * permissions, and "getOrganMd5" compares a checksum and may request the department again. Row and
 * breadcrumb clicks come back through one callback that updates the presenter's current department
 * id and mCurrentDepartment, and later checksum answers and refreshes read both.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.receive.addressList.listuser.ReceiveAddresslistData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.ui.contacts.fragment.address.view.AddressContactsListsView;
import com.ixlaren.ui.contacts.fragment.address.view.NaviScrollView;
import com.ixlaren.ui.contacts.fragment.corporation.CorporationInitializeFragment;
import com.ixlaren.ui.contacts.fragment.corporation.join.CorporationAdminReceiveApplyListFragment;
import com.ixlaren.ui.contacts.view.DefinedSearchPopWindow;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter T is passed only to the search popup. OnChildClickListener declares its own
 * T, which hides this one, so in the click handler the instanceof Colleague test is what selects
 * the rows.
 */
public class AddressFragment<T> extends MyBaseFragment implements View.OnClickListener, AddressCommonContract.AddressCommonView {

	protected AddressContactsListsView<AddressPersonBean> mAddressView;
	protected AddressCommonPresenter mAddressDataUtils;
	/**
	 * Level sent with every list-user request made here; nothing in this class changes it, so
	 * those requests send 1.
	 */
	public int NOW_LEVEL = 1;
	/**
	 * Department last opened by a row click or a breadcrumb click; null until then. Checksum
	 * answers are compared against it, and the notice button forwards it.
	 */
	protected AddressPersonBean mCurrentDepartment;
	// 记录第一节点的数据
	protected AddressPersonBean mFirstNodeBean;
	/**
	 * Created anew each time search is tapped; a "searchUser" answer reaches it only if it exists,
	 * has a search pending and has a non-empty key.
	 */
	private DefinedSearchPopWindow mSearchPopView;
	/**
	 * True only when the "bound_from" argument equals ContactsFragment's class name; it selects
	 * the more icon, the add-button visibility and the loading-state view.
	 */
	private boolean mIsContactsAddrss = false;
	/**
	 * Marks a permission load as pending, so that loadPermissonError switches to the error state
	 * only while a load is outstanding.
	 */
	private boolean mIsShowLoddingStateView = false;

	@Override
	public int getLayoutResId() {
		return R.layout.tab_contacts_address;
	}

	@Override
	public void initUIView() {
		mAddressView = (AddressContactsListsView<AddressPersonBean>) getViewById(R.id.addressListsView);
	}

	@Override
	public void initFragment() {
		// Order matters: initData uses mAddressView, so the view lookup must come first, and
		// listeners are attached once the data is in place.
		initUIView();
		initData();
		initListener();
	}

	public void initTopBar() {
		// The right icon is the search button unless the fragment was opened from contacts, in
		// which case it is the more button.
		int righticon = R.drawable.search_bar_btn;
		if (mIsContactsAddrss) {
			righticon = R.drawable.public_topbar_more_btn;
		}
		mAddressView.getTopbar().initView(getString(R.string.back), R.drawable.public_topbar_back_arrow, 0,
				"\u901a\u8baf\u5f55", "", righticon, 0);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String mFromString = bundle.getString("bound_from");
			if (StringUtils.isNotEmpty(mFromString)) {
				if (mFromString.equals(ContactsFragment.class.getName())) {
					mIsContactsAddrss = true;
				}
			}
		}
		// The presenter gets this fragment as its view, so it can call back into
		// refreshDepartmentList, refreshPersonList and changeSplitmentView.
		mAddressDataUtils = new AddressCommonPresenter(getActivity(), this);
		initTopBar();
		// Online path: cached rows are shown first and fresh data is then requested per entrance;
		// the offline path shows only the cache.
		if (NetWorkUtils.getInstance(getActivity()).isConnected()) {
			mAddressDataUtils.isAlreadyLoadFactoryData();
			List<AddressPersonBean> listviewdatas = mAddressDataUtils.getFirstLevelData();
			mAddressView.showFirstLevel(listviewdatas);
			// One placeholder Department per login entrance, carrying only its corp id; the id and
			// md5 are filled from the local factory departments below.
			List<Department> firstfactoryNodeList = new ArrayList<Department>();
			List<Entrance> entranceList = LoginFactoryData.loginEntranceList;
			if (entranceList != null) {
				for (int i = 0; i < entranceList.size(); i++) {
					String mCorpId = entranceList.get(i).getCorpId();
					Department mDepartment = new Department();
					mDepartment.setCorpId(mCorpId);
					firstfactoryNodeList.add(mDepartment);
				}
				// For each placeholder, every local factory department with the same corp id
				// copies its md5 and id in; the last match wins, and with no match the fields stay
				// unset. Example: entrances A and B with departments [A:d1, B:d2] give A→d1 and
				// B→d2.
				for (int i = 0; i < firstfactoryNodeList.size(); i++) {
					Department mfirstDepartment = firstfactoryNodeList.get(i);
					List<Department> departments = mAddressDataUtils.getFactoryDepartment();
					for (int j = 0; j < mAddressDataUtils.getFactoryDepartment().size(); j++) {
						Department itemDepartment = departments.get(j);
						String DepartmentId = itemDepartment.getDepartmentId();
						String Md5 = itemDepartment.getMd5();
						String CorpId = itemDepartment.getCorpId();
						if (mfirstDepartment.getCorpId().equals(CorpId)) {
							mfirstDepartment.setMd5(Md5);
							mfirstDepartment.setDepartmentId(DepartmentId);
						}
					}
				}
				// The loading-state view goes up only when at least one request is about to be
				// sent, and only in contacts mode.
				if (firstfactoryNodeList.size() > 0) {
					if (mIsContactsAddrss) {
						mIsShowLoddingStateView = true;
						mAddressView.setShowLoadPermissionStateView(true, false);
					}
				}
				// One listUser request per entrance; each answer arrives later as a "listUser"
				// broadcast, which clears the spinner and state view.
				for (int i = 0; i < firstfactoryNodeList.size(); i++) {
					String factoryDepartmentId = firstfactoryNodeList.get(i).getDepartmentId();
					String factoryMd5 = firstfactoryNodeList.get(i).getMd5();
					String factoryCorpId = firstfactoryNodeList.get(i).getCorpId();
					requestServerDepartment(factoryDepartmentId, NOW_LEVEL, factoryCorpId, factoryMd5);
				}
			}
		} else {
			// The second argument is true on this offline path and on the error path, and false
			// while a load is running.
			if (mIsContactsAddrss) {
				mAddressView.setShowLoadPermissionStateView(true, true);
			}
			mAddressDataUtils.isAlreadyLoadFactoryData();
			List<AddressPersonBean> listviewdatas = mAddressDataUtils.getFirstLevelData();
			mAddressView.showFirstLevel(listviewdatas);
		}
		if (mIsContactsAddrss) {
			// The add button follows the client setting for user registration; refreshUI may later
			// switch it again per department.
			if (!ClientConfigInfo.enableUserRegister()) {
				mAddressView.getTopbar().getAddImageView().setVisibility(View.GONE);
			} else {
				mAddressView.getTopbar().getAddImageView().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initListener() {
		// The view routes top-bar clicks to onClick and list and navigation events to
		// addressViewCallBack.
		mAddressView.initListener(this);
		mAddressView.setCallBack(addressViewCallBack);
	}

	// OnClickListener
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the top bar's own views.
		if (v == mAddressView.getTopbar().getLeft_btn()) {
			getActivity().onBackPressed();
		} else if (v == mAddressView.getTopbar().getAddImageView()) {
			Bundle bundle = new Bundle();
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new CorporationInitializeFragment(),
					bundle);
		} else if (v == mAddressView.getTopbar().getSearchImageView()) {
			skipToSearchPopWindow();
		} else if (v == mAddressView.getTopbar().getNoticeImageView()) {
			// Sends the open department and its corp id to the apply-list screen.
			Bundle bundle = new Bundle();
			bundle.putString("companyId", mCurrentDepartment.getCorpId());
			bundle.putSerializable("addressData", mCurrentDepartment);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new CorporationAdminReceiveApplyListFragment(), bundle);
		}
	}

	/**
	 * objects[0] is the event type, and the rest depends on it. For a department or person click
	 * it is [type, AdapterView, Integer position]; for a breadcrumb click it is [type, tag].
	 */
	protected CallbackInterface addressViewCallBack = new CallbackInterface() {

		@Override
		public void onCallback(Object... objects) {
			String type = (String) objects[0];
			if (type.equals(mAddressView.type_naviClick)) {
				String tag = (String) objects[1];
				// naviOnClick sets the current id and mCurrentDepartment first, and refreshUI then
				// reads that id to choose the top-bar buttons.
				naviOnClick(tag);
				refreshUI(mCurrentDepartment);
			} else if (type.equals(mAddressView.type_departmentClick) || type.equals(mAddressView.type_personClick)) {
				AdapterView<?> parent = (AdapterView<?>) objects[1];
				int position = (Integer) objects[2];
				AddressPersonBean data = (AddressPersonBean) parent.getAdapter().getItem(position);
				boolean isDepartment = data.isDepartment();
				showDepartAndPersonBydata(data, isDepartment);
			} else if (type.equals(mAddressView.type_refreshdata)) {
				List<AddressPersonBean> refreshlistviewdatas = (List<AddressPersonBean>) objects[1];
				onNavClickRefreshListViewDatas(refreshlistviewdatas);
			} else if (type.equals(mAddressView.type_addPathView)) {
				NaviBean naviBean = (NaviBean) objects[1];
				mAddressView.getmNaviScrollView().addPathView(naviBean);
			} else if (type.equals(NaviScrollView.TYPE_NAVI_CALLBACK)) {
				// Going back hands the view the two ids from the breadcrumb and the presenter's
				// full row list.
				mAddressView.doback((String) objects[1], (String) objects[2], mAddressDataUtils.getListviewAlldata());
			}
			// A separate if rather than an else-if, compared against a string resource; the retry
			// reloads every shown department only when a connection is present.
			if (type.equals(getString(R.string.request_permission))) {
				boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
				if (isConnectOk) {
					mIsShowLoddingStateView = true;
					if (mIsContactsAddrss) {
						mAddressView.setShowLoadPermissionStateView(true, false);
					}
					LoadPermission();
				}
			}
		}
	};

	protected void showDepartAndPersonBydata(AddressPersonBean data, boolean isDepartment) {
		// The presenter's current id is set before branching, because refleshToCheckToLoad and
		// refreshUI read it; a person click also sets it, to that person's department id.
		mIsShowLoddingStateView = false;
		mAddressDataUtils.setCurrentDepartmentId(data.getDepartmentId());
		if (isDepartment) {
			showDepartmentByData(data);
		} else {
			showPersonInformation(data);
		}
	}

	private void showDepartmentByData(AddressPersonBean data) {
		// mCurrentDepartment is set before any request, so that a getOrganMd5 answer triggered
		// here is checked against this department; the database view and breadcrumb follow, and
		// the top bar comes last.
		mCurrentDepartment = data;
		refleshToCheckToLoad(data);
		showDbDeapartAndRefrshNav(data);
		refreshUI(data);
	}

	protected void refreshUI(AddressPersonBean data) {
		if (mIsContactsAddrss) {
			mAddressView.setShowLoadPermissionStateView(false, false);
			if (mIsContactsAddrss) {
				// An empty id or "0" means the root level: the add button shows there, and search
				// shows inside a department.
				if (!StringUtils.isEmpty(mAddressDataUtils.getCurrentDepartmentId())
						&& !mAddressDataUtils.getCurrentDepartmentId().equals("0")) {
					mAddressView.getTopbar().getSearchImageView().setVisibility(View.VISIBLE);
					mAddressView.getTopbar().getAddImageView().setVisibility(View.GONE);
				} else {
					mAddressView.getTopbar().getAddImageView().setVisibility(View.VISIBLE);
					mAddressView.getTopbar().getSearchImageView().setVisibility(View.GONE);
				}
			}
		}
	}

	protected void refleshToCheckToLoad(AddressPersonBean data) {
		List<AddressPersonBean> personDatas = mAddressDataUtils
				.getPersonFromDataBase(mAddressDataUtils.getCurrentDepartmentId(), null);
		List<AddressPersonBean> departmentdatas = mAddressDataUtils
				.getDepartmentFromDataBase(mAddressDataUtils.getCurrentDepartmentId(), null);
		// With neither people nor subdepartments stored under the current id, the full list is
		// requested; otherwise only the checksum is asked for, and its answer decides through
		// checkMd5Changed.
		if (personDatas.size() <= 0 && departmentdatas.size() <= 0) {
			requestServerDepartment(mAddressDataUtils.getCurrentDepartmentId(), NOW_LEVEL, data.getCorpId(),
					data.getMd5());
		} else {
			sendLoadOrganMd5(mAddressDataUtils.getCurrentDepartmentId());
		}
	}

	protected void showDbDeapartAndRefrshNav(AddressPersonBean data) {
		showDbDeaprtAndPersonAndRefreshNaviByData(data);
	}

	public List<AddressPersonBean> showDbDeaprtAndPersonAndRefreshNaviByData(AddressPersonBean data) {
		// When the row's user id matches the logged-in user's id, the presenter records it as the
		// user's own department before the breadcrumb and rows are updated.
		if (data.getUserId().equals(mAddressDataUtils.getmUserInfo().getUserId())) {
			mAddressDataUtils.setOwnDepartment(data, addressViewCallBack);
		}
		NaviBean naviBean = new NaviBean(data.getDepartmentId(), data.getName());
		mAddressView.getmNaviScrollView().addPathView(naviBean);
		String departmentId = data.getDepartmentId();
		// Whether the department was already loaded is passed along, so the presenter knows how to
		// read the database for it.
		boolean isload = mAddressDataUtils.loadAlready(departmentId);
		List<AddressPersonBean> listviewdatas = mAddressDataUtils.showDepartMemtAndPersonFromDB(departmentId,
				departmentId, isload);
		return listviewdatas;
	}

	protected void showPersonInformation(AddressPersonBean data) {
		Bundle bundle = new Bundle();
		String targetId = data.getUserId();
		RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(targetId);
		// Defaults to 0 when no relation record exists for the user.
		int relation = 0;
		if (relationColleague != null) {
			relation = relationColleague.getRelation();
		}
		bundle.putInt("relation", relation);
		bundle.putString("userId", targetId);
		bundle.putString("backDesc", getResources().getString(R.string.contatcs_address));
		FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
	}

	public void refreshServerUpdata() {

	}

	// 广播
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// A BaseReceiveMode answer only clears the spinner and the state view; any other answer is
		// cast to ReceiveAddresslistData.
		if (type.equals("listUser")) {
			if (mode != null) {
				if (mode instanceof BaseReceiveMode) {
					mAddressView.getTopBarloddingView().setVisibility(View.INVISIBLE);
					if (mIsContactsAddrss) {
						mIsShowLoddingStateView = false;
						mAddressView.setShowLoadPermissionStateView(false, false);
					}
				} else {
					ReceiveAddresslistData mReceiveAddresslistData = (ReceiveAddresslistData) mode;
					mAddressView.getTopBarloddingView().setVisibility(View.INVISIBLE);
					if (mReceiveAddresslistData.isUpdate()) {// 在数据库中是否已有更改 如果有更改 则源数据有更改，之前保存的不及时。
						// 重新加载所有部门和员工
						mAddressDataUtils.reLoadDepartmentFromDataBase();
						// An empty current id is the root, which is also how naviOnClick stores
						// tag "0", so the first level is rebuilt.
						if ("".equals(mAddressDataUtils.getCurrentDepartmentId())) {
							setFirstNodeData();
						} else {
							// 根据请求
							// mReceiveAddresslistData查询
							mAddressDataUtils.showDepartMemtAndPersonFromDB(mReceiveAddresslistData.getDepartmentId(),
									mAddressDataUtils.getCurrentDepartmentId(), false);
							// An answer for a department above the shown one rewrote its rows too.
							if (!mAddressDataUtils.getCurrentDepartmentId().equals(mReceiveAddresslistData.getDepartmentId())) {
								showDepartAndPersonByDeaprtId();
							}
						}
					}
					// Permissions are recorded for every list answer in contacts mode, whether or
					// not its data changed.
					if (mIsContactsAddrss) {
						mIsShowLoddingStateView = false;
						mAddressView.setShowLoadPermissionStateView(false, false);
						checkPermission(mReceiveAddresslistData);
					}
				}
			}
		} else if (type.equals("searchUser")) {
			if (mode != null) {
				if (mSearchPopView != null) {
					if (mSearchPopView.isHasSendSearch()) {
						if (!StringUtils.isEmpty(mSearchPopView.getMkeyString())) {
							List<Colleague> searchColleagues = (List<Colleague>) mode;
							mSearchPopView.refrshSearchAdapter(searchColleagues);
							mSearchPopView.setHasSendSearch(false);
						}
					}
				}
			}
		} else if (type.equals("getOrganMd5")) {
			if (mode != null) {
				if (mode instanceof BaseReceiveMode) {
					BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
					// The answer data is read as a fastjson JSONObject with an "md5" field.
					JSONObject dataJson = (JSONObject) mReceiveLoginData.getData();
					String md5 = dataJson.getString("md5");
					checkMd5Changed(md5, mCurrentDepartment);
				}
			}
		} else if (type.equals("modHead")) {
			mAddressView.refreshPersonList();
		} else if (type.equals("HTTP_ERROR")) {
			// Turns a pending load into the error state and hides the spinner, which is otherwise
			// cleared by the "listUser" answer.
			loadPermissonError();
			mAddressView.getTopBarloddingView().setVisibility(View.INVISIBLE);
		}
	}

	public void checkPermission(ReceiveAddresslistData mReceiveAddresslistData) {
		int mod = mReceiveAddresslistData.getMod();
		// Answers with mod 0 are not stored; stored entries stay in the presenter's list and are
		// applied again on every later answer.
		if (mod != 0) {// 如果权限不是0的话 保存他 如果是0的话 不保存
			mAddressDataUtils.getHasPermissionList().add(mReceiveAddresslistData);
		}

		List<AddressPersonBean> listviewdatas = mAddressView.getDepartmentListViewAdapterData();
		mIsShowLoddingStateView = false;
		// Each stored entry marks the first root row (parentId "0") with the same corp id as
		// managed and copies its mod. Example: entries [A mod 2] over root rows [A, B] mark only
		// A, with mod 2.
		for (int i = 0; i < mAddressDataUtils.getHasPermissionList().size(); i++) {
			ReceiveAddresslistData item = (ReceiveAddresslistData) mAddressDataUtils.getHasPermissionList().get(i);
			for (int j = 0; j < listviewdatas.size(); j++) {
				AddressPersonBean mAddressPersonBean = listviewdatas.get(j);
				if (mAddressPersonBean.getParentId().equals("0")) {
					if (mAddressPersonBean.getCorpId().equals(item.getCorpId())) {
						mAddressPersonBean.setManager(true);
						mAddressPersonBean.setMod(item.getMod());
						break;
					}
				}
			}
		}
		mAddressView.refreshDepartment();
	}

	private void loadPermissonError() {
		if (mIsContactsAddrss) {
			// Only a pending load becomes an error, so a failure after the rows are shown leaves
			// the view hidden.
			if (mIsShowLoddingStateView) {
				mIsShowLoddingStateView = false;
				mAddressView.setShowLoadPermissionStateView(true, true);
			}
		}
	}

	protected List<AddressPersonBean> setFirstNodeData() {
		// Re-reads the root rows from the presenter and shows them as the first level.
		List<AddressPersonBean> listviewdatas = mAddressDataUtils.getFirstLevelData();
		mAddressView.showFirstLevel(listviewdatas);
		return listviewdatas;
	}

	protected List<AddressPersonBean> showDepartAndPersonByDeaprtId() {
		// Reloads the current department's rows from the database without treating it as already
		// loaded.
		List<AddressPersonBean> listviewdatas = mAddressDataUtils
				.showDepartMemtAndPersonFromDB(mAddressDataUtils.getCurrentDepartmentId(),
						mAddressDataUtils.getCurrentDepartmentId(), false);
		return listviewdatas;
	}

	protected void LoadPermission() {
		// 请求列表
		List<AddressPersonBean> listviewdatas = mAddressView.getDepartmentListViewAdapterData();
		if (mIsContactsAddrss) {
			if (listviewdatas.size() > 0) {
				mIsShowLoddingStateView = true;
				mAddressView.setShowLoadPermissionStateView(true, false);
			}
		}
		for (int i = 0; i < listviewdatas.size(); i++) {
			String factoryDepartmentId = listviewdatas.get(i).getDepartmentId();
			String factoryMd5 = listviewdatas.get(i).getMd5();
			String factoryCorpId = listviewdatas.get(i).getCorpId();
			requestServerDepartment(factoryDepartmentId, NOW_LEVEL, factoryCorpId, factoryMd5);
		}
	}

	public void requestServerDepartment(String departmentId, int level, String corpId, String md5) {
		// Does nothing without a connection; otherwise it shows the spinner, which a "listUser" or
		// "HTTP_ERROR" broadcast hides again.
		boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
		if (isConnectOk) {
			if (mAddressView.getTopBarloddingView() != null) {
				mAddressView.getTopBarloddingView().setVisibility(View.VISIBLE);
			}
			HttpMessageUtil.sendHttpListUser(getActivity(), md5, corpId, departmentId, false, level);
		}
	}

	protected void sendLoadOrganMd5(String departmentId) {
		boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
		if (isConnectOk) {
			// The checksum is asked for over the socket, and the answer returns as a "getOrganMd5"
			// broadcast.
			SocketMessageUtil.sendGetOrganMd5Message(departmentId);
		}
	}

	protected void checkMd5Changed(String md5, AddressPersonBean depatmentData) {
		// Nothing is opened yet when the department is null, so the answer is ignored. When the
		// presenter's check returns false, the department is requested again with its stored md5.
		if (depatmentData != null) {
			if (!mAddressDataUtils.checkMd5Changed(md5, depatmentData.getDepartmentId())) {
				requestServerDepartment(depatmentData.getDepartmentId(), NOW_LEVEL, depatmentData.getCorpId(),
						depatmentData.getMd5());
			}
		}
	}

	// 刷新列表
	@Override
	public void refreshDepartmentList(List<AddressPersonBean> departmentList) {
		// Presenter callbacks that replace the department and person adapters' data.
		mAddressView.getDepartmentView().setListDatas(departmentList);
	}

	@Override
	public void refreshPersonList(List<AddressPersonBean> personList) {
		mAddressView.getPersonListView().setListDatas(personList);
	}

	public void onNavClickRefreshListViewDatas(List<AddressPersonBean> refreshlistviewdatas) {
	}

	protected void naviOnClick(String tag) {
		// Tag "0" is the root and is stored as an empty id. When the department is found in the
		// database, mCurrentDepartment is rebuilt from it and its checksum is requested; otherwise
		// the previous mCurrentDepartment stays.
		mAddressDataUtils.setCurrentDepartmentId(tag);
		if (tag.equals("0")) {
			mAddressDataUtils.setCurrentDepartmentId("");
		}
		Department mDepartment = DepartmentUtil.getDepartment(mAddressDataUtils.getCurrentDepartmentId());
		if (mDepartment != null) {
			AddressPersonBean data = new AddressPersonBean();
			data.setDepartmentId(mAddressDataUtils.getCurrentDepartmentId());
			data.setName(mDepartment.getName());
			data.setParentId(mDepartment.getParentId());
			data.setMd5(mDepartment.getMd5());
			data.setCorpId(mDepartment.getCorpId());
			mCurrentDepartment = data;
			if (mDepartment != null) {
				sendLoadOrganMd5(mAddressDataUtils.getCurrentDepartmentId());
			}
		}
		if (mIsContactsAddrss) {
			mIsShowLoddingStateView = false;
			mAddressView.setShowLoadPermissionStateView(false, false);
		}
	}

	/**
	 * 跳转到搜索弹出框
	 */
	private void skipToSearchPopWindow() {
		// A new popup each time, which replaces the one that "searchUser" answers are delivered
		// to.
		mSearchPopView = new DefinedSearchPopWindow<T>(getActivity());
		mSearchPopView.showSoftInput();
		OnChildClickListener();
	}

	private <T> void OnChildClickListener() {
		if (mSearchPopView != null) {
			mSearchPopView.getSearchdata_ListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition,
								int childPosition, long arg4) {
							// Only Colleague children open the person screen and close the popup;
							// the listener always returns false.
							T data = (T) mSearchPopView.getSearchAdapter().getChild(groupPosition, childPosition);
							if (data instanceof Colleague) {
								Colleague mColleague = (Colleague) data;
								Bundle bundle = new Bundle();
								bundle.putString("userId", mColleague.getUserId());
								RelationColleague relationColleague = RelationColleagueUtil
										.getRelationColleague(mColleague.getUserId());
								int relation = 0;
								if (relationColleague != null) {
									relation = relationColleague.getRelation();
								}
								bundle.putInt("relation", relation);
								bundle.putString("backDesc", getResources().getString(R.string.address));
								FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new PersonInformationFragment(),
										bundle);
								mSearchPopView.dismiss();
							}
							return false;
						}
					});
		}
	}

	@Override
	public void changeSplitmentView(List<AddressPersonBean> departmentListviewDatas,
			List<AddressPersonBean> personListviewDatas) {
		// Both lists non-empty shows the separator with the normal divider. Otherwise the
		// separator is hidden and the divider is normal when people exist, else the
		// same-background one; the height is 1 in every case.
		if (departmentListviewDatas.size() > 0 && personListviewDatas.size() > 0) {
			mAddressView.getSplitDeapartmentView().setVisibility(View.VISIBLE);
			mAddressView.getPersonListView().getListView()
					.setDivider(getResources().getDrawable(R.drawable.address_listview_divider_bg));
			mAddressView.getPersonListView().getListView().setDividerHeight(1);
		} else {
			mAddressView.getSplitDeapartmentView().setVisibility(View.GONE);
			if (personListviewDatas.size() > 0) {
				mAddressView.getPersonListView().getListView()
						.setDivider(getResources().getDrawable(R.drawable.address_listview_divider_bg));
			} else {
				mAddressView.getPersonListView().getListView().setDivider(
						getResources().getDrawable(R.drawable.address_samebg_listview_divider_bg));
			}
			mAddressView.getPersonListView().getListView().setDividerHeight(1);
		}
	}

}
