package com.ixlaren.memobile.fragment.address.group.memberlist;

import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.memobile.fragment.address.group.memberlist.bean.GroupMemberListItemLongClikMenu;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.sectionview.Section;

import java.util.List;

/**
 * The group member list screen, as its presenter drives it.
 */
public interface IGroupMemberListView extends IBaseView<IGroupMemberListPersenter> {

    /**
     * Shows a section; clean first clears the sections shown before.
     */
    void updateListView(Section section, boolean clean);

    void onRefreshCompleted();

    void onItemPersonClick(AddressItemBean itemBean);

    void showGroupMemberItemLongClickPopMenu(List<GroupMemberListItemLongClikMenu> menuItems, AddressItemBean itemBean);

    void groupMembeDeleteItemSucess(String userId);
}
