/*
 * Shows one level of the address tree as a list of people that can be picked for the chat-creation
 * activity, and keeps each row's selected flag in step with the people the activity has chosen.
 * The raw rows of the level are kept in listviewdatas. The adapter gets a person-only list built
 * by getData that holds the same bean objects, so a flag changed through listviewdatas shows in
 * the list after a notify. A level with no departments gets a leading "choiceAll" row that selects
 * or clears the whole level through the activity. Selection marks are rebuilt from the activity's
 * grid list and user list each time a level is entered or returned to.
 */
package com.ixlaren.ui.contacts.fragment;

import android.view.View;

import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.activity.RefreshList;
import com.ixlaren.ui.contacts.adapter.AddressWithSelectedAdapter;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点名Fragment,选择Fragment基类
 */
public class AddressWithSelectedFragment extends AddressFragment implements RefreshList {
    /**
     * Latest copy of the activity's grid members, fetched again on every sync in
     * setSelectedPersonFromGridviewData.
     */
    private List<MemberBean> alreadyAddList;
    AddressWithSelectedAdapter<List<AddressPersonBean>> listViewAdapter;
    /**
     * Raw rows of the current level, departments included; the selection loops and the select-all
     * code read this list, not the adapter's filtered one.
     */
    protected List<AddressPersonBean> listviewdatas;
    // 父action
    private AddChatAct parentActivity;

