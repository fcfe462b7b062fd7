/*
 * Shows the contact list with checkboxes on the add-to-chat screen. The user toggles people and,
 * when the "type" argument allows it, departments. Selection state lives in the host AddChatAct.
 * People are added and removed through setSelectedPerson and deleteSelectedPerson. Departments go
 * into the select presenter's department map, keyed by department id, or by corp id when the
 * department id is empty. refreshList rebuilds every row's check state from that activity state,
 * and broadcasts keep department selection in step with other views. initListener reads
 * addChatType, which is set only in initData.
 */
package com.ixlaren.ui.contacts.fragment.friendlyfactory;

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
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 讨论组添加成员Fragment
 *
 */
public class FriendFactoryAddToChatFragment extends FriendlyFactoryFragment implements RefreshList{
    /**
     * Set in initData by casting the host activity, so hosting this fragment outside AddChatAct
     * throws ClassCastException there.
     */
    AddChatAct mBaseActivity;
    private String addMembers;
    /**
     * Stays null when no arguments bundle is given, and then initListener leaves department
     * selection disabled.
     */
    private MessageEnum.AddChatType addChatType;
    /**
     * 是否可多选人员
     */
    boolean isMultiSelectUser;
    /**
     * 是否可多选部门
     */
    boolean isMultiSelectDepartment;

    /**
     * Both flags default to true, so multi-select is allowed when the arguments omit them or are
     * missing.
     */
    public FriendFactoryAddToChatFragment()
    {
        isMultiSelectUser = true;
        isMultiSelectDepartment = true;
    }

