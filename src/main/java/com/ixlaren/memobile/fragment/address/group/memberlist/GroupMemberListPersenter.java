/*
 * Presents the members of a group to the member-list view, either for a normal group loaded in one
 * query or for a system group loaded page by page. A normal group is split into an admin section
 * followed by letter sections from SortLetterHelper, with separator rows between entries. For a
 * system group, every page's users are kept and all sections are rebuilt on each page. Both paths
 * leave the logged-in user out of the list. The admin map filled by the normal load decides
 * whether a long press offers deletion, and removeGroupMember calls the model, reloads the normal
 * list and reports the removed id to the view on the main thread.
 */
package com.ixlaren.memobile.fragment.address.group.memberlist;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.request.SearchSystemGroupRequest;
import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.fragment.address.group.GroupModel;
import com.ixlaren.memobile.fragment.address.group.IGroupModel;
import com.ixlaren.memobile.fragment.address.group.bean.GroupMemberBean;
import com.ixlaren.memobile.fragment.address.group.memberlist.bean.GroupMemberListItemLongClikMenu;
import com.ixlaren.memobile.fragment.address.utils.SortLetterHelper;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.IItemView;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class GroupMemberListPersenter extends BasePresenter<IGroupMemberListView, IGroupModel> implements IGroupMemberListPersenter {

    public GroupMemberListPersenter(IGroupMemberListView iBaseView) {
        super(iBaseView);
    }

    @Override
    protected IGroupModel initModel() {
        return new GroupModel();
    }

    /**
     * Paging request for the system-group search. It is created on the first call and reused so
     * its start offset accumulates, and its group id is set only at that point.
     */
    SearchSystemGroupRequest request;
    /**
     * Every system-group user fetched so far, across all pages; this class never clears it.
     */
    List<AddressItemBean> mSystemGroupList = new ArrayList<>();

    /**
     * Normal-group items keyed by display title, cleared on each reload and exposed through
     * getGroupMemberDataMap; when members share a name, only the last one is kept.
     */
    Map<String,AddressItemBean> mGroupNormelMap = new HashMap<>();

    /**
     * Admins keyed by user id, including the logged-in user when that user is an admin, which the
     * long-press handler relies on.
     */
    Map<String,Group.GroupMember> mGroupAdminMap = new HashMap<>();

    /**
     * Set once a later page comes back empty; after that, getGroupSystemMemberList only shows a
     * toast and returns.
     */
    boolean mSystemGroupMemberNoMoreData = false;

    private static final String EMPTY_SETION = "empty_section";

    /**
     * The group currently shown. It is replaced by the argument on each load and by the server
     * result in the normal path, and removal uses it.
     */
    private Group mGroup = new Group();

    @Override
    public void getGroupNormelMemberList(Group group) {
        mGroup = group;
        mGroupNormelMap.clear();
        mGroupAdminMap.clear();

        final ActionListener<Group> queryGroupAL = new ActionListener<Group>() {
            @Override
            public void onResponse(Group group) {
                mGroup = group;
                String loginUsrId = TempStatus.get().getUserId();
                List<Group.GroupMember> groupMemberList = group.getMembers();

                // A null member list is treated as empty, which pushes one hidden section with the
                // flag set to true.
                if (groupMemberList == null) {
                    groupMemberList = new ArrayList<>();
                }
                if (groupMemberList.size() == 0) {
                    if (getIView() != null) {
                        Section section = new Section(EMPTY_SETION);
                        section.setShowSection(false);
                        getIView().updateListView(section, true);
                    }
                } else {

                    Section adminSection  = new Section("section_admin");
                    String adminSectionString = MyApplication.myApplication.getString(R.string.admin);
                    adminSection.setName(adminSectionString);
                    adminSection.setShowSection(true);
                    List<AddressItemBean> adminMaps = new ArrayList<>();
                    List<AddressItemBean> userDataList = new ArrayList<>();
                    int headImgRadius = DensityUtil.dip2pxInt(MyApplication.myApplication, 35);
                    //循环查看有无管理员，注意去掉自己
                    for (Group.GroupMember member : groupMemberList) {
                        // The logged-in user never gets a row, but is still recorded as an admin
                        // when its role is 1, so the long-press check can find it.
                        boolean isLoginUser = loginUsrId.equals(member.getUserId());
                        if (!isLoginUser){
                            GroupMemberBean itemBean = new GroupMemberBean();
                            itemBean.setTitle(member.getName());
                            itemBean.setId(member.getUserId());
                            itemBean.getHeadImgeSettings().setHeadImgUserName(member.getName());
                            itemBean.getHeadImgeSettings().setHeadImgUserId(member.getUserId());
                            itemBean.getHeadImgeSettings().setHeadImgRadius(headImgRadius);
                            itemBean.setOnItemListener(onItemListener);
                            itemBean.setMember(member);

                            mGroupNormelMap.put(itemBean.getTitle(), itemBean);
                            //1 管理员 0 普通人
                            if (member.getRole().equals("1")) {
                                itemBean.setSection(adminSectionString);
                                mGroupAdminMap.put(itemBean.getId(), member);
                                adminMaps.add(itemBean);
                            }else {
                                userDataList.add(itemBean);
                            }
                        } else {
                            if (member.getRole().equals("1")) {
                                mGroupAdminMap.put(member.getUserId(), member);
                            }
                        }
                    }

                    // Separator rows go only between items, so n admins produce 2n-1 entries.
                    // Example: admins A, B and C give A, sep, B, sep, C.
                    List<AddressItemBean> newAdminMaps = new ArrayList<>();
                    for (int j = 0;j < adminMaps.size();j++){
                        newAdminMaps.add(adminMaps.get(j));
                        if (j != adminMaps.size() - 1){
                            AddressItemBean itemBean = new AddressItemBean();
                            itemBean.setViewType(IItemView.ViewTypeEnum.SPLITE.value());
                            newAdminMaps.add(itemBean);
                        }
                    }
                    // Non-admin members are grouped into letter sections by SortLetterHelper, and
                    // the same separator rule is applied to each section below.
                    List<Section> sectionList = SortLetterHelper.sortSection(userDataList);
                    if (getIView() != null) {
                        adminSection.setDataMaps(newAdminMaps);
                        //最上面添加总管理
                        adminSection.setAddSideBar(false);
                        // With no admins the section is still pushed, hidden, because it is the
                        // one call that passes true (the flag the system path names isClean); the
                        // letter sections then follow with false.
                        if (adminMaps.size() == 0){
                            adminSection.setShowSection(false);
                        }
                        getIView().updateListView(adminSection,true);
                        for (Section itemUserSection : sectionList) {
                            List<AddressItemBean> newUserDataList = new ArrayList<>();
                            for (int j = 0;j < itemUserSection.getDataMaps().size();j++){
                                newUserDataList.add(itemUserSection.getDataMaps().get(j));
                                if (j != itemUserSection.getDataMaps().size() - 1){
                                    AddressItemBean itemBean = new AddressItemBean();
                                    itemBean.setViewType(IItemView.ViewTypeEnum.SPLITE.value());
                                    newUserDataList.add(itemBean);
                                }
                            }
                            itemUserSection.setDataMaps(newUserDataList);
                            getIView().updateListView(itemUserSection, false);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        };

        // The query uses the id of the group just passed in; onFailure does nothing, so the view
        // keeps what it had.
        getIModel().queryGroup(mGroup.getGroupId(), queryGroupAL, null);
    }

    @Override
    public void getGroupSystemMemberList(Group mGroup) {

        this.mGroup = mGroup;
        // 35 dp converted to pixels for the avatar radius of every item built in this call.
        final int headImgRadius = DensityUtil.dip2pxInt(MyApplication.myApplication, 35);

        if (request == null) {
            request = new SearchSystemGroupRequest();
            request.setGroupId(mGroup.getGroupId());
        }

        // Once the end is reached, the call completes the refresh and shows the no-more-data toast
        // without sending any request.
        if (mSystemGroupMemberNoMoreData) {
            if (getIView() != null) {
                getIView().onRefreshCompleted();
            }
            ToastUtils.showShort(MyApplication.myApplication.getString(R.string.no_moredates));
            return;
        }

        final ActionListener<List<User>> searchSystemGroupAL = new ActionListener<List<User>>() {
            @Override
            public void onResponse(List<User> datalist) {
                int oldsystemGroupListSize = mSystemGroupList.size();
                // An empty page ends paging only after the first page; an empty first page leaves
                // the flag false, so the next call asks again from start 0.
                if (request.getStart() != 0 && datalist.size() == 0) {
                    mSystemGroupMemberNoMoreData = true;
                }

                // The offset advances by the raw page size, with the logged-in user included.
                // Example: start 0 and a page of 20 users give start 20, even if one of them is
                // skipped below.
                request.setStart(request.getStart() + datalist.size());

                for (User member : datalist) {
                    AddressItemBean itemBean = new AddressItemBean();
                    if (!member.getUserId().equals(TempStatus.get().getUserId())) {
                        itemBean.setTitle(member.getName());
                        itemBean.setId(member.getUserId());
                        itemBean.getHeadImgeSettings().setHeadImgUserName(member.getName());
                        itemBean.getHeadImgeSettings().setHeadImgUserId(member.getUserId());
                        itemBean.getHeadImgeSettings().setHeadImgRadius(headImgRadius);
                        itemBean.setOnItemListener(onItemListener);
                        mSystemGroupList.add(itemBean);
                    }
                }
                // All the users gathered so far are sorted again on each page, so the view
                // receives the complete list every time; only the first section is sent with
                // isClean true.
                List<Section> sectionList = SortLetterHelper.sortSection(mSystemGroupList);
                int bottomIndex = sectionList.size();

                if (getIView() != null) {
                    for (int i = 0;i < sectionList.size();i++){
                        Section section = sectionList.get(i);
                        boolean isClean = false;
                        if (i == 0){
                            isClean = true;
                        }
                        List<AddressItemBean> newDataMap = new ArrayList<>();
                        List<AddressItemBean> oldDataMap = section.getDataMaps();
                        for (int j = 0;j < oldDataMap.size();j++){
                            newDataMap.add(section.getDataMaps().get(j));
                            if (j != oldDataMap.size() - 1){
                                AddressItemBean itemBean = new AddressItemBean();
                                itemBean.setViewType(IItemView.ViewTypeEnum.SPLITE.value());
                                newDataMap.add(itemBean);
                            }
                        }
                        section.setDataMaps(newDataMap);

                        bottomIndex += section.getDataMaps().size();
                        getIView().updateListView(section, isClean);
                    }
                    // The refresh indicator is completed only when a view is attached, and
                    // onFailure does the same.
                    getIView().onRefreshCompleted();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getIView() != null) {
                    getIView().onRefreshCompleted();
                }
            }
        };
        getIModel().searchSystemGroup(request, searchSystemGroupAL, null);
    }

    @Override
    public Map<String, AddressItemBean> getGroupMemberDataMap() {
        return mGroupNormelMap;
    }

    /**
     * A short press opens the person. A long press offers DELETE only when the logged-in user is
     * an admin and the pressed member is not; for example, an admin who presses another admin gets
     * no menu. Items from the system-group path share this listener, but only the normal load
     * fills the admin map.
     */
    final IItemView.onItemClick onItemListener = new IItemView.onItemClick() {
        @Override
        public void onItemClick(IItemView.ClickTypeEnum typeEnum, AddressItemBean bean) {
            if (getIView() != null){
                if (typeEnum == IItemView.ClickTypeEnum.ITEM){
                    getIView().onItemPersonClick(bean);
                }else  if (typeEnum == IItemView.ClickTypeEnum.ITEM_LONG){
                    String loginId = TempStatus.get().getUserId();
                    if (mGroupAdminMap.containsKey(loginId)){
                        if (!mGroupAdminMap.containsKey(bean.getId())){
                            List<GroupMemberListItemLongClikMenu> menuItems = new ArrayList<>();
                            menuItems.add(GroupMemberListItemLongClikMenu.DELETE);
                            getIView().showGroupMemberItemLongClickPopMenu(menuItems,bean);
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onMenuItemClick(AddressItemBean itemBean, GroupMemberListItemLongClikMenu item) {
        // The chosen menu entry runs its own action and receives this presenter so it can call
        // back into it.
        item.doClickAction(itemBean, this);
    }

    @Override
    public void removeGroupMember(List<SimpleUser> userIds,final int postion) {
        // The model callback is wrapped in an Observable so a successful result reaches the view
        // on the Android main thread; failures only show a toast and emit nothing.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                getIModel().removeGroupMember(mGroup.getGroupId(), mGroup.getName(), userIds, new ActionListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                        if (aBoolean) {
                            // On success the normal member list is reloaded, which rebuilds both
                            // maps, before the removed id is sent to the view.
                            getGroupNormelMemberList(mGroup);
                            if (getIView() != null) {
                                // Only the first entry's id is reported, so userIds must hold at
                                // least one user.
                                String userId = userIds.get(0).getUserId();
                                subscriber.onNext(userId);
                            }
                        } else {
                            ToastUtils.showShort(ResourcesUtil.getResourcesString(MyApplication.myApplication, R.string.load_fail));
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtils.showShort(ResourcesUtil.getResourcesString(MyApplication.myApplication, R.string.load_fail));
                    }
                });

            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
            @Override
            public void onNext(String userId) {
                if (getIView() != null) {
                    getIView().groupMembeDeleteItemSucess(userId);
                }

            }
        });
    }

}
