/*
 * Shows a drill-down company directory: a breadcrumb bar of path buttons in a horizontal scroll
 * view, a department list held in a header of the person list, and the person list itself.
 * Departments come from the Department table, and colleagues come from a query through the
 * Colleague and DepartmentColleague tables. Each level's rows are cached in listviewAlldata under
 * the parent department id, with "0" for the root. isAlreadyLoadFactoryData must run before
 * getFirstNodeDataFromDataBase, because it fills mDepartmentList. Drilling down goes through
 * refleshtoNext and setNextData. A breadcrumb click trims the path and calls doback, which reads
 * only the cache and then notifies the owner through callbacks.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.listview.NestList;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.AddressListViewAdapter;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter T is used only as a cast target in setOwnDepartment, so that method can take
 * either an AddressPersonBean row or a Department while it climbs the tree.
 */
@SuppressWarnings("rawtypes")
public class AddressContactsListsView<T> extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Breadcrumb entries stored as JSON objects with the keys name, id and position; the root
	 * entry has an empty id. A path-button click finds its entry here and drops every entry after
	 * its position.
	 */
	private List<JSONObject> depatmentList;// 部门的集合

	private LinearLayout address_addview_layout;
	// 顶部导航栏
	private TopNavigationBarView address_topbar;
	// 多级导航栏的横向滚动
	private HorizontalScrollView address_topbar_scrollView;
	// 通讯录的成员列表
	private AddressListView addressListView;
	// 通讯录的部门列表
	private NestList contatcs_address_head_listView;
	// 通讯录的加载页
	private AddressLodingView address_lodingView;
	private View headView;
	private UserInfo userInfo;

	/**
	 * A snapshot of the whole Department table that every tree lookup reads. It must be loaded
	 * before getFirstNodeDataFromDataBase or setNextData runs.
	 */
	private List<Department> mDepartmentList;

	/**
	 * Holds at most one Department: the first one whose parent id is "0", as chosen by the static
	 * getFactoryDepartment.
	 */
	private List<Department> factoryDepartment;
	// 多级路径点击的位置
	private int position = 0;

	/**
	 * Overwritten by each getPersonFromDataBase query; only the beans built from its rows are
	 * kept.
	 */
	private List<Colleague> ColleagueList = new ArrayList<Colleague>();

	public List<Department> getFactoryDepartment() {
		return factoryDepartment;
	}

	public void setFactoryDepartment(List<Department> factoryDepartment) {
		this.factoryDepartment = factoryDepartment;
	}

	public AddressLodingView getAddress_lodingView() {
		return address_lodingView;
	}

	public void setAddress_lodingView(AddressLodingView address_lodingView) {
		this.address_lodingView = address_lodingView;
	}

	// 导航栏的左边点击事件
	private MyImageButton global_top_bar_left_btn;
	// 人员列表
	private List<AddressPersonBean> mylistviewdatas;// listview的数据

	/**
	 * Per-level cache. The key is a department id ("0" for the root), and the value is a
	 * List<AddressPersonBean> with sub-departments first and colleagues after. A level that was
	 * never opened is absent, so doback shows nothing for it.
	 */
	private JSONObject listviewAlldata; // 整个结构缓存数据
	// 人员列表的适配器
	private AddressListViewAdapter<List<AddressPersonBean>> listViewAdapter;
	// 部门列表的适配器
	private AddressListViewAdapter<List<AddressPersonBean>> departmentListViewAdapter;
	/**
	 * Stored by setListViewClick and attached to the person list only when setMyListViewClick
	 * runs, which happens at the end of getFirstNodeDataFromDataBase.
	 */
	private AdapterView.OnItemClickListener onListViewItemClick;

	// 回调函数
	private CallbackInterface doback;
	// 返回到AddressFragment一层的回调
	private CallbackInterface dobackforAddressFragment;

	/**
	 * Receives (parent, position) for taps in the department header list. It is invoked without a
	 * null check, so it must be set before any tap.
	 */
	private CallbackInterface doDepartmentListItemBack;
	//搜索点击的回调
	private CallbackInterface dosearchCallback;

	public AddressContactsListsView(Context context) {
		this(context, null);
	}

	// attrs：xml声明布局时给控件声明的属性集，就是attrs.xml里面配置的属性集，
	// 当使用了style配置的时候，还会影响到attrs的配置的信息。

	public AddressContactsListsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must come first, because initListener attaches to the header list and top bar
		// that initView looks up.
		initView();
		initListener();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.tab_contacts_address_view, this, true);
		address_addview_layout = (LinearLayout) findViewById(R.id.address_addview_layout);
		address_topbar = (TopNavigationBarView) findViewById(R.id.address_topbar);
		global_top_bar_left_btn = address_topbar.getLeft_btn();
		address_addview_layout = (LinearLayout) findViewById(R.id.address_addview_layout);
		address_topbar_scrollView = (HorizontalScrollView) findViewById(R.id.address_topbar_scrollView);
		addressListView = (AddressListView) findViewById(R.id.address_pearson_listView);
		headView = LayoutInflater.from(getContext()).inflate(
				R.layout.tab_address_department_head_listview, null);
		contatcs_address_head_listView = (NestList) headView
				.findViewById(R.id.contatcs_address_head_listView);
		address_lodingView = (AddressLodingView) findViewById(R.id.address_lodingView);

		// Both adapters are built over this same empty list until setListDatas is called on them.
		mylistviewdatas = new ArrayList<AddressPersonBean>();

		listviewAlldata = new JSONObject();
		listViewAdapter = new AddressListViewAdapter<List<AddressPersonBean>>(
				getContext(), mylistviewdatas);

		departmentListViewAdapter = new AddressListViewAdapter<List<AddressPersonBean>>(
				getContext(), mylistviewdatas);
		// The department list sits in a non-selectable header of the person list, so the two
		// scroll as one. The header is added before setAdapter, which older ListView
		// implementations require.
		addressListView.addHeaderView(headView, null, false);
		this.setlistViewAdapter(listViewAdapter);
		contatcs_address_head_listView.setAdapter(departmentListViewAdapter);

		global_top_bar_left_btn.setOnClickListener(this);
        
		depatmentList = new ArrayList<JSONObject>();
		// Seeds the breadcrumb with the root button. Its empty id is what doback maps to cache key
		// "0".
		addPathView("通讯录", "");

	}

	private void initListener() {
		contatcs_address_head_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long arg3) {
						 // The position counts rows inside the department list, not inside the
						 // outer person list.
						 doDepartmentListItemBack.onCallback(parent, position);
					}
				});
		this.address_topbar.getRight_btn().setOnClickListener(this);
	}

	/**
	 * Has an effect only if setListViewClick ran first; otherwise it attaches a null listener.
	 */
	public void setMyListViewClick() {
		this.addressListView.setOnItemClickListener(onListViewItemClick);
	}

	/**
	 * 
	 * @return
	 */
	public boolean isAlreadyLoadFactoryData() {
		// Also refreshes mDepartmentList and factoryDepartment as side effects. Returns true if
		// any department has parent id "0", and false when none does or getAllDepartment returns
		// null.
		boolean isAlreadyLoad = false;
		this.mDepartmentList = DepartmentUtil.getAllDepartment();
		if (mDepartmentList != null) {
			this.factoryDepartment = getFactoryDepartment(mDepartmentList);
			for (int i = 0; i < mDepartmentList.size(); i++) {
				if (mDepartmentList.get(i).getParentId() != null
						&& mDepartmentList.get(i).getParentId().equals("0")) {
					isAlreadyLoad = true;
				}
			}
			return isAlreadyLoad;
		} else {
			return isAlreadyLoad;
		}
	}

	/**
	 * Returns a new list holding only the first department with parent id "0", or an empty list.
	 * The break stops after one match even when there are several top-level departments.
	 */
	public static List<Department> getFactoryDepartment(
			List<Department> mDepartmentList) {
		List<Department> departmentList = new ArrayList<Department>();
		for (int i = 0; i < mDepartmentList.size(); i++) {
			if (mDepartmentList.get(i).getParentId() != null
					&& mDepartmentList.get(i).getParentId().equals("0")) {
				Department department = mDepartmentList.get(i);
				departmentList.add(department);
				break;
			}
		}
		return departmentList;
	}

	/**
	 * 加载一级节点
	 */

	public List<AddressPersonBean> getFirstNodeDataFromDataBase() {
		// Builds the root level from each department with parent id "0". Right after such a
		// department it adds the user's own department when both carry the same non-empty corp id.
		// That extra row carries the user's id as userId, which refleshtoNext checks; other rows
		// carry "".
		List<AddressPersonBean> listviewdatas = new ArrayList<AddressPersonBean>();
		for (int i = 0; i < mDepartmentList.size(); i++) {
			if (mDepartmentList.get(i).getParentId() != null
					&& mDepartmentList.get(i).getParentId().equals("0")) {
				AddressPersonBean addressPerson = setAddressPerson(mDepartmentList
						.get(i).getParentId(), mDepartmentList.get(i)
						.getDepartmentId(), mDepartmentList.get(i).getName(),
						true, mDepartmentList.get(i).getMd5(), mDepartmentList
								.get(i).getCorpId(), "");
				listviewdatas.add(addressPerson);
				if(mDepartmentList.get(i).getCorpId()!=null){
					 // getDepartment also sets userInfo, which refleshtoNext and the
					 // own-department row rely on. It runs once for each top-level department with
					 // a non-null corp id.
					 Department mDepartment = this.getDepartment();
					 if(mDepartment !=null){
						 	if(!StringUtils.isEmpty(mDepartment.getCorpId())){
							 if(!StringUtils.isEmpty(mDepartmentList.get(i).getCorpId())){
								 if(mDepartmentList.get(i).getCorpId().equals(mDepartment.getCorpId())){
										AddressPersonBean ownAddressDepatment = setAddressPerson(mDepartment
												.getParentId(),
												mDepartment
														.getDepartmentId(),
												mDepartment.getName(), true,
												mDepartment.getMd5(), mDepartment
														.getCorpId(), userInfo.getUserId());
										listviewdatas.add(ownAddressDepatment);
									}
							 }
						 }
					 }
				}
			}
		}
		// The root level is always re-cached under "0", replacing any earlier root list. The
		// header is hidden when that list is empty.
		listviewAlldata.put("0", listviewdatas);
		if (listviewdatas.size() > 0) {
			headView.setVisibility(View.VISIBLE);
			departmentListViewAdapter.setListDatas(listviewdatas);
		} else {
			headView.setVisibility(View.GONE);
		}
		this.setMyListViewClick();
		return listviewdatas;
	}
	/**
	 * 获取自己的工厂机构
	 * @return
	 */
	private Department getDepartment(){
		// Finds the user's DepartmentColleague link by user id and then loads that Department;
		// returns null when no link is found.
		userInfo = ColleagueUtil.getUserInfo(getContext());
		Department mDepartment = null;
		DepartmentColleague departmentColleague = DepartmentColleagueUtil.getDepartmentByColleagueId(userInfo.getUserId());
		if(departmentColleague!=null){
			mDepartment = DepartmentUtil.getDepartment(departmentColleague.getDepartmentId());
		}
		return mDepartment;
	}
	

	public List<AddressPersonBean> refleshtoNext(AddressPersonBean data) {
			//判断是否是自己的部门选中
        	if(userInfo != null && data.getUserId().equals(userInfo.getUserId())){
        		 // Taken when the row's userId equals the signed-in user's id, as on the
        		 // own-department row from the root level. It rebuilds the breadcrumb and cache
        		 // for every ancestor before this row's own button is added below.
        		 this.setOwnDepartment((T)data);
        	}
			// 新增新的时候
			this.addPathView(data.getName(), data.getDepartmentId());
			String departmentId = data.getDepartmentId();
			// 判断数据中是否已经加载了下级的数据
			boolean loadAlready = loadAlready(departmentId);
			List<AddressPersonBean> listviewdatas = setNextData(departmentId,
					loadAlready);
			return listviewdatas;
	}

	/**
	 * 设置自己部门或部门的下级数据
	 * @param data
	 */
	private void setOwnDepartment(T data){
		// Reloads the table on every recursive call. It resolves the parent id of data, looking it
		// up by department id when the row has none. It then recurses on that parent Department
		// first, adds the parent's button and caches the parent's children. Recursion stops when
		// no department has that id, e.g. at "0", so buttons are added from the top down.
		this.reLoadDepartmentFromDataBase();
		String parentId = null;
		String departmentId = null;
		if (data instanceof AddressPersonBean) {
			parentId = ( (AddressPersonBean) data).getParentId();
			departmentId = ( (AddressPersonBean) data).getDepartmentId();
		}else if(data instanceof Department){
			parentId = ( (Department) data).getParentId();
		}
		// A Department argument sets no departmentId, so this lookup only helps AddressPersonBean
		// rows.
		if(StringUtils.isEmpty(parentId)){
			for(int i=0;i<mDepartmentList.size();i++){
				if(StringUtils.isEmpty(departmentId)){
				}else{
					if(mDepartmentList.get(i).getDepartmentId().equals(departmentId)){
						parentId = mDepartmentList.get(i).getParentId();
						break;
					}
				}
			}
		}
		// Each ancestor's children are cached under the ancestor's id, so a later breadcrumb click
		// on it can be served by doback.
		for(int i=0;i<mDepartmentList.size();i++){
			if(mDepartmentList.get(i).getDepartmentId().equals(parentId)){
				this.setOwnDepartment((T)mDepartmentList.get(i));
				this.addPathView(mDepartmentList.get(i).getName(), mDepartmentList.get(i).getDepartmentId());
				List<AddressPersonBean> listviewdatas = new ArrayList<AddressPersonBean>();
				List<AddressPersonBean> departmentListviewDatas = getDepartmentFromDataBase(parentId, listviewdatas);
				List<AddressPersonBean> personListviewDatas  = getPersonFromDataBase(parentId, listviewdatas);
				//返回其中两个集合添加组成新的一个
				listviewdatas.addAll(departmentListviewDatas);
				listviewdatas.addAll(personListviewDatas);
				listviewAlldata.put(parentId, listviewdatas);
			}
		}
		
	}
	/**
	 * Shows the level under departmentId. When isloadAlready is false it loads and caches the
	 * level from the database; otherwise it splits the cached list by isDepartment. Persons go to
	 * the main list, which jumps back to row 0, and departments go to the header list. Returns the
	 * combined cached list.
	 */
	public List<AddressPersonBean> setNextData(String departmentId,
			Boolean isloadAlready) {
		List<AddressPersonBean> listviewdatas = null;
		List<AddressPersonBean> departmentListviewDatas = null;
		List<AddressPersonBean> personListviewDatas;
		if (!isloadAlready) {
			// 从数据库中加载
			listviewdatas = new ArrayList<AddressPersonBean>();
			departmentListviewDatas = getDepartmentFromDataBase(departmentId,
					listviewdatas);
			personListviewDatas = getPersonFromDataBase(departmentId,
					listviewdatas);
			//返回其中两个集合添加组成新的一个
			listviewdatas.addAll(departmentListviewDatas);
			listviewdatas.addAll(personListviewDatas);
			listviewAlldata.put(departmentId, listviewdatas);

		} else { // 从内存中取
			listviewdatas = (List<AddressPersonBean>) listviewAlldata
					.get(departmentId);
			departmentListviewDatas = new ArrayList<AddressPersonBean>();
			personListviewDatas = new ArrayList<AddressPersonBean>();
			// 筛分部门列表和人员列表
			for (int i = 0; i < listviewdatas.size(); i++) {
				if (listviewdatas.get(i).isDepartment()) {
					departmentListviewDatas.add(listviewdatas.get(i));
				} else {
					personListviewDatas.add(listviewdatas.get(i));
				}
			}
		}

		// Re-reads the cache so both branches return the stored list object.
		listviewdatas = (List<AddressPersonBean>) listviewAlldata
				.get(departmentId);
		if (personListviewDatas != null) {
			listViewAdapter.setListDatas(personListviewDatas);
			addressListView.setSelection(0);
		}
		departmentListViewAdapter.setListDatas(departmentListviewDatas);

		// Margins are raw pixel values. With no sub-departments the bottom gap is dropped.
		if (departmentListviewDatas.size() <= 0) {
			this.setHeadviewMagin(16, 0);
		} else {
			this.setHeadviewMagin(16, 16);
		} 
		return listviewdatas;
	}
	
	private void setHeadviewMagin(int top,int bottom){
		// Requires the header list's parent to be a LinearLayout, because its params are cast to
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams  param =(LinearLayout.LayoutParams)contatcs_address_head_listView.getLayoutParams();
		param.topMargin= top;
		param.bottomMargin=bottom;
		contatcs_address_head_listView.setLayoutParams(param);
	}

	/**
	 * 从生成数据库获取人员信息
	 * 
	 * @param departmentId
	 * @return
	 */
	public List<AddressPersonBean> getPersonFromDataBase(String departmentId,
			List<AddressPersonBean> listviewdatas) {
		AddressPersonBean person;
		List<AddressPersonBean> listviewdatas1 = new ArrayList<AddressPersonBean>();

		// Queries Colleague rows through the DepartmentColleague table, passing the "userId" and
		// "departmentId" column names and the id. Each result becomes a non-department row that
		// keeps this departmentId and the colleague's userId.
		ColleagueList = DbUtil.queryDataThroughTwoTable(Colleague.class,
				DbTableUtil.getTableName(Colleague.class),
				DbTableUtil.getTableName(DepartmentColleague.class), "userId",
				"departmentId", departmentId);
		for (int i = 0; i < ColleagueList.size(); i++) {
			person = setAddressPerson("", departmentId,
					ColleagueList.get(i).getName(), false,
					ColleagueList.get(i).getMd5(), "",
					ColleagueList.get(i).getUserId());
			listviewdatas1.add(person);

		}
		return listviewdatas1;
	}

	/**
	 * 从生成数据库获取部门信息
	 * 
	 * @param departmentId
	 * @return
	 */
	public List<AddressPersonBean> getDepartmentFromDataBase(
			String departmentId, List<AddressPersonBean> listviewdatas) {
		AddressPersonBean person;
		List<AddressPersonBean> listviewdatas1 = new ArrayList<AddressPersonBean>();

		// Takes direct children only: a department is included when its parent id equals
		// departmentId. Each child keeps its own id and is marked as a department.
		for (int i = 0; i < mDepartmentList.size(); i++) {
			if (mDepartmentList.get(i).getParentId().equals(departmentId)) {
				person = setAddressPerson(mDepartmentList.get(i)
						.getParentId(), mDepartmentList.get(i)
						.getDepartmentId(), mDepartmentList.get(i).getName(),
						true, mDepartmentList.get(i).getMd5(), mDepartmentList
								.get(i).getCorpId(), "");
				listviewdatas1.add(person);
			}
		}
		return listviewdatas1;
	}

	/**
	 * 加载过的部门的缓存
	 * 
	 * @param departmentId
	 *            :
	 */
	private boolean loadAlready(String departmentId) {
		// True when the cache is non-empty and has an entry for departmentId. With an empty cache
		// the loop body never runs, so the result is false.
		for (int i = 0; i < listviewAlldata.size(); i++) {
			if (listviewAlldata.get(departmentId) != null) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 返回中是否存在此部门的下级
	 * 
	 * @param departmentId
	 * @return
	 */
	public boolean isAlreadyLoadDepartment(String departmentId) {
		// True when at least one department in the snapshot has departmentId as its parent, i.e.
		// the department has sub-departments.
		for (int i = 0; i < mDepartmentList.size(); i++) {
			if (mDepartmentList.get(i).getParentId().equals(departmentId)) {
				return true;
			}

		}
		return false;
	}
	/**
	 * Matches entries by id. On a match it overwrites the stored position with the current button
	 * count, and the caller then skips adding a duplicate entry.
	 */
	private boolean isExist(JSONObject obj) {
		boolean isExist = false;
		for (int i = 0; i < depatmentList.size(); i++) {
			if (depatmentList.get(i).get("id").equals(obj.get("id"))) {
				depatmentList.get(i).put("position", position);
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	public void reLoadDepartmentFromDataBase(){
		mDepartmentList = DepartmentUtil.getAllDepartment();
	}

	public void setlistViewAdapter(BaseAdapter adapter) {
		addressListView.setAdapter(adapter);
	}

	/**
	 * 往前点击过的导航栏可以点击直接变到那个地方
	 */

	private void addPathView(final String structname, final String id) {
		// Adds a breadcrumb button for one level and records its entry. The position field, which
		// counts the buttons added so far, is stored with the entry and then incremented.
		final PathViewButton button = new PathViewButton(getContext());
		button.setText(structname);
		final JSONObject obj = new JSONObject();
		obj.put("name", structname);
		obj.put("id", id);
		obj.put("position", position);

      	// The root (empty id) is always appended, but other ids are appended only once. A button
      	// is added in either case.
      	if (id.equals("")) {
			depatmentList.add(obj);
		} else {
			if (!isExist(obj)) {
				depatmentList.add(obj);
			}

		}
      	
		// Every earlier child is cast to PathViewButton, dimmed to the up-level color and shown
		// with its arrow; the new button takes the current color.
		if (address_addview_layout.getChildCount() > 0) {
			for (int i = 0; i < address_addview_layout.getChildCount(); i++) {
				PathViewButton itembutton = (PathViewButton) address_addview_layout
						.getChildAt(i);
				itembutton.setTextColor(getResources().getColor(
						R.color.tab_contact_path_uplevel));
				itembutton.setArrowVisibility(View.VISIBLE);
			}
		}

		button.setTextColor(getResources().getColor(
				R.color.tab_contact_path_current));

		address_addview_layout.addView(button);

		position++;
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = 0;
				// Finds the tapped entry by text, taking the first entry with that name, and reads
				// its stored position; the root's empty id forces 0. Example: with root, A and B
				// shown, tapping A gives position 1.
				for (int i = 0; i < depatmentList.size(); i++) {
					JSONObject depatment = depatmentList.get(i);
					if (depatment.get("name").equals(button.getText())) {
						// 删除除当前位置前面的有箭头的textview
						position = (Integer) depatment.get("position");

						String id = (String) depatment.get("id");
						if (id.equals("")) {
							position = 0;
						}
						if (position == 0) {
							button.setTextColor(getResources().getColor(
									R.color.tab_contact_path_uplevel));
						} else {
							button.setTextColor(getResources().getColor(
									R.color.tab_contact_path_current));
						}
						button.setArrowVisibility(View.GONE);

						doback("" + button.getText(), (String) depatment
								.get("id"));
						break;
					}
				}
				// Removes every button after the tapped one, stepping the index back because later
				// children shift down. In the example B at index 2 goes, and the count field drops
				// from 3 to 2; it never drops below 1.
				for (int i = position + 1; i < address_addview_layout
						.getChildCount(); i++) {
					address_addview_layout.removeViewAt(i);
					if (AddressContactsListsView.this.position > 1) {
						AddressContactsListsView.this.position--;
					}
					i--;
				}
				// Drops the entries after the same position so depatmentList stays in step with
				// the buttons.
				for (int i = position + 1; i < depatmentList.size(); i++) {
					depatmentList.remove(i);
					i--;
				}
			}
		});
		// Keeps the newest button in view.
		scrollToEnd();
	}

	public void doback(String name, String id) {
		// The root breadcrumb carries an empty id, but the root level is cached under "0".
		if (id.equals("")) {
			id = "0";
		}
		List<AddressPersonBean> personListviewDatas = new ArrayList<AddressPersonBean>();
		List<AddressPersonBean> departmentListviewDatas = new ArrayList<AddressPersonBean>();
		// Reads only the cache, so a level missing from it shows empty lists and passes null to
		// the doback callback.
		List<AddressPersonBean> mlistviewdatas = (List<AddressPersonBean>) listviewAlldata
				.get(id);
		if (mlistviewdatas != null) {
			for (int i = 0; i < mlistviewdatas.size(); i++) {
				if (mlistviewdatas.get(i).isDepartment()) {
					departmentListviewDatas.add(mlistviewdatas.get(i));
				} else {
					personListviewDatas.add(mlistviewdatas.get(i));
				}
			}
		}

		if (personListviewDatas != null) {
			listViewAdapter.setListDatas(personListviewDatas);
			addressListView.setSelection(0);
		}
		departmentListViewAdapter.setListDatas(departmentListviewDatas);

		if (departmentListviewDatas.size() <= 0) {
			this.setHeadviewMagin(16, 0);
		} else {
			this.setHeadviewMagin(16, 16);
		} 
 
		// The owner first receives the full cached list (or null), then dobackforAddressFragment
		// receives the normalized id. Either callback may be unset.
		if (doback != null) {
			doback.onCallback(mlistviewdatas);
		}
		if (dobackforAddressFragment != null) {
			dobackforAddressFragment.onCallback(id);
		}
	}

	public AddressPersonBean setAddressPerson(String parentId,
			String DepartmentId, String Name, boolean isDepartment, String Md5,
			String corpId, String userId) {
		AddressPersonBean person = new AddressPersonBean();
		person.setParentId(parentId);
		person.setDepartmentId(DepartmentId);
		person.setName(Name);
		person.setDepartment(isDepartment);
		person.setMd5(Md5);
		person.setCorpId(corpId);
		person.setUserId(userId);
		return person;
	}

	/**
	 * Reloads the table and compares md5 with the stored value of the last department carrying
	 * that id. Returns true only when they are equal; returns false when they differ or no
	 * department matches.
	 */
	public boolean checkMd5Changed(String md5, String departmentId) {
		this.reLoadDepartmentFromDataBase();
		String oldMd5 = null;
		for (int i = 0; i < mDepartmentList.size(); i++) {
			if (mDepartmentList.get(i).getDepartmentId().equals(departmentId)) {
				oldMd5 = mDepartmentList.get(i).getMd5();
			}
		}
		if (oldMd5 != null) {
			if (md5.equals(oldMd5)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private void scrollToEnd() {
		// The scroll is posted to a Handler and sleeps 10 ms, so it runs after the current call
		// returns. The offset is the path width minus the viewport width, clamped at 0: a 900 px
		// path in a 600 px viewport scrolls to 300.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10);
					int left = address_addview_layout.getMeasuredWidth()
							- address_topbar_scrollView.getWidth();
					if (left < 0) {
						left = 0;
					}
					address_topbar_scrollView.scrollTo(left, 0);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
  
	@Override
	public void onClick(View v) {
		// Only the right (search) button is handled, with a null argument. The left button is also
		// registered to this listener but does nothing here.
		if(v==address_topbar.getRight_btn()){
			 dosearchCallback.onCallback(null);
		}
	}

	public void setDosearchCallback(CallbackInterface dosearchCallback) {
		this.dosearchCallback = dosearchCallback;
	}

	public void setDoDepartmentListItemBack(CallbackInterface doDepartmentListItemBack) {
		this.doDepartmentListItemBack = doDepartmentListItemBack;
	}
	public void setDoBackCallback(CallbackInterface callback) {
		this.doback = callback;
	}
	public void setDobackforAddressFragment(CallbackInterface dobackforAddressFragment) {
		this.dobackforAddressFragment = dobackforAddressFragment;
	}
	public TopNavigationBarView getAddress_topbar() {
		return address_topbar;
	}

	public void setAddress_topbar(TopNavigationBarView address_topbar) {
		this.address_topbar = address_topbar;
	}

	public void setListViewClick(AdapterView.OnItemClickListener listviewItemClick) {
		this.onListViewItemClick = listviewItemClick;
	}

	public MyImageButton getGlobal_top_bar_left_btn() {
		return global_top_bar_left_btn;
	}

	public void setGlobal_top_bar_left_btn(
			MyImageButton global_top_bar_left_btn) {
		this.global_top_bar_left_btn = global_top_bar_left_btn;
	}

	public AddressListView getAddress_listView() {
		return addressListView;
	}

	public void setAddress_listView(AddressListView address_listView) {
		this.addressListView = address_listView;
	}

}
