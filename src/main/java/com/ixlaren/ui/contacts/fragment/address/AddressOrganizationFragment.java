/*
 * Lists one level of a department tree and, depending on the "choiceType" argument, either manages
 * the organization through add and setting screens or lets the user pick one or more departments
 * or persons. initUIView binds the views and gives both adapters the same empty list, then
 * initData reads the arguments, maps the choice type to mType, loads either the single root entry
 * or a department's contents, and applies permissions last. Each load goes through getData, which
 * splits items into person and department lists and ticks departments already selected, and then
 * setDatas, which hands those lists to the two adapters according to mType. Selected departments
 * live in mAddDepartmentList, shown as buttons in mSelectedDepartmentView and broadcast when the
 * user confirms.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.ManageOrganizationAdapter;
import com.ixlaren.ui.contacts.adapter.ManageOrganizationDepartmentAdapter;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.ui.contacts.fragment.AddressFragment;
import com.ixlaren.ui.contacts.fragment.address.view.AddressContactsListsView;
import com.ixlaren.ui.contacts.fragment.address.view.HigherDeapartmentView;
import com.ixlaren.ui.contacts.fragment.address.view.PathViewButton;
import com.ixlaren.ui.contacts.fragment.corporation.CorporationSettingFragment;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressOrganizationFragment extends AddressFragment{
	/**
	 * Argument keys read in initData; key_departmentList carries departments already selected,
	 * intentFromfirstLevelDeapartmentData the only item listed when the root is shown.
	 */
	public static final String KEY_ADDRESS_DATA = "addressData";
	public static final String String_isShowRoot = "isShowRoot";
	public static final String intentFromAddUser = "addUser";
	public static final String intentFromfirstLevelDeapartmentData = "firstLevelDeapartmentData";
	public static final String intentFromisUserEdit = "isUserEdit";
	public static final String key_From = "intent_from";
	public static final String key_HOME_NAVI_CAN_CLICK = "intent_home_navi_can_click";
	public static final String key_HOME_ONLY_BELONG_DEPARTMENT = "intent_home_only_belong_department";
	public static final String key_ISSHOW_HOME_NAVI_BUTTON = "intent_isshow_home_navi_bt";
	public static String key_departmentList = "departmentList";
	private ManageOrganizationAdapter<List<AddressPersonBean>> mPersonAdapter;
	private ManageOrganizationDepartmentAdapter<List<AddressPersonBean>> mDepartmentAdapter;
	private Button mAddPersonButton;
	private Button mAddDepartmentButton;
	private View mBottomAddLayout;
	private Button mDepartmentSettingButton;
	private Button mPostionSettingButton;
	private View mBottomSettingLayout;
	private View mDepartSettinglayout;
	private Button mCorporationSettingButton;
	private HigherDeapartmentView mSelectedDepartmentView;
	/**
	 * Department whose contents are listed; replaced by every load and by navigation clicks, and
	 * sent to the child screens opened from the bottom buttons.
	 */
	private AddressPersonBean mCurrentDepartmentBean = null;
	/**
	 * Mixed list of persons and departments for the current level, before getData splits it.
	 */
	private List<AddressPersonBean> mBelongDepartmentList;
	private boolean mIsShowRoot = false;
	private String mIntentFromString = "";
	private Button mConfirmButton;
	private RelativeLayout mAddLayout;
	/**
	 * Departments picked so far. Selection is matched by departmentId against this list in getData
	 * and loadRootDepartmentData, and the list itself is broadcast on confirm.
	 */
	private List<AddressPersonBean> mAddDepartmentList;
	private boolean mIsShowHomeNaviButton = true;
	private boolean mHomeNaviCanClick = false;
	private boolean mHomeOnlyBelongDepartment = false;
	private View mBottomSettSpaceLineView;
	private LinearLayout mSettingRootLayout;
	/**
	 * Department first opened, captured before any load replaces mCurrentDepartmentBean; passed to
	 * child screens as "firstNodeData", and its corpId filters the home level in setDatas.
	 */
	private AddressPersonBean mFirstNodeBean;
	private String mChoiceType;
	private ArrayList<AddressPersonBean> mDepartmentDatasList;
	private AddressPersonBean mFirstLevelDeapartmentData;
	private int mFramelayoutId;
	/**
	 * Set by the department-click callback so the next showDbDeapartAndRefrshNav or
	 * refleshToCheckToLoad navigates into the department instead of treating the tap as a
	 * selection.
	 */
	private boolean mIsClick;
	private boolean mIsMultiChoice;
	/**
	 * Set when a bottom button opens another screen, so setDatas does not show the department
	 * setting layout again; cleared when showDbDeapartAndRefrshNav navigates.
	 */
	private boolean mIsSkipToOther;
	private AddressPersonBean mNowDepartMentBean;
	private ArrayList<AddressPersonBean> mPersonDatasList;
	/**
	 * Stays null when choiceType is absent or matches none of the four values; setDatas then shows
	 * persons and departments and hides the department setting layout.
	 */
	private MessageEnum.manageOrganization mType;
	/**
	 * Flags of the last checkPermission call, read later by refreshUI and showPersonInformation.
	 */
	PermisstionUtils permisstionUtils = new PermisstionUtils();

	/**
	 * Sets bottom bar visibility from the permission flags for mod. Example: add false and edit
	 * true hides the add block and gives the setting block weight 4; neither add nor edit hides
	 * the whole setting root.
	 */
	public void checkPermission(int mod) {
		// A new instance per call, so the flags always come from this mod.
		permisstionUtils = new PermisstionUtils();
		permisstionUtils.checkPermission(mod);
		
		if (!permisstionUtils.hasAddPermisstion) {
			mBottomAddLayout.setVisibility(View.GONE);
		} else{
			mAddressView.getTopbar().getNoticeImageView().setVisibility(View.VISIBLE);
		}
	
		if (!permisstionUtils.hasEditPermisstion) {
			mBottomSettingLayout.setVisibility(View.GONE);
			mDepartSettinglayout.setVisibility(View.GONE);
			mPersonAdapter.setIsUserCanSetting(false);
		} else {
			mDepartSettinglayout.setVisibility(View.VISIBLE);
			if (!permisstionUtils.hasAddPermisstion) {// 有设置权限，但是没有添加权限
				
				// The cast needs the setting block to sit in a LinearLayout; weight 4 is applied
				// only while the add block is hidden.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDepartSettinglayout.getLayoutParams();
				layoutParams.weight = (float) 4.0;
				mDepartSettinglayout.setLayoutParams(layoutParams);
				
			}
		}
		
		// Runs after the edit check, so delete permission alone turns per-user setting back on in
		// the person adapter.
		if (permisstionUtils.hasDeletePersmission) {
			mPersonAdapter.setIsUserCanSetting(true);
		}
		
		
		if (!permisstionUtils.hasAddPermisstion && !permisstionUtils.hasEditPermisstion) {
			mSettingRootLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both adapters start on the same empty list; real data arrives later through setDatas. The
	 * setting root stays hidden until TYPE_ORGANIZATION or a top-level refreshUI shows it.
	 */
	@Override
	public void initUIView() {
		super.initUIView();
		mSettingRootLayout = (LinearLayout) getViewById(R.id.setting_linearlayout);
		mAddPersonButton = (Button) getViewById(R.id.bt_add_personnel);
		mAddDepartmentButton = (Button) getViewById(R.id.bt_add_department);
		mDepartmentSettingButton = (Button) getViewById(R.id.bt_department_setting);
		mDepartSettinglayout = getViewById(R.id.layoutDepartSetting);
		mPostionSettingButton = (Button) getViewById(R.id.bt_postion_setting);
		mCorporationSettingButton = (Button) getViewById(R.id.bt_corporation_setting);
		mBottomSettSpaceLineView = getViewById(R.id.department_setting_spacing_line);
		mBottomAddLayout =  getViewById(R.id.layoutBottomAdd);
		mBottomSettingLayout =  getViewById(R.id.layoutBottomSetting);
		mAddLayout = (RelativeLayout) getViewById(R.id.add_linearlayout);
		mSelectedDepartmentView = (HigherDeapartmentView) getViewById(R.id.department_View);
		mConfirmButton = (Button) getViewById(R.id.bt_department_sure_btn);
		
		mSettingRootLayout.setVisibility(View.GONE);
		mBelongDepartmentList = new ArrayList<AddressPersonBean>();
		mPersonAdapter = new ManageOrganizationAdapter<List<AddressPersonBean>>(getActivity(), mBelongDepartmentList);
		mDepartmentAdapter = new ManageOrganizationDepartmentAdapter<List<AddressPersonBean>>(getActivity(), mBelongDepartmentList);
		mAddressView.setlistViewAdapter(mPersonAdapter);
		mAddressView.setdepartmentListViewAdapter(mDepartmentAdapter);
		
	}
	
	
	/**
	 * Order matters: mType is set before the adapter and setDatas use it, and checkPermission runs
	 * last because it needs the bound views and the loaded department's mod.
	 * mCurrentDepartmentBean must be non-null after loading, since getName and getMod are called
	 * on it unconditionally.
	 */
	@Override
	public void initData() {
		super.initData();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFramelayoutId = bundle.getInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), 0);
			mCurrentDepartmentBean = (AddressPersonBean) bundle.getSerializable(KEY_ADDRESS_DATA);
			mNowDepartMentBean = (AddressPersonBean) bundle.getSerializable("nowAddressData");

			mChoiceType = bundle.getString("choiceType");
			mIsMultiChoice = bundle.getBoolean("isMultiChoice");
			mIntentFromString = bundle.getString(key_From);
			mIsShowRoot = bundle.getBoolean(String_isShowRoot);
			// Defaults when absent: home navigation button shown, clickable, and no home-level
			// filtering.
			mIsShowHomeNaviButton = bundle.getBoolean(key_ISSHOW_HOME_NAVI_BUTTON, true);
			mHomeNaviCanClick = bundle.getBoolean(key_HOME_NAVI_CAN_CLICK, true);
			mHomeOnlyBelongDepartment = bundle.getBoolean(key_HOME_ONLY_BELONG_DEPARTMENT, false);
			
			ArrayList<AddressPersonBean> intentaddDepartment = (ArrayList<AddressPersonBean>) bundle.getSerializable(key_departmentList);
			mFirstLevelDeapartmentData = (AddressPersonBean) bundle.getSerializable(intentFromfirstLevelDeapartmentData);
			// A new list, so adding or removing entries leaves the list in the arguments
			// untouched; the beans inside are shared.
			mAddDepartmentList = new ArrayList<AddressPersonBean>();
			if (intentaddDepartment != null) {
				mAddDepartmentList.addAll(intentaddDepartment);
			}
		}
			
			// Maps the string argument to the enum; only TYPE_ORGANIZATION shows the setting root
			// here.
			if (mChoiceType != null) {
				if (mChoiceType.equals(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT.getStringValue())) {
					mType = MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT;
				} else if (mChoiceType.equals(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE.getStringValue())) {
					mType = MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE;
				} else if (mChoiceType.equals(MessageEnum.manageOrganization.TYPE_CHOICE_PERSON.getStringValue())) {
					mType = MessageEnum.manageOrganization.TYPE_CHOICE_PERSON;
				} else if (mChoiceType.equals(MessageEnum.manageOrganization.TYPE_ORGANIZATION.getStringValue())) {
					mType = MessageEnum.manageOrganization.TYPE_ORGANIZATION;
					mSettingRootLayout.setVisibility(View.VISIBLE);
				}
	
			}
		
			if (mIsMultiChoice) {			  // 是否多选
				mAddLayout.setVisibility(View.VISIBLE);
			}
			
			mDepartmentAdapter.setChoiceType(mType);
			// Captured before loading, because loadRootDepartmentData and loadNextData overwrite
			// mCurrentDepartmentBean.
			mFirstNodeBean = mCurrentDepartmentBean;
			if (StringUtils.isNotEmpty(mIntentFromString)) {
				initNaviRoot();
			} 
			
			if (!mHomeNaviCanClick) { //不能点击
				// Marks navigation index 1 as not clickable when the arguments ask for it.
				mAddressView.getmNaviScrollView().setNoClickAbleIndex(1);
			}
			
			// Root mode lists only mFirstLevelDeapartmentData under a synthetic "0" department;
			// otherwise the given department's contents are loaded.
			if (mIsShowRoot) {
				loadRootDepartmentData(mCurrentDepartmentBean);
			} else {
				loadNextData(mCurrentDepartmentBean);
			}
			
			initAdressView();		
			// In root mode the title is the synthetic root bean's name.
			mAddressView.getTopbar().initView("返回", R.drawable.public_topbar_back_arrow, 0, mCurrentDepartmentBean.getName(), "", 0, 0);
			mAddressView.getAddress_addview_layout().getChildAt(0).setVisibility(View.GONE);
			
			// A first node whose parent id is "0" is top level; department settings are hidden for
			// it.
			if (mFirstNodeBean!= null && mFirstNodeBean.getParentId().equals("0")) {
				mDepartSettinglayout.setVisibility(View.GONE);
			}
			int mod = mCurrentDepartmentBean.getMod();
			checkPermission(mod);
			
		
		
	}

	/**
	 * The loop leaves corpId as the last entrance's corpId; only whether it is non-empty matters.
	 * When it is, user-department selection is enabled and, unless disabled, a home path entry
	 * with id "0" is added.
	 */
	private void initNaviRoot() {
		List<Entrance> entranceList = LoginFactoryData.loginEntranceList;
		if (entranceList != null) {
			String corpId = "";
			for (int i = 0; i < entranceList.size(); i++) {
				corpId = entranceList.get(i).getCorpId();
			}
			if (StringUtils.isNotEmpty(corpId)) {
				String parentId = "0";
				mAddressView.setIsSelectUserDepartment(true);
				if (mIsShowHomeNaviButton) {
					NaviBean naviBean = new NaviBean(parentId, getResources().getString(R.string.contact_index));
					mAddressView.mNaviScrollView.addPathView(naviBean);
				}
			}
		}

	}
	
	@Override
	public void initListener() {
		super.initListener();
		mAddPersonButton.setOnClickListener(this);
		mAddDepartmentButton.setOnClickListener(this);
		mDepartmentSettingButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		mPostionSettingButton.setOnClickListener(this);
		mCorporationSettingButton.setOnClickListener(this);
		// The same callback serves department row clicks from the adapter and removals from the
		// selected-department bar.
		mDepartmentAdapter.setNextNodeClickCallback(removeDepartmentCallBack);
		mSelectedDepartmentView.setDobackCallBack(removeDepartmentCallBack);
	}
	
	/**
	 * Rebuilds one selected-department button per preselected bean.
	 */
	private void initAdressView() {
		for (int j = 0; j < mAddDepartmentList.size(); j++) {
			final AddressPersonBean bean = mAddDepartmentList.get(j);
			mSelectedDepartmentView.addButton(bean);
		}
		
	}


   CallbackInterface removeDepartmentCallBack = new CallbackInterface() {
	
	@Override
	public void onCallback(Object... objects) {
        String type = (String) objects[0];
        if (type.equals(getString(R.string.remove_selected_departemnt))) {  // remove HigherDeapartment
        	String id = (String) objects[1];
        	String departmentId = id;
        	// A bean holding only the id is enough, because editSelectDepartMent matches by
        	// departmentId.
        	AddressPersonBean data = new AddressPersonBean();
        	data.setDepartmentId(id);
        	editSelectDepartMent(data,false);
        	// Unticks the matching visible row so the list agrees with the selection; the first
        	// match ends the scan.
        	for (int i = 0; i < mDepartmentDatasList.size(); i++) {
				if (mDepartmentDatasList.get(i).getDepartmentId().equals(departmentId)) {
					mDepartmentDatasList.get(i).setSelect(false);
					break;
				}
			}
        	mDepartmentAdapter.notifyDataSetChanged();
		} else if (type.equals(AddressContactsListsView.type_departmentClick)) {
	
			// Set before the call so the overrides below navigate into the department instead of
			// selecting it.
			mIsClick = true;
			AddressPersonBean data = (AddressPersonBean) objects[1];
			showDepartAndPersonBydata(data,data.isDepartment());
		}
	}
};
	
	/**
	 * Outside the department-choice modes, or after a row click, this navigates into data. In
	 * choice modes, multi-choice toggles the bean, its bar button and the selection list, while
	 * single choice broadcasts the pick and closes the screen.
	 */
	@Override
	protected void showDbDeapartAndRefrshNav(AddressPersonBean data) {
		if ((mType != MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT && (mType != MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE)) || mIsClick) {
			mIsSkipToOther = false;
			loadNextData(data);
		} else { 
				
				if (mIsMultiChoice) {           // multiChoice
					if (data.isSelect()) {
						data.setSelect(false);
						mSelectedDepartmentView.removeView(data.getDepartmentId());
						editSelectDepartMent(data,false);
					} else {
						data.setSelect(true);
						mSelectedDepartmentView.addButton(data);
						editSelectDepartMent(data,true);
					}
					mDepartmentAdapter.notifyDataSetChanged();
				} else {                      // sigleChoice
					// Picking the department given as "nowAddressData" does nothing here. Example:
					// now "12", tapping "12" stays, tapping "15" broadcasts "15" and pops.
					if ((mType == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE)) {
						if ((mNowDepartMentBean == null) || (mNowDepartMentBean != null && !mNowDepartMentBean.getDepartmentId().equals(data.getDepartmentId()))) {
							BusinessBroadcastUtils.sendBroadcast(getActivity(),MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE.getStringValue(), data);
							FragmentHelper.popBackFragment(getActivity());
						}
					} else if ((mType == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT) ) {
							BusinessBroadcastUtils.sendBroadcast(getActivity(),MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE.getStringValue(), data);
							FragmentHelper.popBackFragment(getActivity());
					}
				}
		}
		// Reset on every path, so the next call falls back to selection logic unless another click
		// sets it.
		mIsClick = false;
	}

    /**
     * Matches by departmentId. Removal deletes the first entry with that id and stops, and an
     * absent id changes nothing; in add mode the bean is appended after the scan.
     */
    private void editSelectDepartMent (AddressPersonBean data,boolean isadd) {
		boolean ishas = false;
		for (int i = 0;i < mAddDepartmentList.size();i++){
			AddressPersonBean addressPersonBean = mAddDepartmentList.get(i);
			if (addressPersonBean.getDepartmentId().equals(data.getDepartmentId())) {
				if(isadd)
					ishas = false;
				else 
					mAddDepartmentList.remove(i);
				break;
			}	
		}
		if (isadd) {
			if (!ishas) {
				mAddDepartmentList.add(data);
			}
		}
	}
    
    @Override
    protected void refleshToCheckToLoad(AddressPersonBean data) {
		// Always recorded as current, but the superclass load only runs in organization mode or
		// after a click.
		mCurrentDepartmentBean = data;
    	if (mType == MessageEnum.manageOrganization.TYPE_ORGANIZATION || mIsClick) {
	
    		super.refleshToCheckToLoad(data);
		}
	}


    /**
     * Sets the current department in this field, in mAddressDataUtils and in the inherited
     * mCurrentDepartment, then fetches, splits and displays. getData must run before setDatas
     * because it fills the two lists setDatas reads.
     */
    private void loadNextData(AddressPersonBean data) {
		mCurrentDepartmentBean = data;
		mAddressDataUtils.setCurrentDepartmentId(data.getDepartmentId());
		mCurrentDepartment = data;							
		mBelongDepartmentList = showDbDeaprtAndPersonAndRefreshNaviByData(data);
		getData(mBelongDepartmentList);
		setDatas(mPersonDatasList, mDepartmentDatasList);
		// Scrolls back to the top for the new level.
		mAddressView.getListView().setSelection(0);		
	}

	/**
	 * Root mode lists a single department under a synthetic bean with id "0", ticked when its id
	 * is already selected; mFirstLevelDeapartmentData must be present in the arguments.
	 */
	private void loadRootDepartmentData(AddressPersonBean data) {
		mCurrentDepartmentBean = new AddressPersonBean("0", (getResources().getString(R.string.index)));
		mAddressDataUtils.setCurrentDepartmentId("0");
		mCurrentDepartment = new AddressPersonBean("0", (getResources().getString(R.string.index)));
		mPersonDatasList = new ArrayList<AddressPersonBean>();
		mDepartmentDatasList = new ArrayList<AddressPersonBean>();
		ArrayList<String> departmentIdList = getSelectDepartMemtIdList();
		if (departmentIdList.contains(mFirstLevelDeapartmentData.getDepartmentId())) {
			mFirstLevelDeapartmentData.setSelect(true);
		} else {
			mFirstLevelDeapartmentData.setSelect(false);
		}
		mDepartmentDatasList.add(mFirstLevelDeapartmentData);
		setDatas(mPersonDatasList, mDepartmentDatasList);
	}
	
	/**
	 * Skips beans without a parent and top-level beans (parent "0"); for others, requests the
	 * department from the server when mAddressDataUtils.checkMd5Changed returns false.
	 */
	@Override
	protected void checkMd5Changed(String md5,AddressPersonBean depatmentData) {
		if (depatmentData != null && (depatmentData.getParentId() != null) && (!depatmentData.getParentId().equals("0"))) {
			if (!mAddressDataUtils.checkMd5Changed(md5,depatmentData.getDepartmentId())) {
				requestServerDepartment(depatmentData.getDepartmentId(), NOW_LEVEL, depatmentData.getCorpId(),depatmentData.getMd5());
			}
		}
	}
	
	
	
	/**
	 * Splits a level into persons and departments, ticking and adding a bar button for each
	 * department already selected. Example: [deptA selected, personX, deptB] gives departments [A
	 * ticked, B] and persons [X], with a button for A. Callers read the fields rather than the
	 * returned person list.
	 */
	protected List<AddressPersonBean> getData(List<AddressPersonBean> listviewdatas) {
		mPersonDatasList = new ArrayList<AddressPersonBean>();
		mDepartmentDatasList = new ArrayList<AddressPersonBean>();
		ArrayList<String> departmentIdList = getSelectDepartMemtIdList();
		for (int i = 0; i < listviewdatas.size(); i++) {
			if (listviewdatas.get(i).isDepartment()) {
				AddressPersonBean bean = listviewdatas.get(i);
				if (departmentIdList.contains(bean.getDepartmentId())) {
					bean.setSelect(true);
					mSelectedDepartmentView.addButton(bean);
				}
				mDepartmentDatasList.add(bean);
			} else {
				mPersonDatasList.add(listviewdatas.get(i));
			}
		}
		return mPersonDatasList;
	}
	
	/**
	 * Snapshot of the selected ids for the contains checks in getData and loadRootDepartmentData.
	 */
	private ArrayList<String> getSelectDepartMemtIdList() {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < mAddDepartmentList.size(); i++) {
			arrayList.add(mAddDepartmentList.get(i).getDepartmentId());
		}
		return arrayList;
	}
	
	/**
	 * Same split-and-display as loadNextData, but the current department is left unchanged.
	 */
	@Override
	public void onNavClickRefreshListViewDatas(List refreshlistviewdatas) {  // 导航返回时刷新数据
		mBelongDepartmentList = refreshlistviewdatas;
		getData(mBelongDepartmentList);
		setDatas(mPersonDatasList, mDepartmentDatasList);
	}

	
	/**
	 * Top level is a parent id of "0" or empty: the setting root is shown, with the notice icon
	 * only under add permission. Deeper levels hide both.
	 */
	@Override
	protected void refreshUI(AddressPersonBean data) {
		super.refreshUI(data);
		if (data.getParentId().equals("0") || data.getParentId().equals("")) {
			mSettingRootLayout.setVisibility(View.VISIBLE);
			if (permisstionUtils.hasAddPermisstion) {
				mAddressView.getTopbar().getNoticeImageView().setVisibility(View.VISIBLE);
			}
		} else {
			mAddressView.getTopbar().getNoticeImageView().setVisibility(View.GONE);
			mSettingRootLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the current bean from the local database for the tapped id, then asks the
	 * superclass to load it by md5.
	 */
	@Override
	protected void naviOnClick(String id) {
		mAddressDataUtils.setCurrentDepartmentId(id);
		mCurrentDepartmentBean = setAddressPersonBean(mAddressDataUtils.getCurrentDepartmentId());
		mCurrentDepartment = mCurrentDepartmentBean;
		sendLoadOrganMd5(mAddressDataUtils.getCurrentDepartmentId());
	}
	
	/**
	 * Builds a department bean from the local database row; when no row exists, the returned bean
	 * has none of these fields set.
	 */
	private AddressPersonBean setAddressPersonBean(String departmentId) {
		Department mDepartment = DepartmentUtil.getDepartment(departmentId);
		AddressPersonBean data = new AddressPersonBean();
		if (mDepartment != null) {
			data.setDepartmentId(departmentId);
			data.setName(mDepartment.getName());
			data.setParentId(mDepartment.getParentId());
			data.setDepartment(true);
			data.setMd5(mDepartment.getMd5());
			data.setCorpId(mDepartment.getCorpId());
			
		}
		return data;
	}
	
	/**
	 * Displays the first level through getData and setDatas and returns null instead of the list.
	 */
	@Override
	protected List<AddressPersonBean> setFirstNodeData() {
		mBelongDepartmentList = super.setFirstNodeData();
		getData(mBelongDepartmentList);
		setDatas(mPersonDatasList, mDepartmentDatasList);
		return null;
	}
	
	
	/**
	 * Fetches the current level from the superclass, displays it, and returns null.
	 */
	@Override
	protected List<AddressPersonBean> showDepartAndPersonByDeaprtId() {
		if ((mType != MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT || (mType != MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE)) || mIsClick) {
			mBelongDepartmentList = super.showDepartAndPersonByDeaprtId();
			getData(mBelongDepartmentList);
			setDatas(mPersonDatasList, mDepartmentDatasList);
		}
		return null;
	}
	
	@Override
	protected void showPersonInformation(AddressPersonBean data) {
		// Opens the user screen in edit mode, with the permission flags, only under edit or delete
		// permission; otherwise a tap on a person does nothing.
		if (permisstionUtils.hasEditPermisstion || permisstionUtils.hasDeletePersmission) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(AddressOrganizationAddUserFragment.KEY_HasDeletePermisstion, permisstionUtils.hasDeletePersmission);
			bundle.putSerializable(AddressOrganizationAddUserFragment.KEY_HasEditPermisstion, permisstionUtils.hasEditPermisstion);
			bundle.putSerializable(KEY_ADDRESS_DATA, data);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			bundle.putBoolean("isEdit", true);
			bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new AddressOrganizationAddUserFragment<AddressPersonBean>(), bundle);
		}
	}
	
	/**
	 * Routes the split lists to the adapters by mType. Department-choice modes clear the person
	 * list; person mode clears the department list; other modes show both and toggle the
	 * department setting layout.
	 */
	private void setDatas(List<AddressPersonBean> personListviewDatas,ArrayList<AddressPersonBean> departmentListviewDatas2) {
		// Empty list used to clear whichever adapter the mode does not show.
		List<AddressPersonBean> listviewdatas = new ArrayList<AddressPersonBean>();
		if (mType == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT || (mType == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE) ) {
			mPersonAdapter.setDatas(listviewdatas);
			if ((mType == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE) ) {
				mDepartmentAdapter.setIsChoiceDepartment(true);
			}
			if (mIsMultiChoice) {
		       mDepartmentAdapter.setIsMultiChoice(true);
		   } else {
			   if (mNowDepartMentBean != null) {
			       if (mType == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE) {
		    		   // In single choice without the current department, the select flag marks
		    		   // which rows can be chosen: every row true except the "nowAddressData"
		    		   // department.
		    		   for (int i = 0; i < mDepartmentDatasList.size(); i++) {
			    	   		if (mDepartmentDatasList.get(i).getDepartmentId().equals(mNowDepartMentBean.getDepartmentId())) { //设置不能选择当前部门，其他置为可选
			    		 	   mDepartmentDatasList.get(i).setSelect(false);
			 				} else {
								mDepartmentDatasList.get(i).setSelect(true);
							}
			 			}
		            }
			   }
		       mDepartmentAdapter.setIsMultiChoice(false);
		    }
			// At the top level, the home-only option keeps just the department whose id equals the
			// first node's corpId. Example: corpId "C1" and rows [C1, C2] shows only C1; no match
			// shows an empty list.
			if (mHomeOnlyBelongDepartment && (StringUtils.isEmpty(mAddressDataUtils.getCurrentDepartmentId()) || mAddressDataUtils.getCurrentDepartmentId().equals("0"))) { //如果设置了在最高层只显示属于我所在部门这一级 且 当前所在级为首级目录
				List<AddressPersonBean> homeDatas = new ArrayList<AddressPersonBean>();
				for (int i = 0; i < mDepartmentDatasList.size(); i++) {
					if (mDepartmentDatasList.get(i).getDepartmentId().equals(mFirstNodeBean.getCorpId())) {
						homeDatas.add(mDepartmentDatasList.get(i));
						break;
					}
				}
				mDepartmentAdapter.setDatas(homeDatas);
			} else {
				mDepartmentAdapter.setDatas(mDepartmentDatasList);
			}
		} else {
		    if (mType == MessageEnum.manageOrganization.TYPE_CHOICE_PERSON) {
				mPersonAdapter.setDatas(personListviewDatas);
				mDepartmentAdapter.setDatas(listviewdatas);
			} else {
		    	mPersonAdapter.setDatas(personListviewDatas);
				mDepartmentAdapter.setDatas(mDepartmentDatasList);
				if (mType == MessageEnum.manageOrganization.TYPE_ORGANIZATION) {
					if (!mIsSkipToOther) {
						mDepartSettinglayout.setVisibility(View.VISIBLE);
					}
				} else {
					mDepartSettinglayout.setVisibility(View.GONE);
				}
			}
		}

	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Every bottom button sets mIsSkipToOther and opens a child screen with the current
		// department and first node. Add-person uses main_fragment_layout as its container; the
		// others use mFramelayoutId from the arguments, which is 0 when absent.
		if (view == mAddPersonButton) {
			mIsSkipToOther = true;
			Bundle bundle = new Bundle();
			bundle.putSerializable(KEY_ADDRESS_DATA, mCurrentDepartmentBean);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new AddressOrganizationAddUserFragment<AddressPersonBean>(), bundle);
		} else if (view == mAddDepartmentButton) {
			mIsSkipToOther = true;
			Bundle bundle = new Bundle();
			bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
			bundle.putSerializable(KEY_ADDRESS_DATA, mCurrentDepartmentBean);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.cancel));
			FragmentHelper.showFrag(getActivity(), mFramelayoutId, new AddressDepartmentAddFragment(), bundle);
		} else if (view == mDepartmentSettingButton) {
			mIsSkipToOther = true;
			Bundle bundle = new Bundle();
			bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
			bundle.putSerializable(KEY_ADDRESS_DATA, mCurrentDepartmentBean);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.back));
			FragmentHelper.showFrag(getActivity(), mFramelayoutId, new AddressDepartmentSettingFragment(), bundle);
		} else if (view == mPostionSettingButton) {
			mIsSkipToOther = true;
			Bundle bundle = new Bundle();
			bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
			bundle.putSerializable(KEY_ADDRESS_DATA, mCurrentDepartmentBean);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.back));
			FragmentHelper.showFrag(getActivity(), mFramelayoutId, new AddressRoleMangerFragment(), bundle);
		} else if (view == mCorporationSettingButton) {
			mIsSkipToOther = true;
			Bundle bundle = new Bundle();
			bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
			bundle.putSerializable(KEY_ADDRESS_DATA, mCurrentDepartmentBean);
			bundle.putSerializable("firstNodeData", mFirstNodeBean);
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.cancel));
			FragmentHelper.showFrag(getActivity(), mFramelayoutId, new CorporationSettingFragment(), bundle);
		} else if (view == mConfirmButton) {
			// Broadcasts the whole selection list and closes; with nothing selected only a toast
			// is shown.
			if (mAddDepartmentList.size() > 0) {
				BusinessBroadcastUtils.sendBroadcast(getActivity(),MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE.getStringValue(), mAddDepartmentList);
		    	FragmentHelper.popBackFragment(getActivity());
			
			} else {
				ToastUtils.show(getActivity(), "请选择部门!");
			}
		}
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		super.getBroadcastReceiverMessage(type, mode);
		// After a department setting change, the last path button is relabelled, the cached name
		// in the parent's list is updated, and the department is requested again.
		if (type.equals(MessageEnum.manageOrganization.TYPE_SETTING_COMPLETE.getStringValue())) {
			if (mode != null) {
				String departmentId = (String) mode;
				AddressPersonBean data = setAddressPersonBean(departmentId);
				// Last child of the path layout, e.g. three buttons give position 2; that child
				// must be a PathViewButton.
				int postion = mAddressView.getAddress_addview_layout().getChildCount() - 1;
				PathViewButton button = (PathViewButton) mAddressView.getAddress_addview_layout().getChildAt(postion);
				NaviBean item = new NaviBean(data.getDepartmentId(), postion, data.getName());
				mAddressView.mNaviScrollView.changeItem(button, item);
				List<AddressPersonBean> listviewdatas = (List<AddressPersonBean>) mAddressDataUtils.getListviewAlldata().get(data.getParentId());
				if (listviewdatas != null) {
					for (int i = 0; i < listviewdatas.size(); i++) {
						AddressPersonBean itemBean = listviewdatas.get(i);
						if (itemBean.getDepartmentId().equals(data.getDepartmentId())) {
							itemBean.setName(data.getName());
							break;
						}
					}
					// The list was edited in place; it is stored again under the same parent id.
					mAddressDataUtils.getListviewAlldata().put(data.getParentId(), listviewdatas);
				}
				mAddressDataUtils.setCurrentDepartmentId(departmentId);
				requestServerDepartment(data.getDepartmentId(), NOW_LEVEL, data.getCorpId(), data.getMd5());
			}
		} else if (type.equals("local_remove_User_complete") || type.equals(MessageEnum.manageOrganization.TYPE_ADDDEPARTMENT_COMPLETE.getStringValue()) || type.equals(MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE.getStringValue())) {
			if (mode != null) {
				String departmentId = (String) mode;
				AddressPersonBean data = setAddressPersonBean(departmentId);
				requestServerDepartment(data.getDepartmentId(), NOW_LEVEL, data.getCorpId(), data.getMd5());
			}
		} else if (type.equals("local_refresh_add_department")){
			
			if (mode != null) {
				String departmentId = (String) mode;
				AddressPersonBean data = setAddressPersonBean(departmentId);
				requestServerDepartment(data.getDepartmentId(), NOW_LEVEL, data.getCorpId(), data.getMd5());
			}
		} else if (type.equals("local_refresh_delete_Department")) {
			// After a deletion, the navigation entry with the parent's id is removed, the deleted
			// department is dropped from the parent's cached list, and the parent becomes current
			// and is requested.
			if (mode != null) {
				String departmentId = (String) mode;
				AddressPersonBean data = setAddressPersonBean(departmentId);
				mAddressView.mNaviScrollView.removeViewById(data.getParentId());
				List<AddressPersonBean> listviewdatas = (List<AddressPersonBean>) mAddressDataUtils.getListviewAlldata().get(data.getParentId());
				if (listviewdatas != null) {
					List<AddressPersonBean> newlistviewdatas = new ArrayList<AddressPersonBean>();
					for (int i = 0; i < listviewdatas.size(); i++) {
						AddressPersonBean itemBean = listviewdatas.get(i);
						if (!itemBean.getDepartmentId().equals(data.getDepartmentId())) {
							newlistviewdatas.add(itemBean);
						}
					}
					mAddressDataUtils.getListviewAlldata().put(data.getParentId(), newlistviewdatas);
					mAddressDataUtils.setCurrentDepartmentId(data.getParentId());
					requestServerDepartment(data.getParentId(), NOW_LEVEL, data.getCorpId(), data.getMd5());
				}
			}
		}
	}
	
}
