/*
 * Holds the selection state for an add-chat picker: a map of chosen departments, a list of chosen
 * users stored as maps, and two multi-select flags. setIntentDepartMent fills the map from a
 * passed list and tells the view about each entry. The list getters then turn the map's values
 * into MemberBean or AddressPersonBean lists. The view passed to the constructor must be non-null
 * before setIntentDepartMent runs with a non-empty list.
 */
package com.ixlaren.ui.contacts.fragment.address.addressaddchat;

import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public  class AddressAddChatPresenter {
    AddressAddChatContract.AddressAddChatView mIAddressAddChatView;
    /**
     * Keyed by department id, or by corp id when the department id is empty; a second put with the
     * same key replaces the earlier bean.
     */
    Map<String,AddressPersonBean> mSelectDepattmenatMap=new HashMap<String, AddressPersonBean>();

    public UserInfo userInfo;
    // 选择人的list
    public List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
    /**
     * Both flags default to true; the code here only stores and returns them.
     */
    boolean isMultiSelectUser=true;
    boolean isMultiSelectDepartment=true;

    public AddressAddChatPresenter(AddressAddChatContract.AddressAddChatView iAddressAddChatView) {
        mIAddressAddChatView = iAddressAddChatView;
    }
    //获取已选择群成员
    public Map<String, AddressPersonBean>  getSelectDepattmenatMap() {
        // Returns the field itself, so changes a caller makes to this map change the presenter's
        // selection.
        return mSelectDepattmenatMap;
    }
    public void initIntentDepartment(){}
    /**
     * Replaces the map reference outright; later puts from setIntentDepartMent go into the new
     * map.
     */
    public void setSelectDepattmenatMap(Map<String, AddressPersonBean> newSelectDepattmenatMap) {
        this.mSelectDepattmenatMap = newSelectDepattmenatMap;
    }
    /**
     * Builds a new list with one MemberBean per selected bean, from its name and department id.
     * The order follows the map's iteration order, which for the default HashMap is not insertion
     * order.
     */
    public List<MemberBean> getSelectDepattmenatMemberBeanList(){
        List<MemberBean> selectDepartment=new ArrayList<>();
        Collection<AddressPersonBean> addressPersonBeanSet=mSelectDepattmenatMap.values();
        Iterator<AddressPersonBean> it=addressPersonBeanSet.iterator();

        while (it.hasNext()){
            AddressPersonBean addressBean= it.next();
            MemberBean item=new MemberBean(addressBean.getName(),addressBean.getDepartmentId());
            selectDepartment.add(item);
        }
        return selectDepartment;
    }
    /**
     * Copies the map's values into a new list, so adding to or removing from the list leaves the
     * map unchanged, though the beans themselves are shared.
     */
    public List<AddressPersonBean> getSelectDepattmenatAddressrBeanList(){
        List<AddressPersonBean> selectDepartment=new ArrayList<>();
        Collection<AddressPersonBean> addressPersonBeanSet=mSelectDepattmenatMap.values();
        Iterator<AddressPersonBean> it=addressPersonBeanSet.iterator();

        while (it.hasNext()){
            AddressPersonBean addressBean= it.next();
            selectDepartment.add(addressBean);
        }
        return selectDepartment;
    }

    public List<Map<String, Object>> getUserList() {
        // setUserList can store null, so an empty list is re-created here and this getter never
        // returns null.
        if (userList == null) {
            userList = new ArrayList<Map<String, Object>>();
        }
        return userList;
    }

    public void setUserList(List<Map<String, Object>> userList) {
        this.userList = userList;
    }

    public boolean isMultiSelectUser() {
        return isMultiSelectUser;
    }

    public void setMultiSelectUser(boolean multiSelectUser) {
        isMultiSelectUser = multiSelectUser;
    }

    public boolean isMultiSelectDepartment() {
        return isMultiSelectDepartment;
    }

    public void setMultiSelectDepartment(boolean multiSelectDepartment) {
        isMultiSelectDepartment = multiSelectDepartment;
    }
    /**
     * A null list is ignored and leaves the map as it was.
     */
    public void setIntentDepartMent(List<AddressPersonBean> intentDepartMent){
        if (intentDepartMent != null) {
            Iterator<AddressPersonBean> iterator = intentDepartMent.iterator();
            while (iterator.hasNext()) {
                AddressPersonBean itemBean = iterator.next();
                // Falls back to the corp id when the department id is empty, then writes the
                // chosen key back into the bean so the id later read from it matches its map key.
                String key = itemBean.getDepartmentId();
                if (StringUtils.isEmpty(key)) {
                    key = itemBean.getCorpId();
                }
                itemBean.setDepartmentId(key);

                // The view is told before the map is updated, so a callback that reads the
                // presenter's map will not yet find a new key.
                mIAddressAddChatView.updateSelectDepartmentViewData(true, itemBean);
                mSelectDepattmenatMap.put(key, itemBean);
            }
        }

    }
}
