/*
 * Shows a group's members on one screen: a top bar titled 群成员, a local search bar, and a
 * ChoiceContactsView holding a pinyin-indexed member list plus a separate head list for managers.
 * The constructor inflates the layout and wires listeners, but no rows exist until initData parses
 * the member and manager strings, fills memberDatas and the head list, and passes both lists to
 * the search bar. Taps are forwarded, not handled: main-list and head-list rows report the
 * AdapterView and position to their own callbacks, and the two top-bar buttons report null to
 * theirs.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.button.MyImageButton;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.BaseMemberAdapter;
import com.ixlaren.ui.contacts.adapter.ContactPinyListAdapter;
import com.ixlaren.ui.contacts.bean.PersonBean;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupMemberView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TopNavigationBarView manage_member_topbar;
    private SearchLocalListDataView manage_member_search_bar;
    /**
     * Created in initData and only exposed through getAdapter; the member rows themselves are
     * given to the list by setPinListAdapter.
     */
    private ContactPinyListAdapter<?> adapter;
    private ChoiceContactsView manage_member_pinyinlistview;

    /**
     * Built anew by each initData call and appended to by setDatas; notifyAdapter pushes it to the
     * pinyin list again.
     */
    private List<PersonBean> memberDatas;
    // 控制回调
    private CallbackInterface left_BtnClickCallback;
    private CallbackInterface right_BtnClickCallback;
    private CallbackInterface listviewItemCallback;
    private CallbackInterface listviewHeadItemCallback;
    private MyImageButton left_Btn;
    private MyImageButton right_Btn;
    /**
     * Handles the main pinyin list, attached in initData; this view's own onItemClick serves the
     * head list instead.
     */
    private AdapterView.OnItemClickListener listviewItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
            if (listviewItemCallback != null) {
                listviewItemCallback.onCallback(view, position);
            }
        }
    };

    public void setLeft_BtnClickCallback(CallbackInterface left_BtnClickCallback) {
        this.left_BtnClickCallback = left_BtnClickCallback;
    }

    public void setRight_BtnClickCallback(CallbackInterface right_BtnClickCallback) {
        this.right_BtnClickCallback = right_BtnClickCallback;
    }

    public void setListviewItemCallback(CallbackInterface listviewItemCallback) {
        this.listviewItemCallback = listviewItemCallback;
    }

    public CallbackInterface getListviewItemCallback() {
        return listviewItemCallback;
    }

    public CallbackInterface getListviewHeadItemCallback() {
        return listviewHeadItemCallback;
    }

    public void setListviewHeadItemCallback(CallbackInterface listviewHeadItemCallback) {
        this.listviewHeadItemCallback = listviewHeadItemCallback;
    }

    public MyImageButton getLeft_Btn() {
        return left_Btn;
    }

    public void setLeft_Btn(MyImageButton left_Btn) {
        this.left_Btn = left_Btn;
    }

    public MyImageButton getRight_Btn() {
        return right_Btn;
    }

    public void setRight_Btn(MyImageButton right_Btn) {
        this.right_Btn = right_Btn;
    }

    public TopNavigationBarView getManage_member_topbar() {
        return manage_member_topbar;
    }

    public void setManage_member_topbar(TopNavigationBarView manage_member_topbar) {
        this.manage_member_topbar = manage_member_topbar;
    }

    public ContactPinyListAdapter<?> getAdapter() {
        return adapter;
    }

    public List<PersonBean> getMemberDatas() {
        return memberDatas;
    }

    public void setMemberDatas(List<PersonBean> memberDatas) {
        this.memberDatas = memberDatas;
    }

    public SearchLocalListDataView getManage_member_search_bar() {
        return manage_member_search_bar;
    }

    public ManageGroupMemberView(Context context) {
        this(context, null);
    }

    public ManageGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before initListener, because the listeners go on the head list and
        // buttons that initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_groupment_manage_member, this, true);
        manage_member_topbar = (TopNavigationBarView) findViewById(R.id.manage_member_topbar);
        // The buttons come from the top bar, so they exist as soon as the layout is inflated.
        left_Btn = manage_member_topbar.getLeft_btn();
        right_Btn = manage_member_topbar.getRight_btn();
        manage_member_search_bar = (SearchLocalListDataView) findViewById(R.id.manage_member_search_bar);
        manage_member_pinyinlistview = (ChoiceContactsView) findViewById(R.id.manage_member_pinyinlistview);
        // 标题栏
        manage_member_topbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, "群成员", "", 0, 0);
        // Removes ChoiceContactsView's own top head view and makes its pinyin list visible before
        // any data is set.
        manage_member_pinyinlistview.removetopHeadView();
        manage_member_pinyinlistview.setPinyListViewVisible(View.VISIBLE);
    }

    /**
     * Both arguments use the format parsed by getMembers; each call rebuilds memberDatas from
     * scratch, so calling it again replaces rows rather than adding them.
     */
    public void initData(String members, String groupManagerMembers) {
        List<ReceiveGroupMembersData> memberLists = getMembers(members);
        List<ReceiveGroupMembersData> managerLists = getMembers(groupManagerMembers);
        // 设置数据
        if (memberLists.size() + managerLists.size() > 10) {
            manage_member_pinyinlistview.getPinyinListView().setSidebarVisable(true);
        } else {
            manage_member_pinyinlistview.getPinyinListView().setSidebarVisable(false);
        }
        // Must exist before setDatas, which appends to it.
        memberDatas = new ArrayList<PersonBean>();
        setDatas(memberLists);
        adapter = new ContactPinyListAdapter<>(getContext(), true);
        manage_member_pinyinlistview.setListViewClick(listviewItemClick);
        manage_member_pinyinlistview.setPinListAdapter(memberDatas);
        // The head section is shown only when there are managers, and is hidden and emptied
        // otherwise. Managers appear only there and are never added to memberDatas.
        if (managerLists.size() > 0) {
            LinearLayout head_top_view = manage_member_pinyinlistview.getContatcs_head_listView_Top_view();
            head_top_view.setVisibility(View.VISIBLE);
            manage_member_pinyinlistview.getTopbar_text().setText("管理员");
            int color = getResources().getColor(com.app.coreutillib.R.color.common_title_color);
            manage_member_pinyinlistview.getTopbar_text().setTextColor(color);
            BaseMemberAdapter<?> headAdapter = new BaseMemberAdapter<>(getContext(), managerLists);
            manage_member_pinyinlistview.getContatcs_head_listView().setAdapter(headAdapter);
        } else {
            manage_member_pinyinlistview.getContatcs_head_listView_Top_view().setVisibility(View.GONE);
            // Even with no managers the head list gets an adapter over the empty list, so it keeps
            // no rows from an earlier initData call.
            manage_member_pinyinlistview.getContatcs_head_listView().setAdapter(new BaseMemberAdapter<>(getContext(), managerLists));
        }
        // The search bar receives the same parsed lists, managers first and members second.
        getManage_member_search_bar().initData(managerLists, memberLists);
    }

    // 监听
    private void initListener() {
        // 头列表item项点击事件
        manage_member_pinyinlistview.getContatcs_head_listView().setOnItemClickListener(this);
        left_Btn.setOnClickListener(this);
        right_Btn.setOnClickListener(this);
    }

    /**
     * Parses a ';'-separated string of userId@name pairs into new ReceiveGroupMembersData objects;
     * null or empty input gives an empty list. Example: "u1@Ann;u2@Bob" gives two entries, and
     * "u1@Ann;" gives one, because String.split drops trailing empty strings.
     */
    private List<ReceiveGroupMembersData> getMembers(String members) {
        List<ReceiveGroupMembersData> membersList = new ArrayList<ReceiveGroupMembersData>();
        if (members == null || members.equals("")) {
            return membersList;
        }
        String[] managers = members.split(";");
        for (String manager : managers) {
            ReceiveGroupMembersData mGroupMembers = new ReceiveGroupMembersData();
            String[] m = manager.split("@");
            // An entry without '@' is still added with neither id nor name set, and text after a
            // second '@' is ignored: "u3@Ann@x" yields id u3 and name Ann.
            if (m != null && m.length > 1) {
                mGroupMembers.setUserId(m[0]);
                mGroupMembers.setName(m[1]);
            }
            membersList.add(mGroupMembers);
        }
        return membersList;
    }

    /**
     * Appends to memberDatas without clearing it, so memberDatas must not be null; call
     * notifyAdapter afterwards to show rows added outside initData.
     */
    public void setDatas(List<ReceiveGroupMembersData> memberLists) {
        for (int i = 0; i < memberLists.size(); i++) {
            PersonBean data = new PersonBean();
            data.setText(memberLists.get(i).getName());
            data.setUserId(memberLists.get(i).getUserId());
            memberDatas.add(data);
        }
    }

    // 头列表item项点击事件
    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
        // Serves only the head (manager) list, so position counts within that list.
        if (listviewHeadItemCallback != null) {
            listviewHeadItemCallback.onCallback(view, position);
        }
    }

    public void notifyAdapter() {
        // Hands the current memberDatas to the pinyin list again, for example after setDatas or
        // setMemberDatas.
        manage_member_pinyinlistview.setPinListAdapter(memberDatas);
    }

    public ChoiceContactsView getManage_member_pinyinlistview() {
        return manage_member_pinyinlistview;
    }

    @Override
    public void onClick(View view) {
        if (view == left_Btn) {
            if (left_BtnClickCallback != null) {
                // The buttons pass no data, and a callback that is not set turns the tap into a
                // no-op.
                left_BtnClickCallback.onCallback(null);
            }
        } else if (view == right_Btn) {
            if (right_BtnClickCallback != null) {
                right_BtnClickCallback.onCallback(null);
            }
        }
    }
}
