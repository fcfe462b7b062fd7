/*
 * Shows a drill-down list of corporations and their users, with a path bar of navigation buttons
 * above it. It starts from the login entrance list, requests corporation pages and user pages over
 * HTTP, and receives the replies as "socialCorp" and "socialUser" broadcasts. Each fetched list is
 * cached in mFactoryAlldata under the key of its path button, so tapping a button shows its list
 * again without a new request. The start, end and total index fields are shared by item taps, the
 * pull-up callback and both reply handlers, and together they drive paging. Tapping a user opens
 * their detail page, and a long press can open the add-friend screen.
 */
package com.ixlaren.ui.contacts.fragment.friendlyfactory;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.receive.addressList.listuser.ReceivePersonData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.ui.contacts.fragment.friend.FriendAddValidateFragement;
import com.ixlaren.ui.contacts.fragment.friendlyfactory.presenter.FriendlyFactoryPresenter;
import com.ixlaren.ui.contacts.fragment.friendlyfactory.view.FriendlyFactoryListview;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.HttpMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @fileName: FriendlyFactoryFragment.java
 * @Descrption: 友邑厂商页面
 */
public class FriendlyFactoryFragment extends MyBaseFragment implements View.OnClickListener {
    FriendlyFactoryPresenter mPresenter;
    /**
     * Corp id of the top-level entrance now chosen. It is the first argument of both queries and
     * the cache key for corporation pages.
     */
    private String mSelectRootCorpId = "";
    /**
     * Used as a map from a path key (the root "0" or a corp id) to the ArrayList of rows shown
     * under that button. The path-bar callback casts the values back to ArrayList, which holds
     * because every list stored here is built as an ArrayList.
     */
    private JSONObject mFactoryAlldata;
    private List<Entrance> mLoginEntranceList;

    protected FriendlyFactoryListview mFactoryListview;
    private String mBackButtonDesc;
    protected ArrayList<AddressPersonBean> mFactoryList;
    /**
     * Corp id and label of the corporation whose users were last requested. The "socialUser" reply
     * uses them to cache the page and to add the path button.
     */
    private String mParentFactroyId;
    private boolean mIsConnectOk;
    private ProgressHUD mProgressHUD;
    private String mCurruntAddButtonName;

    protected ChatBaseDialog mDialogReq;


    /**
     * Page size: each request asks for this many rows, and the end index grows by it.
     */
    private final int mPlusNum = 20;
    /**
     * Index one past the last row requested. While paging goes on it stays equal to start + 20,
     * e.g. start 20, end 40.
     */
    private int mCurrentPageIndexEnd = 20;

    private int mCurrentPageIndexStart = 0;
    /**
     * Number of rows received so far (start index plus the size of the last reply). A value of 0
     * or a value equal to the end index lets loadMore request another page.
     */
    int mPageTotal = 0;

    String mCurrentType = "";
    private AddressPersonBean mCurrentDepartmentBean = new AddressPersonBean();

    /**
     * Builds the custom list view and keeps it in mFactoryListview. Every other method reaches its
     * widgets through that field, so they depend on this having run first.
     */
    @Override
    protected View getRootView() {
        mFactoryListview = new FriendlyFactoryListview(getActivity());
        return mFactoryListview;
    }

