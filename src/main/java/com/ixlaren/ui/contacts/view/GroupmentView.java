/*
 * Builds the group list screen from an inflated layout: a top bar, a search bar and a list of chat
 * groups bound to GroupmentListViewAdapter. The constructor inflates the views, installs an empty
 * adapter and wires clicks, but rows appear only when setListViewData loads groups. It loads them
 * either from the shared FactoryData.chatGroupList cache or from the database, keeping only groups
 * whose chat setting has a non-zero fixed value. Tapping a row hands its ChatGroup to the callback
 * from setOnItemClickCallback, and updateCount and refreshListItem change or redraw rows in place.
 * The hosting context must be a FragmentActivity, since the back and create handlers cast it to
 * one.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.searchview.MySearchBar;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.data.FactoryData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.GroupmentListViewAdapter;
import com.ixlaren.ui.contacts.fragment.CreatChatGroupFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupmentView extends LinearLayout implements View.OnClickListener {

    private ListView groupment_listView;// 群组列表
    private TopNavigationBarView groupment_topbar;
    private MySearchBar address_search_bar;
    private MyImageButton global_top_bar_left_btn;// 后退按钮
    private MyImageButton global_top_bar_Right_btn;// 创建新的群按钮

    private GroupmentListViewAdapter<List<ChatGroup>> listviewAdapter;// 自定义适配器
    /**
     * Rows handed to the adapter by notifyAdapter; isalreadyLoadData makes it the same object as
     * FactoryData.chatGroupList whenever it is non-empty, so in-place edits such as updateCount
     * also change that shared cache.
     */
    private List<ChatGroup> mChatGroupList;
    private CallbackInterface onItemClickCallback;

    public void setOnItemClickCallback(CallbackInterface onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    // 创建新群
    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens CreatChatGroupFragment in main_fragment_layout, passing the chat_group string
            // as the back label under TopNavigationBarView.bound_String_backDesc.
            Bundle bundle = new Bundle();
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group));
            FragmentHelper.showFrag((FragmentActivity) GroupmentView.this.getContext(), R.id.main_fragment_layout, new CreatChatGroupFragment(), bundle);
        }
    };

    // 群组列表点击事件
    private AdapterView.OnItemClickListener OnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            // Reads the row's ChatGroup from the list's own adapter; onItemClickCallback is called
            // without a null check, so it must be set before the list can be tapped.
            ChatGroup data = (ChatGroup) parent.getAdapter().getItem(position);
            onItemClickCallback.onCallback(data);
        }
    };

    public TopNavigationBarView getGroupment_topbar() {
        return groupment_topbar;
    }

    public void setGroupment_topbar(TopNavigationBarView groupment_topbar) {
        this.groupment_topbar = groupment_topbar;
    }

    public MySearchBar getAddress_search_bar() {
        return address_search_bar;
    }

    public void setAddress_search_bar(MySearchBar address_search_bar) {
        this.address_search_bar = address_search_bar;
    }

    public GroupmentListViewAdapter<List<ChatGroup>> getListviewAdapter() {
        return listviewAdapter;
    }

    public void setListviewAdapter(GroupmentListViewAdapter<List<ChatGroup>> listviewAdapter) {
        this.listviewAdapter = listviewAdapter;
    }

    public GroupmentView(Context context) {
        this(context, null);
    }

    public GroupmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        // Attaches the layout directly to this LinearLayout (attachToRoot true), so the
        // findViewById calls below search this view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_groupment, this, true);
        groupment_listView = (ListView) findViewById(R.id.groupment_listView);
        address_search_bar = (MySearchBar) findViewById(R.id.groupment_search_bar);
        groupment_topbar = (TopNavigationBarView) findViewById(R.id.groupment_topbar);
        global_top_bar_left_btn = groupment_topbar.getLeft_btn();
        global_top_bar_Right_btn = groupment_topbar.getRight_btn();
        groupment_topbar.setRightClick(rightClick);
        address_search_bar.setTopBar_Background_Color(getResources().getColor(R.color.main_color));
        // This second call overwrites the colour set just above, so top_bar_bg_easy_target is the
        // background left in effect.
        address_search_bar.setTopBar_Background_Color(getResources().getColor(com.app.coreutillib.R.color.top_bar_bg_easy_target));
        // The left button uses this view's onClick, whose only action is a back press on the
        // activity.
        global_top_bar_left_btn.setOnClickListener(this);
        // Runs last because it needs groupment_listView to be found already.
        initData();

    }

    /**
     * The constructor never sets the bar's texts, so the host calls this with the back label it
     * wants; the title is 群组 and the right-hand text 创建群组.
     */
    public void initTopBar(String backDesc) {
        groupment_topbar.initView(backDesc, R.drawable.public_topbar_back_arrow, 0, "群组", "创建群组", 0, 0);
    }

    public void initData() {
        // Starts from an empty list so the adapter exists before any load; calling this again
        // replaces the adapter and drops the current rows.
        mChatGroupList = new ArrayList<ChatGroup>();
        listviewAdapter = new GroupmentListViewAdapter<>(getContext(), mChatGroupList);
        groupment_listView.setAdapter(listviewAdapter);// 设置填充器
    }

    private void initListener() {
        // 群组列表item项点击事件
        groupment_listView.setOnItemClickListener(OnItemClick);
    }

    /**
     * Fills mChatGroupList and returns true only when it is non-empty and a group-list md5 string
     * is stored in SpUtils. The database is read when the shared cache is empty or isChanged is
     * true; otherwise the cache is reused as is.
     */
    public boolean isalreadyLoadData(boolean isChanged) {
        if (FactoryData.chatGroupList.size() == 0 || isChanged) {
            mChatGroupList = DbUtil.<ChatGroup>queryAllData(DbTableUtil.getTableName(ChatGroup.class), ChatGroup.class);
            if (mChatGroupList != null) {
                // Drops each group whose ChatSetting fixed value is 0; after a removal i steps
                // back so the element that slid into slot i is checked too. Example: for [A fixed
                // 0, B fixed 1], A is removed at i = 0, i goes to -1 then 0, and B is kept.
                for (int i = 0; i < mChatGroupList.size(); i++) {
                    String groupId = mChatGroupList.get(i).getGroupId();
                    ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(groupId);
                    int fixed = mChatSetting.getFixed();
                    if (fixed == 0) {
                        mChatGroupList.remove(i);
                        i--;
                        continue;
                    }
                }
                // The cache is cleared first and replaced only when groups remain, so an empty
                // result leaves FactoryData.chatGroupList empty and the next call reads the
                // database again.
                FactoryData.chatGroupList.clear();
                if (mChatGroupList.size() > 0) {
                    FactoryData.chatGroupList = mChatGroupList;
                }
            }
        } else {
            mChatGroupList = FactoryData.chatGroupList;
        }

        String grouplist_md5 = SpUtils.getString(getContext(), MessageEnum.GroupMent.STRING_GROUPLIST_MD5.getStringValue());
        // A null list from the database also gives false here.
        if (mChatGroupList != null && mChatGroupList.size() > 0 && grouplist_md5 != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setListViewData(boolean isChanged) {
        // The boolean from isalreadyLoadData is not used here; only the loaded list matters.
        isalreadyLoadData(isChanged);
        notifyAdapter();
    }

    public List<ChatGroup> getListData() {
        return getListviewAdapter().getListData();
    }

    private void notifyAdapter() {
        // Replaces the adapter's data with mChatGroupList; notifyListviewAdapter, by contrast,
        // only redraws the data the adapter already holds.
        listviewAdapter.setDatas(mChatGroupList);
    }

    public void notifyListviewAdapter() {
        listviewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == global_top_bar_left_btn) {
            ((FragmentActivity) getContext()).onBackPressed();
        }
    }

    public void updateCount(String groupId) {
        // Only the first group with a matching id is updated, with the count read back through
        // ChatGroupUtil, and then the list is redrawn. mChatGroupList must not be null, and no
        // match means no change.
        for (int i = 0; i < mChatGroupList.size(); i++) {
            if (mChatGroupList.get(i).getGroupId().equals(groupId)) {
                ChatGroup group = ChatGroupUtil.getOneChatGroup(groupId);
                mChatGroupList.get(i).setCount(group.getCount());
                notifyListviewAdapter();
                break;
            }
        }
    }

    /**
     * Redraws the whole list when at least one group's members contain id; location serves only as
     * a found flag, and a null list or no match does nothing.
     */
    public void refreshListItem(String id) {
        if (mChatGroupList != null) {
            int location = -1;
            for (ChatGroup msg : mChatGroupList) {
                if (msg.getMembers().contains(id)) {
                    location = mChatGroupList.indexOf(msg);
                    break;
                }
            }
            if (location == -1) {
                return;
            } else {
                notifyListviewAdapter();
            }
        }
    }

}
