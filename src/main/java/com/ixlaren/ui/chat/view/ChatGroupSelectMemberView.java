/*
 * Shows members in an expandable list, grouped under title strings, and lets the user tick members
 * to build a selection. The constructor builds the layout. initdata then installs the adapter and
 * expands every group. initListener pins the groups open and toggles a member on each child click.
 * Each toggle flips the member's selected flag and keeps choicerMembersList in step with it.
 * getChoiceMember hands that list to the caller, and the adapter's getChildView redraws each
 * checkbox from the same flag.
 */
package com.ixlaren.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSelectMemberView extends BaseCustomView {
    private ExpandableListView add_manager_listView;

    private SelectMemBerAdapter adapter;

    /**
     * Holds the members currently ticked, in the order they were ticked; this is the list
     * getChoiceMember returns.
     */
    private List<MembersBean> choicerMembersList;

    private String groupId;

    private boolean isManager;

    private ProgressHUD progressHUD;

    public ChatGroupSelectMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs here so that the list view and the selection list exist before initdata or
        // initListener touches them.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;
        // Inflated with attachToRoot true, so the layout becomes this view's child.
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.tab_chat_groupment_select_memer, this, true);
        add_manager_listView = (ExpandableListView) getViewById(R.id.add_manager_listView);
        choicerMembersList = new ArrayList<MembersBean>();
    }

    /**
     * list1 holds group titles, and list2 holds each group's members at the same index.
     * isGroupManager decides whether checkboxes can appear at all.
     */
    public void initdata(ArrayList<String> list1, List<List<MembersBean>> list2, boolean isGroupManager) {
        adapter = new SelectMemBerAdapter(mContext, list1, list2, isGroupManager);
        add_manager_listView.setAdapter(adapter);
        // Expands every group so all members are visible at once. Because the group click handler
        // consumes clicks, the groups stay expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            add_manager_listView.expandGroup(i);
        }
        // Passing null removes the default expand/collapse arrow.
        add_manager_listView.setGroupIndicator(null);
    }

    @Override
    public void initListener(View.OnClickListener listener) {
        add_manager_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
                                        long id) {
                // Returning true consumes the click, so the list never collapses or expands a
                // group on tap.
                return true;
            }
        });
        ExpandableListView.OnChildClickListener listClickListener = new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The cast relies on list2 holding MembersBean objects.
                MembersBean members = (MembersBean) adapter.getChild(groupPosition, childPosition);
                // A first click sets the flag and appends the member. A second click clears the
                // flag and removes the first element equal to it, so the list always matches the
                // selected flags.
                if (!members.isSelected()) {
                    members.setSelected(true);
                    choicerMembersList.add(members);
                } else {
                    members.setSelected(false);
                    choicerMembersList.remove(members);
                }
                // Forces a redraw, because getChildView reads isSelected to set each checkbox.
                adapter.notifyDataSetChanged();
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        };
        add_manager_listView.setOnChildClickListener(listClickListener);
    }

    /**
     * Returns the live list, not a copy, so later clicks keep changing what the caller holds.
     */
    public List<MembersBean> getChoiceMember() {
        return choicerMembersList;
    }

    /**
     * T stands for a list type. groupList is cast to a List of titles, and each element of
     * chidlrenList is cast to a List of members.
     */
    public class SelectMemBerAdapter<T> extends BaseExpandableListAdapter {

        private Context context;
        private T groupList;
        private List<T> chidlrenList;
        /**
         * The three-argument constructor leaves this false, which hides every checkbox.
         */
        private boolean isManager;// 是否是管理员视图

        public SelectMemBerAdapter(Context context, T list, List<T> list1, boolean isManager) {
            this.context = context;
            this.groupList = list;
            this.chidlrenList = list1;
            this.isManager = isManager;
        }

        public SelectMemBerAdapter(Context context, T list, List<T> list1) {
            this.context = context;
            this.groupList = list;
            this.chidlrenList = list1;
        }

        /**
         * Replaces both data sets and redraws; the two lists must stay aligned by group index.
         */
        public void setDatas(T list, List<T> list1) {
            this.groupList = list;
            this.chidlrenList = list1;

            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return ((List<T>) groupList).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return ((List<T>) groupList).get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The group position indexes chidlrenList directly, so it needs at least as many
            // entries as groupList.
            return ((List<T>) chidlrenList.get(groupPosition)).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return ((List<T>) chidlrenList.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids equal their position within the group.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupHolder groupHolder = null;
            // Holder pattern: a new row is inflated only when there is no recycled view, and
            // recycled rows reuse the cached views stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.tab_contacts_group_member_group_item, null);
                groupHolder = new GroupHolder();
                groupHolder.img = (ImageView) convertView.findViewById(R.id.img_head);
                groupHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The concatenation with an empty string turns a null title into the text "null"
            // rather than failing.
            groupHolder.title.setText(((List<String>) groupList).get(groupPosition) + "");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Unlike group rows, a fresh child row is inflated on every call and convertView is
            // ignored.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.com_widget_expandable_list_child_item, null);
            TextView tv = (TextView) view.findViewById(R.id.expandable_child_name);
            CircleImageView expandable_child_imageView = (CircleImageView) view
                    .findViewById(com.app.coreutillib.R.id.expandable_child_imageView);
            CheckBox expandable_child_selected = (CheckBox) view.findViewById(R.id.expandable_child_selected);
            MembersBean map = (MembersBean) getChild(groupPosition, childPosition);
            String name = map.getName();
            String userId = map.getUserId();
            Boolean isSelected = Boolean.valueOf(map.isSelected());

            // In a non-manager view every checkbox is hidden. In a manager view only fixed members
            // lose their checkbox; the others keep the layout's default visibility.
            if (!isManager) {
                expandable_child_selected.setVisibility(View.GONE);
            } else {
                Boolean isFixed = Boolean.valueOf(map.isFixed());
                if (isFixed) {
                    expandable_child_selected.setVisibility(View.GONE);
                }
            }

            tv.setText(name);
            fillPic(userId, name, expandable_child_imageView);
            // The checkbox mirrors the member's flag even when it is hidden.
            if (!isSelected) {
                expandable_child_selected.setChecked(false);
            } else {
                expandable_child_selected.setChecked(true);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the OnChildClickListener that toggles
            // selection.
            return true;
        }


        /**
         * Builds the avatar URL from the user id, then passes the id, URL and nickname to the
         * head-image loader for the given view.
         */
        private void fillPic(String userId, String nickName, ImageView img) {
            String avatar = ConfigUtil.getUserIdImgUrl(true, userId);
            UserHeadImageUtils.loadUserHead(context, userId, avatar, nickName, img);
        }

        /**
         * Caches a group row's views in the row's tag so recycled rows skip findViewById.
         */
        class GroupHolder {
            ImageView img;
            TextView title;
        }


    }


}
