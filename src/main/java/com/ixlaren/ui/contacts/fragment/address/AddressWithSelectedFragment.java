/*
 * Lets the user pick chat members, departments or both from the address tree hosted by AddChatAct,
 * with the mode taken from the fragment's "type" argument. Each time the tree is loaded or
 * navigated, the current node's rows become mAllPersonDataList. getData splits them into
 * departments at index 0 and persons at index 1. Persons feed mSelectViewAdapter, and departments
 * feed mDepartmentAdapter only in GET_DEPARTMENT and GET_USERS_AND_DEPARTMENT modes. Selection
 * itself lives in the parent activity: its user list, its member grid and its presenter's
 * department map. The fragment re-marks each row's isSelect from those after every reload.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.activity.RefreshList;
import com.ixlaren.ui.contacts.fragment.address.addressaddchat.AddChatTypeUtils;
import com.ixlaren.ui.contacts.adapter.AddressWithSelectedAdapter;
import com.ixlaren.ui.contacts.fragment.AddressFragment;
import com.ixlaren.ui.contacts.fragment.address.addressselect.AddressSelectedPresenter;
import com.ixlaren.ui.contacts.fragment.address.view.AddressContactsListsView;
import com.ixlaren.ui.contacts.fragment.address.view.adapter.DepartmentSelectAdapter;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddressWithSelectedFragment extends AddressFragment implements
        RefreshList {

    /**
     * Set in initData by casting the host activity; every selection read or write in this fragment
     * goes through it.
     */
    private AddChatAct mParentActivity;
    /**
     * Stays InvalidType when no arguments are given, so no department adapter is built and only
     * persons are shown.
     */
    private MessageEnum.AddChatType addChatType = MessageEnum.AddChatType.InvalidType;
    AddressWithSelectedAdapter<List<AddressPersonBean>> mSelectViewAdapter;
    AddressSelectedPresenter mSelectPresenter;
    boolean mIsClick = false;
    /**
     * Department rows of the current node, replaced on each reload and handed to
     * mDepartmentAdapter as its data.
     */
    List<AddressPersonBean> mBelongDepartmentList = new ArrayList<AddressPersonBean>();
    private DepartmentSelectAdapter<List<AddressPersonBean>> mDepartmentAdapter;
    private List<AddressPersonBean> mSelectedDepartmentList;
    /**
     * All rows of the current node, departments and persons mixed, as the base class returned
     * them.
     */
    protected List<AddressPersonBean> mAllPersonDataList;
    /**
     * Both default to true; when false, a new selection is refused while anything of that kind is
     * already selected.
     */
    boolean isMultiSelectUser = true;
    boolean isMultiSelectDepartment = true;

    @Override
    public void initUIView() {
        super.initUIView();
        mSelectPresenter = new AddressSelectedPresenter();
        mAddressView.getTopbar().setVisibility(View.GONE);
        // The adapter is built on an empty list here because initData's setFirstNodeData writes
        // into mSelectViewAdapter and needs it to exist.
        mAllPersonDataList = new ArrayList<AddressPersonBean>();
        mSelectViewAdapter = new AddressWithSelectedAdapter<List<AddressPersonBean>>(
                getActivity(), mAllPersonDataList);
        mAddressView.setlistViewAdapter(mSelectViewAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Department handlers are attached only in the two modes that show departments, and only
        // if initData has already created mDepartmentAdapter.
        if (addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)||addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT)) {
            if (mDepartmentAdapter != null) {
                mDepartmentAdapter
                        .setNextNodeClickCallback(new CallbackInterface() {
                            @Override
                            public void onCallback(Object... objects) {
                                // The callback passes the click type in objects[0] and the row
                                // position in objects[2]; only a department click opens that
                                // department.
                                String type = (String) objects[0];
                                if (type.equals(AddressContactsListsView.type_departmentClick)) {
                                    int position = (Integer) objects[2];
                                    AddressPersonBean data = mAddressView
                                            .getDepartmentView().getItem(
                                                    position);
                                    mDepartmentAdapter
                                            .setIsChoiceDepartment(true);
                                    showDepartAndPersonBydata(data,
                                            data.isDepartment());
                                    mIsClick = true;
                                }
                            }
                        });
                // deparment
                mAddressView.getDepartmentView().getListView()
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, final int position, long id) {
                                AddressPersonBean data = mAddressView
                                        .getDepartmentView().getItem(
                                                position);
                                // Clicking a selected department deselects it and removes it from
                                // the parent's department map; otherwise it is selected and added.
                                if (data.isSelect()) {
                                    data.setSelect(false);
                                    changeSelectedDepartmentList(data, false);
                                } else {
                                    // Single-department mode: with one department already in the
                                    // map and isMultiSelectDepartment false, the click returns
                                    // before any change, broadcast or refresh.
                                    if(((mParentActivity.getSelcetPresenter()
                                            .getSelectDepattmenatMap().size()) > 0) & (!isMultiSelectDepartment)){
                                        return;
                                    }
                                    data.setSelect(true);
                                    changeSelectedDepartmentList(data, true);
                                }
                                // The toggled department is broadcast after either a select or a
                                // deselect, then the list is redrawn to show the new flag.
                                BusinessBroadcastUtils
                                        .sendBroadcast(
                                                getActivity(),
                                                "local_addchat_edit_department",
                                                data);
                                mAddressView.getDepartmentView().refresh();
                            }
                        });

            }
        }

    }

    @Override
    public void initData() {
        super.initData();
        // Throws ClassCastException if the hosting activity is not an AddChatAct.
        mParentActivity = (AddChatAct) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String addMembers = bundle.getString("type");
            // Missing keys keep multi-select on.
            isMultiSelectUser = bundle.getBoolean("isMultiSelectUser",true);
            isMultiSelectDepartment = bundle.getBoolean("isMultiSelectDepartment",true);

            addChatType = AddChatTypeUtils
                    .getAddChatType(addMembers);
        }
        // In department modes the adapter is created and set to multi-choice before the first node
        // loads, since setFirstNodeData fills it; GET_DEPARTMENT also hides the person list.
        if(addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)||addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT)) {
            if(addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT)){
                mAddressView
                .getPersonListView().setVisibility(View.GONE);
            }
            mDepartmentAdapter = new DepartmentSelectAdapter<List<AddressPersonBean>>(
                    getActivity(), mBelongDepartmentList);
            mAddressView.setdepartmentListViewAdapter(mDepartmentAdapter);
            mDepartmentAdapter.setChoiceType(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT);
            mDepartmentAdapter.setIsMultiChoice(true);
            setFirstNodeData();
        }else{
            setFirstNodeData();
        }
    }


    /**
     * 自己添加已经点击过的条目
     */
    private void setSelectedPerson() {
        // Grid members are applied first. Then any row whose userId equals the "userId" entry of a
        // map in the parent's user list is also marked; the inner loop stops at the first match.
        setSelectedPersonFromGridviewData();
        for (int i = 0; i < mAllPersonDataList.size(); i++) {
            for (int j = 0; j < mParentActivity.getUserList()
                    .size(); j++) {
                if (mAllPersonDataList.get(i).getUserId()
                        .equals(((Map) mParentActivity.getUserList().get(j))
                                .get("userId"))) {
                    mAllPersonDataList.get(i).setSelect(true);
                    break;
                }
            }
        }
    }

    public void changeSelectedDepartmentList(AddressPersonBean data, boolean isSelect) {
        // Rows without a department id are keyed by corp id, so corp-level and department rows
        // share one map.
        String key = data.getDepartmentId();
        if (StringUtils.isEmpty(key)) {
            key = data.getCorpId();
        }

        // Removal happens only for a deselect whose key is present. Otherwise data is stored under
        // key, replacing any earlier entry with the same key.
        if ((!isSelect)
                & (mParentActivity.getSelcetPresenter()
                .getSelectDepattmenatMap().get(key) != null)) {
            mParentActivity.getSelcetPresenter()
                    .getSelectDepattmenatMap().remove(key);
        } else {
            if (StringUtils.isEmpty(key)) {
                key = data.getCorpId();
            }
            mParentActivity.getSelcetPresenter()
                    .getSelectDepattmenatMap().put(key, data);
        }
    }
    /**
     * Only sets flags to true for rows whose key is in the map. Rows not in the map keep whatever
     * isSelect they already had.
     */
    public void setSelectedDepartmentList() {
        for (AddressPersonBean data : mBelongDepartmentList) {
            String key = data.getDepartmentId();
            if (StringUtils.isEmpty(key)) {
                key = data.getCorpId();
            }
            if (mParentActivity.getSelcetPresenter()
                    .getSelectDepattmenatMap()
                    .get(key) != null) {
                data.setSelect(true);
            }
        }
        mAddressView.getDepartmentView().refresh();
    }

    private List<MemberBean> mSelectedMemberList;

    private void setSelectedPersonFromGridviewData() {
        // When the parent has no member list (null), nothing is marked and the adapter is not
        // notified.
        mSelectedMemberList = mParentActivity.getmAddChatView().getmMemBerList();

        if (mSelectedMemberList != null) {
            for (int i = 0; i < mSelectViewAdapter.getDatas().size(); i++) {
                AddressPersonBean personBean = (AddressPersonBean) mSelectViewAdapter
                        .getDatas().get(i);
                for (int j = 0; j < mSelectedMemberList.size(); j++) {
                    String userId = mSelectedMemberList.get(j).getUserId();
                    // Every grid member is compared with every adapter row, so a list of n rows
                    // and m members costs n times m comparisons.
                    if (personBean.getUserId().equals(userId)) {
                        personBean.setSelect(true);
                    }
                }
                // Outside GET_USERS and GET_USERS_AND_DEPARTMENT modes, the row with
                // BusinessBroadcastUtils.USER_VALUE_USER_ID is always shown as selected.
                if ((!addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)&& (!addChatType.equals(MessageEnum.AddChatType.GET_USERS)))) {
                    if (personBean.getUserId().equals(
                            BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                        personBean.setSelect(true);
                    }
                }
            }
            mSelectViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showDbDeapartAndRefrshNav(AddressPersonBean data) {
        // A select-all row may be prepended, and person marks are reapplied after the adapter
        // takes the new rows. The list then scrolls back to its top.
        mAllPersonDataList = showDbDeaprtAndPersonAndRefreshNaviByData(data);
        List<List<AddressPersonBean>> allDatas = getData(mAllPersonDataList);
        List<AddressPersonBean> personListviewDatas = allDatas.get(1);
        List<AddressPersonBean> newListviewDatas = addChoiceAllDataItem(personListviewDatas);
        mSelectViewAdapter.setDatas(newListviewDatas);
        setSelectedPerson();
        mAddressView.getListView().setSelection(0);
        if (addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT) || addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)) {
            mBelongDepartmentList = allDatas.get(0);
            mDepartmentAdapter.setDatas(mBelongDepartmentList);
            setSelectedDepartmentList();
        }
    }

    @Override
    protected void showPersonInformation(AddressPersonBean data) {

        // Persons the parent marks as unchangeable, and rows flagged not selectable, ignore the
        // click.
        if (mParentActivity.isNotChangedPerson(data.getUserId()))
            return;// 不可更改人员
        if (!data.isCanSelect()) {
            return;
        }
        if (!data.isSelect()) {
            mSelectedMemberList = mParentActivity.getmAddChatView().getmMemBerList();
            // Single-user mode counts the parent's user list plus grid members. For example, 0 + 1
            // = 1 > 0 refuses a second person, while deselecting is never limited.
            if(((mParentActivity.getUserList().size()+(mSelectedMemberList == null ? 0 : mSelectedMemberList.size()))>0) & (!isMultiSelectUser)){
                return;
            }
            data.setSelect(true);
            if (data.getUserId() != null) {
                // The choiceAll row exists only when the node has no departments, so
                // mAllPersonDataList here holds persons only and all of them are sent to the
                // parent.
                if (data.getUserId().equals("choiceAll")) {
                    List<MemberBean> mMemberList = getMemberList(mAllPersonDataList);
                    mParentActivity.setSelectAllDepartmentPerson(mMemberList, true);
                    updatChoiceAllDataStatus(true);
                } else {
                    mParentActivity.setSelectedPerson(data.getUserId(),
                            data.getName());
                }
            }
        } else {
            if (data.isSelect()) {
                data.setSelect(false);
                if (data.getUserId() != null) {
                    if (data.getUserId().equals("choiceAll")) {
                        List<MemberBean> mMemberList = getMemberList(mAllPersonDataList);
                        mParentActivity.setSelectAllDepartmentPerson(mMemberList, false);
                        updatChoiceAllDataStatus(false);
                    } else {
                        mParentActivity.deleteSelectedPerson(data.getUserId());
                    }
                }
            }
        }
        // The adapter is notified after every accepted click, including choiceAll, whose change
        // touches every row.
        mSelectViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreList(String userId) {
        // Clears only the first row whose userId matches; an id not on this node changes nothing
        // but still notifies the adapter.
        for (int i = 0; i < mAllPersonDataList.size(); i++) {
            if (mAllPersonDataList.get(i).getUserId().equals(userId)) {
                mAllPersonDataList.get(i).setSelect(false);
                break;
            }
        }
        mSelectViewAdapter.notifyDataSetChanged();

    }


    @Override
    public void onNavClickRefreshListViewDatas(
            List refreshlistviewdatas) {
        // No select-all row is added on this path; persons are refreshed before departments
        // through the overrides below.
        mAllPersonDataList = refreshlistviewdatas;
        List<List<AddressPersonBean>> allDatas = getData(mAllPersonDataList);
        refreshPersonList(allDatas.get(1));
        refreshDepartmentList(allDatas.get(0));
    }

    /**
     * 设置第一节点的数据
     */
    @Override
    protected List<AddressPersonBean> setFirstNodeData() {
        // Returns null, so callers get no list back. The rows reach the screen through the
        // adapters, and no select-all row is added on the first node.
        mAllPersonDataList = super.setFirstNodeData();
        List<List<AddressPersonBean>> allDatas = getData(mAllPersonDataList);
        List<AddressPersonBean> personListviewDatas = allDatas.get(1);
        mSelectViewAdapter.setDatas(personListviewDatas);
        if (addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT) || addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)) {
            mBelongDepartmentList = allDatas.get(0);
            mDepartmentAdapter.setDatas(mBelongDepartmentList);
            setSelectedDepartmentList();
        }
        return null;

    }

    /**
     * 显示部门人员信息
     */
    @Override
    protected List<AddressPersonBean> showDepartAndPersonByDeaprtId() {
        // Returns null like setFirstNodeData. Here a select-all row can be added and person marks
        // are reapplied last, after the adapter holds the new rows.
        mAllPersonDataList = super.showDepartAndPersonByDeaprtId();
        List<List<AddressPersonBean>> allDatas = getData(mAllPersonDataList);
        List<AddressPersonBean> personListviewDatas = allDatas.get(1);
        List<AddressPersonBean> newListviewDatas =  addChoiceAllDataItem(personListviewDatas);
        mSelectViewAdapter.setDatas(newListviewDatas);
        if(addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT)) {
            mBelongDepartmentList = allDatas.get(0);
            mDepartmentAdapter.setDatas(mBelongDepartmentList);
            setSelectedDepartmentList();
        }else if(addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)){
            mBelongDepartmentList = allDatas.get(0);
            mDepartmentAdapter.setDatas(mBelongDepartmentList);
            setSelectedDepartmentList();
        }
        setSelectedPerson();
        return null;
    }

    @Override
    protected void LoadPermission() {
        // The base class's permission loading is replaced by a no-op here.
        return;
    }

    /**
     * Keeps input order within each group. For example, [D1, P1, D2, P2] gives [[D1, D2], [P1,
     * P2]], where D marks rows with isDepartment true and P marks the rest.
     */
    protected List<List<AddressPersonBean>> getData(
            List<AddressPersonBean> listviewdatas) {
        List<AddressPersonBean> personListviewDatas = new ArrayList<AddressPersonBean>();
        List<AddressPersonBean> departmentListviewDatas = new ArrayList<AddressPersonBean>();
        List<List<AddressPersonBean>> allDatas = new ArrayList<List<AddressPersonBean>>();
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).isDepartment()) {
                departmentListviewDatas.add(listviewdatas.get(i));
                continue;// 过滤部门
            }
            personListviewDatas.add(listviewdatas.get(i));
        }
        allDatas.add(departmentListviewDatas);
        allDatas.add(personListviewDatas);
        return allDatas;
    }
    /**
     * Copies only userId and name into new MemberBean objects; an empty input returns null rather
     * than an empty list.
     */
    private List<MemberBean> getMemberList(
            List<AddressPersonBean> listviewdatas) {
        List<MemberBean> mMemberList = null;
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (mMemberList == null) {
                mMemberList = new ArrayList<MemberBean>();
            }
            AddressPersonBean mAddressPersonBean = listviewdatas.get(i);
            MemberBean bean = new MemberBean();
            bean.setUserId(mAddressPersonBean.getUserId());
            bean.setName(mAddressPersonBean.getName());
            mMemberList.add(bean);
        }
        return mMemberList;
    }

    //添加全选条目
    private List<AddressPersonBean> addChoiceAllDataItem(List<AddressPersonBean> personListviewDatas) {
        List<AddressPersonBean> newListviewDatas;
        boolean haveDepartment = false;
        for(int i = 0;i<mAllPersonDataList.size();i++){
            if(mAllPersonDataList.get(i).isDepartment()){
                haveDepartment = true;
                break;
            }
        }
        if (haveDepartment || (mAllPersonDataList.size() == 0)) {
            newListviewDatas = personListviewDatas;
        } else {
            newListviewDatas = new ArrayList<AddressPersonBean>();
            AddressPersonBean mAddressPersonBean = new AddressPersonBean();
            mAddressPersonBean.setDepartment(false);
            mAddressPersonBean.setName("全选");
            mAddressPersonBean.setSelect(false);
            mAddressPersonBean.setUserId("choiceAll");
            newListviewDatas.add(mAddressPersonBean);
            newListviewDatas.addAll(personListviewDatas);
        }
        return newListviewDatas;
    }

    /**
     * Selecting marks every row of the node. Deselecting clears every row except those still in
     * the parent's user list.
     */
    private void updatChoiceAllDataStatus(boolean isSelect) {

        if(isSelect){
            for(int i = 0 ;i<mAllPersonDataList.size() ;i++){
                mAllPersonDataList.get(i).setSelect(isSelect);
            }
        }else{
            for(int i = 0 ;i<mAllPersonDataList.size() ;i++){
            // persons still in the parent's user list keep their selection
            boolean inUserList = false;
            for(int j= 0; j<mParentActivity.getUserList().size();j++){
                if(((Map) mParentActivity.getUserList().get(j)).get("userId").equals(mAllPersonDataList.get(i).getUserId())){
                    inUserList = true;
                    break;
                }
            }
            if(!inUserList){
                mAllPersonDataList.get(i).setSelect(isSelect);
            }
            }

        }

    }

    @Override
    public void refreshDepartmentList(List departmentList) {
        super.refreshDepartmentList(departmentList);
        // Department data is adopted only in the two department modes; in other modes only the
        // base class sees the list.
        if (addChatType.equals(MessageEnum.AddChatType.GET_DEPARTMENT) || addChatType.equals(MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT)) {
            mBelongDepartmentList = departmentList;
            mDepartmentAdapter.setDatas(mBelongDepartmentList);
            setSelectedDepartmentList();
        }
    }
    @Override
    public void refreshPersonList(List personList) {
        super.refreshPersonList(personList);
        // The raw list is used unchecked as AddressPersonBean rows; only grid members are
        // reapplied, not the parent's user list.
        List<AddressPersonBean> personListviewDatas = personList;
        mSelectViewAdapter.setDatas(personListviewDatas);
        setSelectedPersonFromGridviewData();
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        super.getBroadcastReceiverMessage(type, mode);
        if(type.equals("local_gallery_select_department")){
            // The broadcast carries a department or corp id, matched with the same corp-id
            // fallback used for map keys; it clears row flags but leaves the presenter map
            // untouched.
            String removeDepartMentId = (String)mode;
            List<AddressPersonBean> departmentList = mAddressView.getDepartmentView().getListDatas();
            Iterator<AddressPersonBean> it = departmentList.iterator();
            while(it.hasNext()){
                AddressPersonBean item= it.next();
                String key = item.getDepartmentId();
                if (StringUtils.isEmpty(key)) {
                    key = item.getCorpId();
                }
                if(removeDepartMentId.equals(key)){
                    item.setSelect(false);
                }
            }
            mAddressView.getDepartmentView().setListDatas(departmentList);
        }
    }
}