    // 返回结点回调
    private CallbackInterface doBackCallback = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {
            // objects[0] carries the level being returned to; selection is reset from the grid
            // before the person-only rows go to the adapter, and this path adds no "choiceAll"
            // row.
            listviewdatas = (List<AddressPersonBean>) objects[0];
            setSelectedPersonFromGridviewData();
            List<AddressPersonBean> personListviewDatas = getData(listviewdatas);
            listViewAdapter.setDatas(personListviewDatas);
        }
    };
    // 全选
    View.OnClickListener choiceAllClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both calls get the same member list built from the current level, first with false
            // and then with true.
            List<MemberBean> mMemberList = getMemberList(listviewdatas);
            parentActivity.setSelectAllDepartmentPerson(mMemberList, false);
            parentActivity.setSelectAllDepartmentPerson(mMemberList, true);
        }
    };

    @Override
    public void initUIView() {
        super.initUIView();
        addressListsView.getAddress_topbar().setVisibility(View.GONE);

        listviewdatas = new ArrayList<AddressPersonBean>();
        // The adapter starts on an empty list so that it already exists when setFirstNodeData,
        // called from initData, fills it.
        listViewAdapter = new AddressWithSelectedAdapter<List<AddressPersonBean>>(getActivity(), listviewdatas);
        addressListsView.setlistViewAdapter(listViewAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        addressListsView.setListViewClick(onListViewItemClick);
        addressListsView.setDoBackCallback(doBackCallback);
    }

    @Override
    public void initData() {
        super.initData();
        // setFirstNodeData only touches the list and the adapter, so it can run before
        // parentActivity is set; the selection methods below need parentActivity, which is
        // assigned right after.
        setFirstNodeData();
        // The cast requires the host activity to be an AddChatAct.
        parentActivity = (AddChatAct) getActivity();
    }

    /**
     * 设置选中人员
     */
    private void setSelectedPerson() {
        // Grid members are applied first because that step clears every flag; the loop below then
        // also marks entries of the activity's user list, matched by the map key "userId".
        setSelectedPersonFromGridviewData();

        for (int i = 0; i < listviewdatas.size(); i++) {
            for (int j = 0; j < parentActivity.getUserList().size(); j++) {
                Map<String, Object> mPerson = (Map<String, Object>) parentActivity.getUserList().get(j);
                if (listviewdatas.get(i).getUserId().equals(mPerson.get("userId"))) {
                    listviewdatas.get(i).setSelect(true);
                    break;
                }
            }
        }
    }

    /**
     * 取出群成员显示在gridview中的人员
     */
    private void setSelectedPersonFromGridviewData() {
        alreadyAddList = parentActivity.getmAddChatView().getReceive_gridviewList();

        // When the grid list is null, nothing is cleared or redrawn and the old flags stay.
        if (alreadyAddList != null) {
            // All flags are cleared first, so a person removed from the grid shows as unselected;
            // for example, rows A, B and C with grid {B} end with only B selected.
            for (int i = 0; i < listviewdatas.size(); i++) {
                listviewdatas.get(i).setSelect(false);
            }
            for (int i = 0; i < listviewdatas.size(); i++) {
                for (int j = 0; j < alreadyAddList.size(); j++) {
                    String userId = alreadyAddList.get(j).getUserId();
                    boolean isSelected = true;

                    if (listviewdatas.get(i).getUserId().equals(userId)) {
                        listviewdatas.get(i).setSelect(isSelected);
                    }
                }
            }
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setNextDepartmentData(AddressPersonBean data) {
        // refleshtoNext gives the raw rows of the chosen department; they replace listviewdatas
        // before the filtered rows are built from them.
        listviewdatas = addressListsView.refleshtoNext(data);
        List<AddressPersonBean> personListviewDatas = getData(listviewdatas);

        // 添加全选选项
        List<AddressPersonBean> newListviewDatas = addChoiceAllDataItem(personListviewDatas);

        listViewAdapter.setDatas(newListviewDatas);

        // 通知已选人员
        setSelectedPerson();

        addressListsView.getAddress_listView().setDatas(null);
        // Scrolls the new level back to its first row.
        addressListsView.getAddress_listView().setSelection(0);
    }

    @Override
    protected void refleshToNextFromPerson(AddressPersonBean data) {
        // 如果已经是群成员不能选择
        if (parentActivity.isNotChangedPerson(data.getUserId()) == false) {
            // 判断选中还是取反选中
            if (data.isSelect() == false) {
                data.setSelect(true);
                if (data.getUserId() != null) {
                    // The "choiceAll" row acts on the whole level: every row in listviewdatas is
                    // sent to the activity and flagged, instead of one person being added.
                    if (data.getUserId().equals("choiceAll")) {
                        List<MemberBean> mMemberList = getMemberList(listviewdatas);
                        parentActivity.setSelectAllDepartmentPerson(mMemberList, true);

                        updatChoiceAllDataStatus(true);
                    } else {
                        parentActivity.setSelectedPerson(data.getUserId(), data.getName());
                    }
                }
            } else if (data.isSelect() == true) {
                data.setSelect(false);
                if (data.getUserId() != null) {
                    // Clearing "choiceAll" asks the activity to drop the whole level, then clears
                    // the rows except those still in the activity's user list.
                    if (data.getUserId().equals("choiceAll")) {
                        List<MemberBean> mMemberList = getMemberList(listviewdatas);
                        parentActivity.setSelectAllDepartmentPerson(mMemberList, false);

                        updatChoiceAllDataStatus(false);
                    } else {
                        parentActivity.deleteSelectedPerson(data.getUserId());
                    }
                }

            }
        }
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreList(String userId) {
        // Only the first row with this userId is cleared; the activity's own lists are not touched
        // here.
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).getUserId().equals(userId)) {
                listviewdatas.get(i).setSelect(false);
                break;
            }
        }
        listViewAdapter.notifyDataSetChanged();

    }

    @Override
    protected List<AddressPersonBean> setFirstNodeData() {
        // The base class gives the raw top level; only its people reach the adapter, and no
        // "choiceAll" row is added at this level. The method returns null, so the result is read
        // from listviewdatas and the adapter.
        listviewdatas = super.setFirstNodeData();
        List<AddressPersonBean> personListviewDatas = getData(listviewdatas);

        listViewAdapter.setDatas(personListviewDatas);

        return null;
    }

    @Override
    protected List<AddressPersonBean> setNextNodeData() {
        listviewdatas = super.setNextNodeData();
        List<AddressPersonBean> personListviewDatas = getData(listviewdatas);

        // The row is added only when the level holds no departments; see addChoiceAllDataItem.
        List<AddressPersonBean> newListviewDatas = addChoiceAllDataItem(personListviewDatas);
        listViewAdapter.setDatas(newListviewDatas);

        // 通知已选人员
        setSelectedPerson();

        return null;
    }

    /**
     * 获得人员数据，屏蔽部门数据
     *
     * @param listviewdatas
     * @return
     */
    protected List<AddressPersonBean> getData(List<AddressPersonBean> listviewdatas) {
        List<AddressPersonBean> personListviewDatas = new ArrayList<AddressPersonBean>();
        List<AddressPersonBean> departmentListviewDatas = new ArrayList<AddressPersonBean>();
        // Rows are split by isDepartment and only the person rows are returned, in their original
        // order, so departments never appear in this picker.
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).isDepartment()) {
                departmentListviewDatas.add(listviewdatas.get(i));
            } else {
                personListviewDatas.add(listviewdatas.get(i));
            }
        }
        return personListviewDatas;
    }

    /**
     * 获得部门成员
     *
     * @param listviewdatas2
     * @return
     */
    private List<MemberBean> getMemberList(List<AddressPersonBean> listviewdatas2) {
        // Stays null until the first row is read, so an empty input returns null rather than an
        // empty list.
        List<MemberBean> mMemberList = null;
        for (int i = 0; i < listviewdatas2.size(); i++) {
            if (mMemberList == null) {
                mMemberList = new ArrayList<MemberBean>();
            }
            AddressPersonBean mAddressPersonBean = listviewdatas2.get(i);
            MemberBean bean = new MemberBean();
            bean.setUserId(mAddressPersonBean.getUserId());
            bean.setName(mAddressPersonBean.getName());
            mMemberList.add(bean);
        }
        return mMemberList;

    }

    /**
     * 加入全选数据项
     *
     * @param personListviewDatas
     */
    private List<AddressPersonBean> addChoiceAllDataItem(List<AddressPersonBean> personListviewDatas) {
        List<AddressPersonBean> newListviewDatas = new ArrayList<AddressPersonBean>();
        boolean haveDepartment = false;
        // The department check reads the field listviewdatas, not the argument, so the field must
        // be assigned first; both callers do this.
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).isDepartment()) {
                haveDepartment = true;
                break;
            }
        }
        // For example, a level of 3 people and no departments yields 4 rows with the "choiceAll"
        // row first; a level holding any department, or an empty level, is returned as it is.
        if (haveDepartment == false && listviewdatas.size() > 0) // 最后一层数据增加全选一项
        {
            AddressPersonBean mAddressPersonBean = new AddressPersonBean();
            mAddressPersonBean.setDepartment(false);
            mAddressPersonBean.setName("全选");
            mAddressPersonBean.setSelect(false);
            // This fixed userId is how refleshToNextFromPerson tells the select-all row apart from
            // a person.
            mAddressPersonBean.setUserId("choiceAll");
            newListviewDatas.add(mAddressPersonBean);
            newListviewDatas.addAll(personListviewDatas);
        } else {
            newListviewDatas = personListviewDatas;
        }
        return newListviewDatas;
    }

    /**
     * 更新全选的状态
     *
     * @param isSelect 是否选中
     */
    private void updatChoiceAllDataStatus(boolean isSelect) {
        // Selecting marks every raw row; clearing, below, leaves unchanged any row found in the
        // activity's user list.
        if (isSelect == true) {
            for (int i = 0; i < listviewdatas.size(); i++) {
                listviewdatas.get(i).setSelect(isSelect);
            }
        } else {
            for (int i = 0; i < listviewdatas.size(); i++) {
                boolean isUser = false;
                for (int j = 0; j < parentActivity.getUserList().size(); j++) {
                    Map<String, Object> mPerson = (Map<String, Object>) parentActivity.getUserList().get(j);
                    if (mPerson.get("userId").equals(listviewdatas.get(i).getUserId())) {
                        isUser = true;
                        break;
                    }
                }
                if (!isUser) {
                    listviewdatas.get(i).setSelect(isSelect);
                }
            }
        }
    }
}
