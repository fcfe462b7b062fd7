/*
 * Builds the address-book rows (AddressPersonBean) for departments and colleagues and caches them
 * in mListviewAlldata, keyed by parent id, with "0" for the first level. Department rows come from
 * the local database; the first level comes either from the database or from the login message's
 * JSON strings. allDepartmentList is filled by isAlreadyLoadFactoryData or
 * reLoadDepartmentFromDataBase, and the methods that read it through getAllDepartmentList do not
 * load it themselves, so one of those two must run first. The current user's departments are
 * loaded lazily into mMyDepartmentList. Loaded rows are pushed to the view through the contract's
 * callbacks.
 */
package com.ixlaren.ui.contacts.fragment;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.account.login.LoginPersonAddressMessage;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.receive.addressList.listuser.ReceiveAddresslistData;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.ui.contacts.fragment.address.view.AddressContactsListsView;
import com.ixlaren.ui.contacts.util.CorporationUtils;
import com.ixlaren.util.ClientConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressCommonPresenter<T> {

    AddressCommonContract.AddressCommonView mIAddressCommonView;
    Context mContext;
    private UserInfo mUserInfo;
    private List<Department> mMyDepartmentList;
    private List<Department> allDepartmentList;
    private List<Department> mFactoryDepartment;
    /**
     * Cache from parent id to the list of rows already built for it; getFirstLevelData,
     * setOwnDepartment and showDepartMemtAndPersonFromDB write to it, and loadAlready checks it.
     */
    private JSONObject mListviewAlldata;
    /**
     * Only stored and returned through the current-department accessors below.
     */
    protected String mDepartmentId = "";

    /**
     * Starts empty and is only handed out through getHasPermissionList.
     */
    List<ReceiveAddresslistData> mHasPermissionList = new ArrayList<>();

    public AddressCommonPresenter(Context context, AddressCommonContract.AddressCommonView iAddressCommonView) {
        this.mContext = context;
        this.mIAddressCommonView = iAddressCommonView;

        // Read once here; getDepartment and getFirstLevelData use this user's id.
        mUserInfo = ColleagueUtil.getUserInfo(context);

        mListviewAlldata = new JSONObject();
    }

    public JSONObject getListviewAlldata() {
        return mListviewAlldata;
    }

    /**
     * As a side effect, this reloads allDepartmentList and recomputes mFactoryDepartment. It
     * returns true when at least one department has parent id "0", that is, when a root exists
     * locally.
     */
    public boolean isAlreadyLoadFactoryData() {
        boolean isAlreadyLoad = false;
        allDepartmentList = DepartmentUtil.getAllDepartment();
        if (allDepartmentList != null) {
            getFactoryDepartment(allDepartmentList);
            for (int i = 0; i < allDepartmentList.size(); i++) {
                if (allDepartmentList.get(i).getParentId() != null && allDepartmentList.get(i).getParentId().equals("0")) {
                    isAlreadyLoad = true;
                }
            }
        }
        return isAlreadyLoad;
    }

    /**
     * Roots are the departments whose parent id is "0"; entries with a null parent id are skipped.
     * The result is also stored for the no-argument overload.
     */
    public List<Department> getFactoryDepartment(List<Department> mDepartmentList) {
        List<Department> departmentList = new ArrayList<>();

        for (int i = 0; i < mDepartmentList.size(); i++) {
            if (mDepartmentList.get(i).getParentId() != null && mDepartmentList.get(i).getParentId().equals("0")) {
                Department department = mDepartmentList.get(i);
                departmentList.add(department);
            }
        }
        this.mFactoryDepartment = departmentList;

        return departmentList;
    }

    /**
     * Null until the one-argument overload or isAlreadyLoadFactoryData has run.
     */
    public List<Department> getFactoryDepartment() {

        return mFactoryDepartment;
    }

    /**
     * 从数据库获取部门
     */
    public List<AddressPersonBean> getDepartmentFromDataBase(String parentId, List<AddressPersonBean> listviewdatas) {

        // Builds a department row for each direct child of parentId, with an empty user id.
        // Nothing is cached here; callers store the result themselves.
        List<AddressPersonBean> listviewdatas1 = new ArrayList<>();

        // Reads the cached allDepartmentList, which has to be loaded beforehand.
        for (int i = 0; i < getAllDepartmentList().size(); i++) {
            if (getAllDepartmentList().get(i).getParentId().equals(parentId)) {
                AddressPersonBean person = setAddressPerson(
                        getAllDepartmentList().get(i).getParentId(),
                        getAllDepartmentList().get(i).getDepartmentId(),
                        getAllDepartmentList().get(i).getName(),
                        true,
                        getAllDepartmentList().get(i).getMd5(),
                        getAllDepartmentList().get(i).getCorpId(),
                        "");
                listviewdatas1.add(person);
            }
        }

        return listviewdatas1;
    }

    /**
     * 获取部门
     */
    public List<Department> getDepartment() {
        List<Department> mDepartment = new ArrayList<>();
        // Rows linking the current user to departments; a user in two departments yields two rows.
        List<DepartmentColleague> listDepartmentColleague = DbUtil.queryAllDataByWhere(DbTableUtil.getTableName(DepartmentColleague.class), DepartmentColleague.class, "userId", mUserInfo.getUserId());


        for (int i = 0; i < listDepartmentColleague.size(); i++) {

            for (int j = 0; j < listDepartmentColleague.size(); j++) {

                // Drops rows that repeat a department id already present for the same user, so a
                // department is not looked up twice.
                if (i != j && listDepartmentColleague.get(i).getDepartmentId().equals(listDepartmentColleague.get(j).getDepartmentId())) {


                    if (listDepartmentColleague.get(i).getUserId().equals(listDepartmentColleague.get(j).getUserId())) {

                        listDepartmentColleague.remove(j);
                    }
                }
            }
        }
        if (listDepartmentColleague != null) {
            for (int i = 0; i < listDepartmentColleague.size(); i++) {
                Department department  = DepartmentUtil.getDepartment(listDepartmentColleague.get(i).getDepartmentId());
                mDepartment.add(department);
            }
        }
        // Cached so that getMyDepartmentList can return it without querying again.
        this.mMyDepartmentList = mDepartment;
        return mDepartment;
    }

    /**
     * Refreshes both the full department list and the current user's departments from the
     * database.
     */
    public void reLoadDepartmentFromDataBase() {
        allDepartmentList = DepartmentUtil.getAllDepartment();
        getDepartment();

    }

    /**
     * 获取一级数据
     */
    public List<AddressPersonBean> getFirstLevelData() {
        // With no corporation and no department entries according to CorporationUtils, roots come
        // from the database. Otherwise each login entrance becomes a root row, and the result is
        // cached under "0" either way.
        List<AddressPersonBean> listviewdatas = new ArrayList<>();
        if (CorporationUtils.checkCorportionSizeIsEmpty()
                && CorporationUtils.checkDepartmentSizeIsEmpty()) {

            getFirstLevelDataFromDb(listviewdatas);

        } else {
            List<AddressPersonBean> entrancelistviewdatas = JSON.parseArray(LoginPersonAddressMessage.loginEntranceListString,
                    AddressPersonBean.class);
            List<AddressPersonBean> departmentlistviewdatas = JSON.parseArray(LoginPersonAddressMessage.loginDepartmentListString,
                    AddressPersonBean.class);
            String userId = mUserInfo.getUserId();

            for (AddressPersonBean addressPersonBean : entrancelistviewdatas) {

                // Entrance items are forced to be roots. If one has no department id, its corp id
                // is used instead, so its children can be looked up under that key.
                addressPersonBean.setParentId("0");
                addressPersonBean.setDepartment(true);
                if (StringUtils.isEmpty(addressPersonBean.getDepartmentId())) {

                    addressPersonBean.setDepartmentId(addressPersonBean.getCorpId());
                }
                listviewdatas.add(addressPersonBean);

                // When enabled, the user's own departments follow their corporation's row. The
                // department whose id equals the corp id is skipped. Example: entrance c1 with
                // departments (c1,c1) and (c1,d7) yields the rows c1 and then d7.
                if (ClientConfigInfo.isShownCurrentDepartment()) {
                    for (AddressPersonBean departmentBean : departmentlistviewdatas) {
                        if (departmentBean.getCorpId().equals(addressPersonBean.getCorpId())) {

                            if (!departmentBean.getCorpId().equals(departmentBean.getDepartmentId())) {

                                departmentBean.setDepartment(true);
                                departmentBean.setUserId(userId);
                                listviewdatas.add(departmentBean);
                            }
                        }
                    }

                }
            }

        }
        mListviewAlldata.put("0", listviewdatas);
        return listviewdatas;
    }

    /**
     * Appends to the list it is given and returns that same list. For each root department it adds
     * a root row, then the current user's departments in that corporation, when that setting is
     * on. Any exception is printed, and the rows added so far are returned.
     */
    public List<AddressPersonBean> getFirstLevelDataFromDb(List<AddressPersonBean> listviewdatas) {
        try {
            if (getAllDepartmentList() != null) {
                for (int i = 0; i < getAllDepartmentList().size(); i++) {
                    if (getAllDepartmentList().get(i).getParentId() != null) {
                        Department itemDepartment = getAllDepartmentList().get(i);
                        if (getAllDepartmentList().get(i).getParentId().equals("0")) {

                            AddressPersonBean addressPerson = setAddressPerson(itemDepartment.getParentId(),
                                    itemDepartment.getDepartmentId(),
                                    itemDepartment.getName(),
                                    true,
                                    itemDepartment.getMd5(),
                                    itemDepartment.getCorpId(),
                                    "");
                            listviewdatas.add(addressPerson);

                            List<AddressPersonBean> ownDepartmentListdatas = new ArrayList<>();
                            if (getAllDepartmentList().get(i).getCorpId() != null) {
                                if (getMyDepartmentList() != null) {

                                    for (int j = 0; j < getMyDepartmentList().size(); j++) {
                                        Department myItemDepartment = getMyDepartmentList().get(j);

                                        // Entries of the user's department list are checked for
                                        // null and for an empty corp id before they are compared.
                                        if (myItemDepartment != null) {
                                            if (!StringUtils.isEmpty(myItemDepartment.getCorpId()) && !StringUtils.isEmpty(itemDepartment.getCorpId())) {
                                                if (itemDepartment.getCorpId().equals(myItemDepartment.getCorpId())) {

                                                    AddressPersonBean ownAddressDepatment = setAddressPerson(myItemDepartment.getParentId(),
                                                            myItemDepartment.getDepartmentId(),
                                                            myItemDepartment.getName(),
                                                            true,
                                                            myItemDepartment.getMd5(),
                                                            myItemDepartment.getCorpId(),
                                                            mUserInfo.getUserId());

                                                    if (ClientConfigInfo.isShownCurrentDepartment()) {

                                                        // Skips the user's department whose id equals the
                                                        // root's corp id, since the root row already stands
                                                        // for it.
                                                        if (!addressPerson.getCorpId().equals(ownAddressDepatment.getDepartmentId())) {
                                                            ownDepartmentListdatas.add(ownAddressDepatment);
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Only the final iteration acts, so this marks the last
                                    // own-department row to show the spacer; an empty list is left
                                    // alone.
                                    for (int j = 0; j < ownDepartmentListdatas.size(); j++) {

                                        if (j == ownDepartmentListdatas.size() - 1) {
                                            ownDepartmentListdatas.get(j).setShowSapceView(true);
                                            break;
                                        }
                                    }

                                    listviewdatas.addAll(ownDepartmentListdatas);

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listviewdatas;
    }

    // 检查差异数据
    public boolean checkMd5Changed(String md5, String departmentId) {
        // Reloads departments first. The result is true only when the stored digest and the given
        // digest are both non-null and equal, so true means unchanged. An unknown department id
        // gives false.
        reLoadDepartmentFromDataBase();
        boolean tag;
        String oldMd5 = null;
        Department mDepartment = DepartmentUtil.getDepartment(departmentId);
        if (mDepartment != null) {
            oldMd5 = mDepartment.getMd5();
        }
        tag = oldMd5 != null && md5 != null
                && md5.equals(oldMd5);
        return tag;
    }

    // 加载联系人数据
    public List<AddressPersonBean> getPersonFromDataBase(String depId, List<AddressPersonBean> listviewdatas) {
        // Person rows carry depId as their department and empty parent and corp ids. Their
        // selectability comes from each colleague's permission record in setAddressPerson.
        List<AddressPersonBean> listviewdatas1 = new ArrayList<>();


        List<Colleague> ColleagueList = ColleagueUtil.getColleagueBysn(depId);
        for (int i = 0; i < ColleagueList.size(); i++) {
            AddressPersonBean person = setAddressPerson("",
                    depId,
                    ColleagueList.get(i).getName(),
                    false,
                    ColleagueList.get(i).getMd5(),
                    "",
                    ColleagueList.get(i).getUserId());
            listviewdatas1.add(person);
        }


        return listviewdatas1;
    }

    /**
     * canSelect defaults to true and becomes false only when a permission record exists for userId
     * and its group permission is not 1. Example: permission 0 gives false, and no record gives
     * true.
     */
    public AddressPersonBean setAddressPerson(String parentId, String DepartmentId, String Name, boolean isDepartment, String Md5, String corpId, String userId) {
        boolean canselct = true;
        AddressPersonBean person = new AddressPersonBean();
        person.setParentId(parentId);
        person.setDepartmentId(DepartmentId);
        person.setName(Name);
        person.setDepartment(isDepartment);
        person.setMd5(Md5);
        person.setCorpId(corpId);
        person.setUserId(userId);

        ColleaguePermission colleaguePermission = ColleaguePermissionUtil.getColleaguePermission(userId);
        if (colleaguePermission != null) {
            if (colleaguePermission.getGroupPermission() == 1) {
                canselct = true;
            } else {
                canselct = false;
            }
        }

        person.setCanSelect(canselct);

        return person;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public List<Department> getMyDepartmentList() {
        // Loads the user's departments on first use; later calls return the cached list until
        // getDepartment runs again.
        if (mMyDepartmentList == null) {
            getDepartment();
        }
        return mMyDepartmentList;
    }

    public List<Department> getAllDepartmentList() {
        return allDepartmentList;
    }

    /**
     * The result depends only on whether the key is cached; the loop adds nothing beyond returning
     * false when the cache is empty.
     */
    public boolean loadAlready(String departmentId) {
        boolean loaded = false;
        for (int i = 0; i < mListviewAlldata.size(); i++) {
            if (mListviewAlldata.get(departmentId) != null) {
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    /**
     * Walks up from the given node to the top, handling ancestors first. For each ancestor found,
     * it recurses, reports a path entry through the callback, then caches that ancestor's
     * children. Example: for a bean in B under A under root R, the callback receives R and then A,
     * and the children of R and of A are cached. The recursion stops when no department has an id
     * equal to parentId.
     */
    public void setOwnDepartment(T data, final CallbackInterface addressViewCallBack) {
        reLoadDepartmentFromDataBase();
        String departmentId = null;
        String parentId = null;
        if (data instanceof AddressPersonBean) {
            parentId = ((AddressPersonBean) data).getParentId();
            departmentId = ((AddressPersonBean) data).getDepartmentId();
        } else if (data instanceof Department) {
            parentId = ((Department) data).getParentId();
        }

        // Only beans can take this path, because the Department branch leaves departmentId null.
        if (StringUtils.isEmpty(parentId)) {
            for (int i = 0; i < getAllDepartmentList().size(); i++) {
                if (!StringUtils.isEmpty(departmentId) && getAllDepartmentList().get(i).getDepartmentId().equals(departmentId)) {
                    parentId = getAllDepartmentList().get(i).getParentId();

                    break;
                }
            }
        }

        for (int i = 0; i < getAllDepartmentList().size(); i++) {
            if (getAllDepartmentList().get(i).getDepartmentId().equals(parentId)) {

                // Recursing before the callback makes the path entries arrive from the top level
                // downwards.
                setOwnDepartment((T) getAllDepartmentList().get(i), addressViewCallBack);

                NaviBean naviBean = new NaviBean(getAllDepartmentList().get(i).getDepartmentId(), getAllDepartmentList().get(i).getName());

                if (addressViewCallBack != null) {

                    addressViewCallBack.onCallback(AddressContactsListsView.type_addPathView, naviBean);

                }

                // Department rows come before person rows in the cached list.
                List<AddressPersonBean> listviewdatas = new ArrayList<>();
                List<AddressPersonBean> departmentListviewDatas = getDepartmentFromDataBase(parentId, listviewdatas);
                List<AddressPersonBean> personListviewDatas = getPersonFromDataBase(parentId, listviewdatas);
                listviewdatas.addAll(departmentListviewDatas);
                listviewdatas.addAll(personListviewDatas);

                getListviewAlldata().put(parentId, listviewdatas);

            }
        }
    }

    /**
     * alreadyLoadFlag is unboxed, so it must not be null. When it is true, the cache must already
     * hold parentId, as reported by loadAlready. When it is false, the rows are queried and
     * cached.
     */
    public List<AddressPersonBean> showDepartMemtAndPersonFromDB(String parentId, String departmentId, Boolean alreadyLoadFlag) {
        List<AddressPersonBean> listviewdatas;
        List<AddressPersonBean> departmentListviewDatas;
        List<AddressPersonBean> personListviewDatas;
        if (!alreadyLoadFlag) {
            listviewdatas = new ArrayList<>();

            departmentListviewDatas = getDepartmentFromDataBase(parentId, listviewdatas);
            personListviewDatas = getPersonFromDataBase(parentId, listviewdatas);
            listviewdatas.addAll(departmentListviewDatas);
            listviewdatas.addAll(personListviewDatas);

            getListviewAlldata().put(parentId, listviewdatas);

        } else {
            // Cached rows are split back into departments and persons by their isDepartment flag.
            listviewdatas = (List<AddressPersonBean>) getListviewAlldata().get(parentId);
            departmentListviewDatas = new ArrayList<>();
            personListviewDatas = new ArrayList<>();
            for (int i = 0; i < listviewdatas.size(); i++) {

                if (listviewdatas.get(i).isDepartment()) {

                    departmentListviewDatas.add(listviewdatas.get(i));
                } else {

                    personListviewDatas.add(listviewdatas.get(i));
                }
            }
        }
        listviewdatas = (List<AddressPersonBean>) getListviewAlldata().get(parentId);
        // The view is updated only when the requested level is the one being shown; otherwise the
        // rows are just cached and returned.
        if (parentId.equals(departmentId)) {

            mIAddressCommonView.refreshDepartmentList(departmentListviewDatas);
            mIAddressCommonView.refreshPersonList(personListviewDatas);
            mIAddressCommonView.changeSplitmentView(departmentListviewDatas, personListviewDatas);
        }

        return listviewdatas;
    }


    public String getCurrentDepartmentId() {
        return mDepartmentId;
    }

    public void setCurrentDepartmentId(String currentDepartmentId) {
        this.mDepartmentId = currentDepartmentId;
    }

    public List<ReceiveAddresslistData> getHasPermissionList() {
        return mHasPermissionList;
    }
}