    /**
     * The view is set up with the back label first. initData then adds the root path button and
     * fills the list, and the listeners are attached last.
     */
    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        mFactoryListview.init(mBackButtonDesc);
    }

    @Override
    public void initData() {
        mPresenter = new FriendlyFactoryPresenter();
        mFactoryAlldata = new JSONObject();
        mLoginEntranceList = LoginFactoryData.loginEntranceList;
        // The root button is keyed "0", and its list is cached under "0" below, so the path bar
        // has exactly one button at this point.
        addPath(getString(R.string.friend_factory), "0");//go back the main of部门(按钮路径/导航)
        if (mLoginEntranceList != null) {
            List<AddressPersonBean> list = setData(mLoginEntranceList);
            mFactoryAlldata.put("0", list);//首次进来设置最大的数据
            // With a single entrance the list step is skipped and its users are opened directly.
            // Because the path size is 1, showItemDatas adds that entrance's button and queries
            // its corporation list. With zero entrances nothing is shown.
            if (mLoginEntranceList.size() == 1) {
                mSelectRootCorpId = mLoginEntranceList.get(0).getCorpId();
                mCurrentDepartmentBean = new AddressPersonBean();//默认执行第一个菜单底下的数据，避免空数据
                mCurrentDepartmentBean.setCorpId(mLoginEntranceList.get(0).getCorpId());
                mCurrentDepartmentBean.setName(mLoginEntranceList.get(0).getName());
                showItemDatas(mCurrentDepartmentBean);
            } else if (mLoginEntranceList.size() > 1) {
                mFactoryListview.setDatas(list);//appreance the factory List
            }
        }
    }

    /**
     * @param data [设置厂商添加进mFactoryList中等待展示]
     */
    private List<AddressPersonBean> setData(List<Entrance> data) {
        List<AddressPersonBean> factoryList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i).getName();
            String corpId = data.get(i).getCorpId();
            AddressPersonBean mData = setAddressPerson(null, null, name, true, null, corpId, null);
            factoryList.add(mData);
        }
        return factoryList;
    }

    /**
     * @param data [设置用户数据在mList中显示]
     */
    private List<AddressPersonBean> setUserData(List<ReceivePersonData> data) {
        List<AddressPersonBean> factoryList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i).getName();
            String userId = data.get(i).getUserId();
            String Email = data.get(i).getEmail();

            AddressPersonBean mData = setAddressPerson(null, null, name, false, null, null, userId);
            mData.setEmail(Email);
            factoryList.add(mData);
        }
        return factoryList;
    }

    /**
     * @param parentId     [父部门id]
     * @param DepartmentId [部门id]
     * @param Name         [名称]
     * @param isDepartment [是否是部门node folder]
     * @param Md5          [签名]
     * @param corpId       [公司id]
     * @param userId       [用户id]
     * @Description: <设置通讯录数据集.>
     */
    public AddressPersonBean setAddressPerson(String parentId, String DepartmentId, String Name, boolean isDepartment,
                                              String Md5, String corpId, String userId) {
        AddressPersonBean mAddressPersonBean = new AddressPersonBean();
        mAddressPersonBean.setParentId(parentId);
        mAddressPersonBean.setDepartmentId(DepartmentId);
        mAddressPersonBean.setName(Name);
        mAddressPersonBean.setDepartment(isDepartment);
        mAddressPersonBean.setMd5(Md5);
        mAddressPersonBean.setCorpId(corpId);
        mAddressPersonBean.setUserId(userId);
        return mAddressPersonBean;
    }

    @Override
    public void initListener() {
        mFactoryListview.initListener(this);
        mFactoryListview.getMenuListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AddressPersonBean mAddressPersonBean = (AddressPersonBean) parent
                        .getAdapter().getItem(position);
                // A row with a corp id starts a fresh listing, so paging goes back to start 0, end
                // 20 and total 0 before the request.
                if (mAddressPersonBean.getCorpId() != null) {
                    mCurrentPageIndexEnd = mPlusNum;
                    mCurrentPageIndexStart = 0;// 当前页索引开始,每次点击部门按钮都让此值为0，
                    mPageTotal = 0;
                }
                // While only the root button exists, the tapped entrance becomes the root corp
                // that all later queries are scoped to.
                if (mFactoryListview.getmAddPathView().getSize() == 1) {
                    mSelectRootCorpId = mAddressPersonBean.getCorpId();
                }
                showItemDatas(mAddressPersonBean);
            }
        });

        mFactoryListview.getmAddPathView().setCallBack(new CallbackInterface() {

            @Override
            public void onCallback(Object... obj) {
                String id = (String) obj[0];
                String name = (String) obj[1];
                String corpId = (String) obj[2];
                // Sets the total to one less than the end index, e.g. end 40 gives 39. That is
                // neither 0 nor equal to the end, so a pull-up on a list restored from the path
                // bar shows the no-data toast instead of requesting more.
                mPageTotal = mCurrentPageIndexEnd - 1;
                if (mFactoryListview.getmAddPathView().getSize() == 1) {
                    mSelectRootCorpId = corpId;
                }
                // A button whose label equals the contact-person string leaves this screen
                // altogether.
                if (name.equals(getString(R.string.contact_person))) {
                    FragmentHelper.popBackFragment(getActivity());
                }
                // Restores the cached list for the tapped button. If nothing was cached under that
                // key, the list on screen is left unchanged.
                mFactoryList = (ArrayList<AddressPersonBean>) mFactoryAlldata.get(corpId);
                if (mFactoryList != null) {
                    mFactoryListview.setmFactoryList(mFactoryList);
                    mFactoryListview.setDatas(mFactoryList);
                }
            }
        });
        mFactoryListview.getMenuListView().getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final AddressPersonBean mAddressPersonBean = mFactoryListview.getDatas().get(position);
                // The add-friend dialog is offered for user rows, or for any row while checkboxes
                // are shown. Returning true consumes the long press either way.
                if (mFactoryListview.getIsShowCheckBox() || !mAddressPersonBean.isDepartment()) {
                    mDialogReq = new ChatBaseDialog(getActivity(),true,true);
                    mDialogReq.setTitleVisible(View.VISIBLE);
                    mDialogReq.setBodyText(getString(R.string.issure_addfriend));
                    mDialogReq.setTitle(getString(R.string.notice));
                    mDialogReq.setOKVisible(View.VISIBLE);
                    mDialogReq.setCancelVisible(View.VISIBLE);
                    mDialogReq.setOKListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            addFriends(mAddressPersonBean.getUserId(),mAddressPersonBean.getName());
                        }
                    });
                    mDialogReq.show();
                }
                return true;
            }
        });



        mFactoryListview.setOnPullCallBack(new CallbackInterface() {

            @Override
            public void onCallback(Object... objects) {
                // Only a "pullUp" type loads more; any other pull type is ignored here.
                mCurrentType = (String) objects[0];
                if (mCurrentType.equals("pullUp")) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // Trace: the first page returns 20 rows, so the total is 0 + 20 = 20, which equals the end
        // of 20, so start becomes 20, end becomes 40 and a request is sent. If that page returns 5
        // rows, the total is 25, which is not 40, so the toast is shown. A total of 0 also lets a
        // request go out.
        if (mPageTotal == 0 || mPageTotal == mCurrentPageIndexEnd) {
            mCurrentPageIndexStart = mCurrentPageIndexEnd;
            mCurrentPageIndexEnd = mCurrentPageIndexEnd + mPlusNum;
            // More than two path buttons means a corporation's users are listed, so the next user
            // page of mCurrentDepartmentBean is asked for. Otherwise the next corporation page of
            // the root corp is requested.
            if (mFactoryListview.getmAddPathView().getSize() > 2) {
                HttpMessageUtil.sendHttpQueryFriendlyFactoryUser(getActivity(), mSelectRootCorpId, mCurrentDepartmentBean.getCorpId(), mCurrentPageIndexStart, mPlusNum);
            } else {
                HttpMessageUtil.sendHttpQueryFriendlyFactoryList(getActivity(), mSelectRootCorpId, mCurrentPageIndexStart, mPlusNum);
            }

        } else {
            ToastUtils.show(getContext(), getString(R.string.pull_to_load_nodata));
        }
    }

    /**
     * @param structname [设置添加nav按钮]
     * @param tag [导航按钮对应的数据键]
     */
    private void addPath(String structname, String tag) {
        NaviBean naviBean = new NaviBean(tag, structname);
        mFactoryListview.getmAddPathView().addPathView(naviBean);
    }

    @Override
    public void getBroadcastReceiverMessage(String key, Object object) {
        // 网络获取返回后接收的数据
        if (key.equals("socialCorp")) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }

            if (object != null) {
                BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) object;
                JSONObject data = (JSONObject) mBaseReceiveMode.getData();
                // A reply without a "list" array is dropped without updating the list or the
                // paging.
                JSONArray list = data.getJSONArray("list");
                if (list != null) {
                    List<Entrance> mList = new ArrayList<Entrance>();
                    for (int i = 0; i < list.size(); i++) {

                        JSONObject jsonobj2 = (JSONObject) list.get(i);
                        Entrance mEntrance = null;
                        if (jsonobj2 != null) {
                            mEntrance = JSON.toJavaObject(jsonobj2, Entrance.class);

                        }
                        mList.add(mEntrance);
                    }

                    // The total is recorded before the rows are merged; loadMore compares it with
                    // the end index.
                    mPageTotal = mCurrentPageIndexStart + mList.size();
                    List<AddressPersonBean> mList_1 = setData(mList);
                    List<AddressPersonBean> serverData = new ArrayList<AddressPersonBean>();

                    // The first page replaces what is shown, and later pages are appended to the
                    // rows currently displayed.
                    if (mCurrentPageIndexStart == 0) {
                        serverData.addAll(mList_1);
                    } else {
                        serverData = mFactoryListview.getDatas();
                        serverData.addAll(mList_1);
                    }
                    if (serverData.size() == 0) {
                        mFactoryListview.getMenuListView().setEmptyMsg(getString(R.string.list_nodata));
                    }

                    // Corporation pages are cached under the root corp id, so they come back when
                    // that root's path button is tapped.
                    if (mLoginEntranceList != null) {
                        mFactoryAlldata.put(mSelectRootCorpId, serverData);
                    }
                    mFactoryListview.setDatas(serverData);
                    refreshList(true, true);
                }
            }
        }else if (key.equals("socialUser")) {
            if (object != null) {
                BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) object;
                JSONObject data = (JSONObject) mBaseReceiveMode.getData();
                JSONArray list = data.getJSONArray("list");
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                List<ReceivePersonData> mList = new ArrayList<ReceivePersonData>();//user list
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonobj2 = (JSONObject) list.get(i);
                        ReceivePersonData mReceivePersonData = JSON.toJavaObject(jsonobj2, ReceivePersonData.class);
                        mList.add(mReceivePersonData);
                    }

                    mPageTotal = mCurrentPageIndexStart + mList.size();

                    List<AddressPersonBean> serverData = new ArrayList<AddressPersonBean>();
                    List<AddressPersonBean> list_show = setUserData(mList);

                    if (mCurrentPageIndexStart == 0) {
                        serverData.addAll(list_show);
                    } else {
                        serverData = mFactoryListview.getDatas();
                        serverData.addAll(list_show);
                    }
                    if (serverData.size() == 0) {
                        mFactoryListview.getMenuListView().setEmptyMsg(getString(R.string.list_nodata));
                    }
                    mFactoryListview.setDatas(serverData);

                    // User pages are cached under the corp id saved when the request was sent.
                    mFactoryAlldata.put(mParentFactroyId, serverData);
                    // The path button is added only for the first page, so loading further pages
                    // does not add duplicate buttons.
                    if (mCurrentPageIndexStart == 0) {
                        addPath(mCurruntAddButtonName,mParentFactroyId);//add the button of factory to navi
                    }
                    refreshList(true, true);

                }
            }
        }
    }

    public void refreshList(boolean isDatas, boolean isFactory) {

    }

    @Override
    public void onClick(View v) {
        /* 回退按钮 */
        if (v == mFactoryListview.getTopbar().getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }
    }

    /**
     * 根据是部门或者联系人显示数据
     *
     * @param bean
     */
    protected void showItemDatas(AddressPersonBean bean) {
        // Allows only pull-from-end, which is the gesture the pull callback turns into loadMore.
        mFactoryListview.getMenuListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Shows a message when there is no connection (the true argument). The result only gates
        // the user query below; the first-level corporation query is sent regardless.
        mIsConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
        if (bean.getCorpId() != null) {
            mCurrentDepartmentBean = bean;
            int size = mFactoryListview.getmAddPathView().getSize();
            // With just the root button present, the tapped entrance gets its own button at once
            // and its corporation list is requested. Deeper levels get their button only when the
            // user reply arrives.
            if (size == 1) {
                addPath(bean.getName(), bean.getCorpId());
                mProgressHUD = ProgressHUD.show(getActivity(), getString(R.string.loading), false, true, null, null);
                HttpMessageUtil.sendHttpQueryFriendlyFactoryList(getActivity(), bean.getCorpId(), mCurrentPageIndexStart, mPlusNum);
            } else if(mIsConnectOk) {
                mProgressHUD = ProgressHUD.show(getActivity(), getString(R.string.loading), false, true, null, null);
                // The start index, reset by the item-click listener for rows with a corp id, makes
                // this the first page. The id and name are stored for the reply handler.
                HttpMessageUtil.sendHttpQueryFriendlyFactoryUser(getActivity(), mSelectRootCorpId, bean.getCorpId(), mCurrentPageIndexStart, mPlusNum);
                mParentFactroyId = bean.getCorpId();
                mCurruntAddButtonName = bean.getName();
            }
        } else {
            // Rows without a corp id that are not folders are users and open the detail page.
            // Folder rows without a corp id do nothing.
            if (!bean.isDepartment()) {
                toPersonPage(bean);// a person item opens its detail page
            }
        }


    }

    /**
     * 查看用户详情
     */
    public void toPersonPage(AddressPersonBean data) {
        // Ignores taps that come too quickly after a previous one, so the detail page is not
        // pushed twice.
        if (!CommonUtils.isFastDoubleClick()) {
            Bundle bundle = new Bundle();
            // The relation defaults to 0 when no local relation record exists for this user.
            int relation = 0;
            RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(data.getUserId());
            if (relationColleague != null) {
                relation = relationColleague.getRelation();
            }
            bundle.putInt("relation", relation);
            bundle.putString("userId", data.getUserId());
            bundle.putString("backDesc", getResources().getString(R.string.contatcs_friendlycompany));
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
        }
    }
    /**
     * 单击联系人跳转到 添加好友验证界面
     * @param userId 申请人id
     */
    private void addFriends(String userId,String name) {
        // Passes the user's id and name to the validation screen, and sets its back-button label
        // to the contact card string.
        Bundle bundle = new Bundle();
        bundle.putString("userId",userId);
        bundle.putString("name",name);
        bundle.putString(TopNavigationBarView.bound_String_backDesc, getString(R.string.contact_person_card));
        FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,new FriendAddValidateFragement(),bundle);
    }


}