    @Override
    public void initUIView() {
        super.initUIView();
        this.mFactoryListview.getTopbar().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle =  getArguments();
        if(bundle!=null) {
            // A missing "type" becomes an empty string before it is mapped to an AddChatType.
            addMembers = bundle.getString("type");
            isMultiSelectUser = bundle.getBoolean("isMultiSelectUser", true);
            isMultiSelectDepartment = bundle.getBoolean("isMultiSelectDepartment", true);
            if(addMembers== null) addMembers = "";
            addChatType = AddChatTypeUtils.getAddChatType(addMembers);
        }
        mBaseActivity = (AddChatAct)getActivity();
        // Rows show checkboxes for every add type, but only department-enabled types replace the
        // click listener below.
        mFactoryListview.setShowCheckBox(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Only these two add types enable department selection. For other types the superclass
        // item handling stays in place.
        if(addChatType == MessageEnum.AddChatType.GET_DEPARTMENT || addChatType == MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT) {
            mFactoryListview.setCanSelectDepartment(true);
            mFactoryListview.setCallBack(new CallbackInterface() {
                @Override
                public void onCallback(Object... objects) {
                    // The list reports the tapped row as the first callback argument, and
                    // showItemDatas presents it.
                    AddressPersonBean addressPersonBean = (AddressPersonBean)objects[0];
                    showItemDatas(addressPersonBean);
                }
            });
            mFactoryListview.getMenuListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AddressPersonBean addressPersonBean =  (AddressPersonBean)parent.getAdapter().getItem(position);
                    // Person rows are toggled entirely by toPersonPage and return early, skipping
                    // the shared toggle and broadcast below.
                    if(!addressPersonBean.isDepartment()){
                        toPersonPage(addressPersonBean);
                        return;
                    }else {
                        // The map is updated before the flag flips below, so the key is removed
                        // only while the row still reads as selected. The corp id fallback gives
                        // the same key that put used.
                        if(addressPersonBean.isSelect()){
                            String departmentId = addressPersonBean.getDepartmentId();
                            if(StringUtils.isEmpty(departmentId)){
                                departmentId = addressPersonBean.getCorpId();
                            }
                            mBaseActivity.getSelcetPresenter().getSelectDepattmenatMap().remove(departmentId);

                        }else {
                            int selectDepartMentSize = mBaseActivity.getSelcetPresenter().getSelectDepattmenatMap().size();
                            // In single-department mode, if any department is already selected, a
                            // new tap does nothing: no flag change, no broadcast, no refresh.
                            if(!isMultiSelectDepartment&&selectDepartMentSize>0){
                                return;
                            }else {
                                String departmentId = addressPersonBean.getDepartmentId();
                                if(StringUtils.isEmpty(departmentId)){
                                    departmentId = addressPersonBean.getCorpId();
                                }
                                mBaseActivity.getSelcetPresenter().getSelectDepattmenatMap().put(departmentId,addressPersonBean);
                            }
                        }
                    }
                    // Flipping after the map update keeps the flag and the map entry in agreement.
                    if (addressPersonBean.isSelect()) {
                        addressPersonBean.setSelect(false);
                    } else {
                        addressPersonBean.setSelect(true);
                    }
                    // Tells other views which department changed so they can mirror the selection.
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), "local_addchat_edit_department",addressPersonBean);
                    mFactoryListview.refresh();
                }
            });
        }
    }

    /**
     * Returns without changes while the activity has no member list. Otherwise every row is
     * cleared first. A row is then checked if its user id is an existing member, is in the
     * presenter's user list, or if its department id matches a selected department.
     */
    public void refreshList(boolean isRefreshUser,boolean isRefreshDepartment)
    {
        List<MemberBean> mAddMemberList = mBaseActivity.getmAddChatView().getmMemBerList();
        List<Map<String,Object>> intentList = mBaseActivity.getSelcetPresenter().getUserList();
        List<AddressPersonBean> selctDepartment = mBaseActivity.getSelcetPresenter().getSelectDepattmenatAddressrBeanList();
        List<AddressPersonBean> listviewdatas = (ArrayList<AddressPersonBean> )mFactoryListview.getDatas();
        if(mAddMemberList == null) {
            return;
        }
            /*先把所有人遍历设为未选中，再把是添加群成员和已选择的标为选中*/
            for (int i = 0; i < listviewdatas.size(); i++) {
                listviewdatas.get(i).setSelect(false);
            }
            for (int i = 0; i < listviewdatas.size(); i++) {

                AddressPersonBean forPersonBean = listviewdatas.get(i);
                // Writes the corp id into an empty department id, so the comparison at the end of
                // the loop matches the corp-id keys used when a top-level row was selected.
                if(StringUtils.isEmpty(forPersonBean.getDepartmentId())){
                    forPersonBean.setDepartmentId(forPersonBean.getCorpId());
                }
                for (int j = 0; j < mAddMemberList.size(); j++) {
                    String usrId = mAddMemberList.get(j).getUserId();
                    if (StringUtils.isNotEmpty(forPersonBean.getUserId())&&forPersonBean.getUserId().equals(usrId)) {
                        listviewdatas.get(i).setSelect(true);
                        break;
                    }
                }
                for(Map<String,Object> item : intentList){
                    // Each presenter user entry is compared by its "userId" value as a string.
                    if(StringUtils.isNotEmpty(forPersonBean.getUserId())&&forPersonBean.getUserId().equals(item.get("userId").toString())){
                        listviewdatas.get(i).setSelect(true);
                        break;
                    }
                }
                for(int j=0;j<selctDepartment.size();j++){
                    AddressPersonBean itemIntentBean = selctDepartment.get(j);
                    // There is no break, so every selected department is checked, though one match
                    // is enough.
                    if(itemIntentBean.getDepartmentId().equals(forPersonBean.getDepartmentId())){
                        forPersonBean.setSelect(true);
                    }
                }
            }
            mFactoryListview.refresh();
    }

    /**
     * Toggles one person row. For user ids the activity reports as not changeable, nothing
     * toggles, but the list still refreshes.
     */
    public void toPersonPage(AddressPersonBean addressPersonBean){

        AddressPersonBean userInfo = addressPersonBean;
        if (!mBaseActivity.isNotChangedPerson(userInfo.getUserId())) {
            if (!addressPersonBean.isSelect()) {
                List<MemberBean> mAddMemberList = mBaseActivity.getmAddChatView().getmMemBerList();
                List<Map<String,Object>> intentList = mBaseActivity.getSelcetPresenter().getUserList();
                // Existing members and newly picked users count together. With isMultiSelectUser
                // false, one existing member and no picks gives 1, so the tap returns before any
                // refresh.
                int selectPersonSize = mAddMemberList.size() + intentList.size();
                if(!isMultiSelectUser&&selectPersonSize>0){
                    return;
                }else {
                    addressPersonBean.setSelect(true);
                    if (userInfo.getUserId() != null) {
                        // The row is marked even when the user id is null, but only non-null ids
                        // reach the activity.
                        mBaseActivity.setSelectedPerson(userInfo.getUserId(), userInfo.getName());
                    }
                }
            } else if (addressPersonBean.isSelect()) {
                addressPersonBean.setSelect(false);
                if (userInfo.getUserId() != null) {
                    mBaseActivity.deleteSelectedPerson(userInfo.getUserId());
                }
            }
        }
        mFactoryListview.refresh();
    }


    /**
     * Clears the check on the first row whose user id equals PersonId, then refreshes. Rows
     * without a user id are skipped.
     */
    public void refreList(String PersonId){
        ArrayList<AddressPersonBean> currentLista = (ArrayList<AddressPersonBean>)mFactoryListview.getDatas();
        for(int i=0;i<currentLista.size();i++){
            if(StringUtils.isNotEmpty(currentLista.get(i).getUserId())&&currentLista.get(i).getUserId().equals(PersonId)){
                currentLista.get(i).setSelect(false);
                break;
            }
        }
        mFactoryListview.refresh();
    }

    @Override
    public void getBroadcastReceiverMessage(String action, Object mode) {
        super.getBroadcastReceiverMessage(action, mode);
        // The payload is a department id. Every row whose department id, or corp id fallback,
        // equals it is unchecked, and the list data is set again to redraw. The presenter map is
        // not changed here.
        if(action.equals("local_gallery_select_department")){
            String removeDepartMentId = (String) mode;
            List<AddressPersonBean> departmentList = mFactoryListview.getDatas();

            for(Iterator<AddressPersonBean> it = departmentList.iterator(); it.hasNext();){
                AddressPersonBean addressPersonBean = it.next();
                String departmentId = addressPersonBean.getDepartmentId();
                if(StringUtils.isEmpty(departmentId)){
                    departmentId = addressPersonBean.getCorpId();
                }
                if(removeDepartMentId.equals(departmentId)){
                    addressPersonBean.setSelect(false);
                }
            }
            mFactoryListview.setDatas(departmentList);
        }
    }
}
