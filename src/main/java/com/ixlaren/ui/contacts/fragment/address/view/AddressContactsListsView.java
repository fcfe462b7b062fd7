/*
 * Builds the contacts browser screen from a top bar, a breadcrumb navigation strip, a department
 * list and a person list. doback takes a department id and a JSON object mapping ids to child
 * lists. It splits the children into departments and people, fills both lists, sets the separator
 * and divider, and then reports the navigation and the refreshed data through the callback. Taps
 * in either list are also forwarded through that callback under string tags, and none of these
 * reports happen until setCallBack is called.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;

import java.util.ArrayList;
import java.util.List;

public class AddressContactsListsView<T> extends LinearLayout {
    /**
     * Filled lazily by getTopBarloddingView the first time it is asked for.
     */
    private View mLodingView;
    /**
     * 最顶端顶部的标题栏
     */
    public AddressTopBar mTopbar;
    /**
     * 显示的是一些用户或者是相关设置人员信息
     */
    private AddressPersonListView mPersonListView;
    /**
     * 所有的ListView 的数据
     */
    private List<AddressPersonBean> mAllDataList;
    /**
     * 显示逻辑
     */
    public NaviScrollView mNaviScrollView;
    /**
     * 一级目录显示一级目录信息
     */
    AddressDepartmentListView mDepartmentView;
    /**
     * 默认选择的是人员，而不是部门
     */
    private boolean mIsSelectUserDepartment = false;
    /**
     * 点击了分组的层级导航
     */
    public static String type_departmentClick = "departmentClick";

    /**
     * Unlike the neighbouring static tags, these two are instance fields, so reading them needs an
     * instance.
     */
    public String type_naviClick = "naviClick";
    public String type_personClick = "personClick";
    /**
     * 刷新数据
     */
    public static String type_refreshdata = "refreshdata";
    /**
     * 添加路径
     */
    public static String type_addPathView = "addPathView";

    public static String TYPE_REFRESH_DEAPARTEMT_PERSON = "refreshDepartmentPerson";
    /**
     * 数据回调传递
     */
    private CallbackInterface mDoback;

    /**
     * Separator between the department and person lists; doback shows it only when both lists have
     * entries, while showFirstLevel always shows it.
     */
    View mSplitDeapartmentView;

    public ListView getListView() {
        return mPersonListView.getListView();
    }

    public AddressContactsListsView(Context context) {
        this(context, null);
    }

    public AddressContactsListsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddressPersonListView getPersonListView() {
        return mPersonListView;
    }

    public AddressDepartmentListView getDepartmentView() {
        return mDepartmentView;
    }

    /**
     * 初始化显示的界面
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_address_view, this, true);
        mTopbar = (AddressTopBar) findViewById(R.id.address_topbar);
        mNaviScrollView = (NaviScrollView) findViewById(R.id.navi_head);
        mPersonListView = (AddressPersonListView) findViewById(R.id.address_pearson_listView);
        mDepartmentView = (AddressDepartmentListView) findViewById(R.id.view_deapartment);
        mSplitDeapartmentView = findViewById(R.id.view_split);
        // Both list views are handed the same empty list instance at start.
        this.mAllDataList = new ArrayList<>();
        mPersonListView.initData(mAllDataList);
        mDepartmentView.initData(mAllDataList);
        //添加通信录的根目录
        NaviBean naviBean = new NaviBean("", getContext().getString(R.string.contact_address));
        mNaviScrollView.addPathView(naviBean);

    }

    public NaviScrollView getmNaviScrollView() {
        return mNaviScrollView;
    }

    /**
     * Asks the top bar to show its loading view first, then keeps the image view so later requests
     * skip this step.
     */
    private void showTitleRightLoadingView() {
        mTopbar.showTitleRightLoadingView();
        mLodingView = mTopbar.getLoading_imageView();
    }

    /**
     * 初始化所有的Listener事件
     *
     * @param l
     */
    public void initListener(OnClickListener l) {
        mTopbar.getRight_btn().setOnClickListener(l);
        mTopbar.getLeft_btn().setOnClickListener(l);
        mTopbar.getAddImageView().setOnClickListener(l);
        mTopbar.getSearchImageView().setOnClickListener(l);
        mTopbar.getNoticeImageView().setOnClickListener(l);
        // Departments and people use separate listeners, so the callback tells them apart by tag.
        mDepartmentView.getListView().setOnItemClickListener(departerItemClickListener);
        mPersonListView.getListView().setOnItemClickListener(listviewItemClickListener);
    }

    /**
     * 显示第一级部门列表
     *
     * @param listviewdatas
     */
    public void showFirstLevel(List<AddressPersonBean> listviewdatas) {
        // A null list throws here. An empty list hides the department view without replacing its
        // old data. The separator is shown either way, and the person list switches to the
        // same-background divider.
        if (listviewdatas.size() > 0) {
            mDepartmentView.setVisibility(VISIBLE);
            mDepartmentView.setListDatas(listviewdatas);

        } else {
            mDepartmentView.setVisibility(GONE);
        }
        mSplitDeapartmentView.setVisibility(VISIBLE);
        mPersonListView.getListView().
                setDivider(getResources().getDrawable(R.drawable.address_samebg_listview_divider_bg));
    }

    /**
     * 设置数据接口
     *
     * @param adapter
     */
    public void setlistViewAdapter(AbstractListViewAdpapter adapter) {
        mPersonListView.setAdapter(adapter);
    }

    public void setdepartmentListViewAdapter(AbstractListViewAdpapter<List<AddressPersonBean>> adapter) {
        mDepartmentView.setAdapter(adapter);
    }

    /**
     * 设置tab是否选择了
     *
     * @param isSelectUserDepartment
     */
    public void setIsSelectUserDepartment(boolean isSelectUserDepartment) {
        // When true, doback keeps only top-level departments (parent id "0"), and at the root it
        // reports that filtered department list instead of every child.
        this.mIsSelectUserDepartment = isSelectUserDepartment;
    }

    /**
     * 返回点击导航列的信息
     *
     * @param name
     * @param id
     * @param listviewAlldata 所有的数据
     */
    public void doback(String name, String id, JSONObject listviewAlldata) {
        // An empty id means the root, which is looked up under key "0"; a null id throws.
        if (id.equals("")) {
            id = "0";
        }
        List<AddressPersonBean> personListviewDatas = new ArrayList<>();
        List<AddressPersonBean> departmentListviewDatas = new ArrayList<>();
        // The value under id must be a List (else this cast throws) holding AddressPersonBean
        // items (else reading them throws). A missing key leaves both lists empty.
        List<AddressPersonBean> mlistviewdatas = (List<AddressPersonBean>) listviewAlldata.get(id);
        if (mlistviewdatas != null) {
            for (int i = 0; i < mlistviewdatas.size(); i++) {
                AddressPersonBean addressPersonBean = mlistviewdatas.get(i);
                // Example with mIsSelectUserDepartment true: children [department A with parent
                // "0", department B with parent "5", person C] give departments [A] and persons
                // [C]; with it false, departments are [A, B].
                if (addressPersonBean.isDepartment()) {
                    if (mIsSelectUserDepartment) {
                        if (addressPersonBean.getParentId().equals("0")) {
                            departmentListviewDatas.add(addressPersonBean);
                        }
                    } else {
                        departmentListviewDatas.add(addressPersonBean);
                    }
                } else {
                    personListviewDatas.add(mlistviewdatas.get(i));
                }
            }
        }
        // At the root in department-selection mode, the refresh callback below receives only the
        // filtered departments rather than the full child list.
        if (mIsSelectUserDepartment & id.equals("0")) {
            mlistviewdatas = departmentListviewDatas;
        }
        if (personListviewDatas != null) {
            mPersonListView.setListDatas(personListviewDatas);
        }
        mDepartmentView.setListDatas(departmentListviewDatas);

        // Scrolls the person list back to its first row after its contents change.
        mPersonListView.getListView().setSelection(0);
        // With both lists non-empty, the separator is shown with the plain divider. Otherwise it
        // is hidden: people alone get the plain divider, departments alone get the same-background
        // one, and with neither the divider drawable stays as it was.
        if (departmentListviewDatas.size() > 0 && personListviewDatas.size() > 0) {
            mSplitDeapartmentView.setVisibility(VISIBLE);
            mPersonListView.getListView().
                    setDivider(getResources().getDrawable(R.drawable.address_listview_divider_bg));
            mPersonListView.getListView().setDividerHeight(1);
        } else {
            mSplitDeapartmentView.setVisibility(GONE);
            if (personListviewDatas.size() > 0) {
                mPersonListView.getListView().
                        setDivider(getResources().getDrawable(R.drawable.address_listview_divider_bg));
            }
            if (departmentListviewDatas.size() > 0) {
                mPersonListView.getListView().
                        setDivider(getResources().getDrawable(R.drawable.address_samebg_listview_divider_bg));
            }
            mPersonListView.getListView().setDividerHeight(1);
        }
        // Nothing is reported without setCallBack. The navigation tag carries the normalized id,
        // so the root arrives as "0"; the refresh tag carries the list chosen above.
        if (mDoback != null) {
            mDoback.onCallback(type_naviClick, id);
            mDoback.onCallback(type_refreshdata, mlistviewdatas);
        }
    }

    public List<AddressPersonBean> getDepartmentListViewAdapterData() {
        return mDepartmentView.<AddressPersonBean>getListDatas();
    }

    /**
     * The one callback goes to the department list, the breadcrumb strip and this view, so all
     * three report through it. Passing null stops this view's own reports.
     */
    public void setCallBack(CallbackInterface deparCallbackInterfacet) {
        if (mDepartmentView != null) {
            mDepartmentView.setOnCallBack(deparCallbackInterfacet);
        }
        mNaviScrollView.setCallBack(deparCallbackInterfacet);
        this.mDoback = deparCallbackInterfacet;
    }


    /**
     * listview的事件监听
     */
    private AdapterView.OnItemClickListener listviewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            if (mDoback != null) {
                // Passes the adapter view and position, so the callback looks up the tapped row
                // itself.
                mDoback.onCallback(type_personClick, parent, position);
            }
        }
    };
    /**
     * listview的事件监听
     */
    private AdapterView.OnItemClickListener departerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            if (mDoback != null) {
                mDoback.onCallback(type_departmentClick, parent, position);
            }
        }
    };

    public AddressTopBar getTopbar() {
        return mTopbar;
    }

    public View getTopBarloddingView() {
        // The loading view is set up on first request and reused after that.
        if (mLodingView == null) {
            showTitleRightLoadingView();
        }
        return mLodingView;
    }

    /**
     * 显示或者隐藏状态View
     */
    public void setShowLoadPermissionStateView(boolean isStateShow, boolean isShowError) {
        mDepartmentView.setShowLoadPermissionStateView(isStateShow, isShowError);
    }

    /**
     * 刷新部门列表目录
     */
    public void refreshDepartment() {
        mDepartmentView.refresh();
    }

    /**
     * 刷新人列表
     */
    public void refreshPersonList() {
        mPersonListView.refresh();
    }

    public LinearLayout getAddress_addview_layout() {
        // Hands out the breadcrumb strip's inner layout field directly.
        return mNaviScrollView.mAddressLayout;
    }

    public View getSplitDeapartmentView() {
        return mSplitDeapartmentView;
    }
}
