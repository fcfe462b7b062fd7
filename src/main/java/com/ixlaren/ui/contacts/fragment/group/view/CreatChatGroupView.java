/*
 * Builds the create-group-chat screen: top bar, a group-name field, the current user's avatar, and
 * a grid of members held as JSONObjects. Grid entries named "add" and "delete" are drawn as plus
 * and minus buttons instead of member tiles. Plus opens AddChatAct with the userId and name of
 * each current member. Minus toggles a delete mode that writes an "isdelete" flag onto every
 * entry, which makes tiles show a delete control. mIsDelete is shared by the click handlers and
 * records which way the next toggle goes. The caller fills the grid through setDatas or addData,
 * and the delete controls remove entries from that same list.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.gridview.NestGridView;
import com.android.miracle.widget.imageview.CircleFilletImageView;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起群聊界面  CreatChatGroupView
 */
public class CreatChatGroupView extends FrameLayout {

    public MessageItemView mGroupNameSettingView;
    private CircleImageView mManagerHeadImgView;
    public TopNavigationBarView mTopview;
    private NestGridView mNemberGrid;
    /**
     * True means the next minus press turns the delete marks on; false means it turns them off.
     */
    private boolean mIsDelete = true;
    private MemberAdapter mAdapter;

    /**
     * Construction already reads the current user's colleague record and starts loading the
     * avatar.
     */
    public CreatChatGroupView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.contactor_creat_chat_group, this, true);
        mGroupNameSettingView = (MessageItemView) findViewById(R.id.group_name_itemview);
        mManagerHeadImgView = (CircleImageView) findViewById(R.id.group_manager_icon);
        mNemberGrid = (NestGridView) findViewById(R.id.member_collection);
        mTopview = (TopNavigationBarView) findViewById(R.id.top_bar_view);

        // The adapter must exist before initUI, which attaches it to the grid.
        mAdapter = new MemberAdapter();
        initUI();
    }

    public void initListener(OnClickListener listener) {

        mTopview.getLeft_btn().setOnClickListener(listener);
        mTopview.getRight_btn().setOnClickListener(listener);
    }

    public void initTopBar(String backdesc) {
        // backdesc is passed to the top bar together with the fixed title and right-button text.
        mTopview.initView(backdesc, R.drawable.public_topbar_back_arrow, 0, "创建群组", "发起聊天", 0, 0);
    }

    private void initUI() {
        // The result is used without a null check, so the current user's colleague record must
        // exist when this view is built.
        Colleague userColleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        mNemberGrid.setAdapter(mAdapter);

        String avatar = ConfigUtil.getUserIdImgUrl(true, userColleague.getUserId());
        UserHeadImageUtils.loadUserHead(getContext(), userColleague.getUserId(), avatar, userColleague.getName(), mManagerHeadImgView);
        mGroupNameSettingView.getNameTextView().setText("群组名称");
        mGroupNameSettingView.getMsgEditText().setVisibility(View.VISIBLE);
        // The cast assumes the edit text sits in a RelativeLayout. Setting MATCH_PARENT stretches
        // it across the row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGroupNameSettingView.getMsgEditText().getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mGroupNameSettingView.getMsgEditText().setLayoutParams(layoutParams);
        // setMaxEms limits the field's width in ems; it does not cap how many characters can be
        // typed.
        mGroupNameSettingView.getMsgEditText().setMaxEms(20);
    }


    /**
     * Keeps the caller's list itself, so later removals and "isdelete" marks show up in that list.
     */
    public void setDatas(List<JSONObject> datas) {
        mAdapter.setDatas(datas);
    }

    /**
     * 设置adapter的内容，是否可删除
     *
     * @param datas
     * @param isDelete
     */
    private void setDataToDelete(List<JSONObject> datas, boolean isDelete) {
        // Marks every entry, including the add and delete placeholders, then redraws once.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).put("isdelete", isDelete);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addData(JSONObject data) {
        mAdapter.addData(data);
    }

    public List<JSONObject> getDatas() {
        return mAdapter.getDatas();
    }


    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Skips entries without a userId, so placeholders are left out. For example, entries [me, Bob,
     * add] with no userId on "add" give two maps.
     */
    private List<Map<String, Object>> getUserList() {

        List<Map<String, Object>> list = new ArrayList<>();
        List<JSONObject> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).get("userId") != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", datas.get(i).get("userId"));
                map.put("name", datas.get(i).get("name"));
                list.add(map);
            }
        }
        return list;
    }

    private class MemberAdapter extends BaseAdapter {
        private List<JSONObject> datas;

        public void setDatas(List<JSONObject> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Removes by the index captured when the row was bound, then redraws.
         */
        private void removeData(int index) {
            datas.remove(index);
            notifyDataSetChanged();
        }

        public void addData(JSONObject data) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.add(data);
            notifyDataSetChanged();
        }

        /**
         * Never returns null. An empty list created here becomes the adapter's own list, so later
         * addData calls go into it.
         */
        public List<JSONObject> getDatas() {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            return this.datas;
        }

        @Override
        public int getCount() {
            return this.datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled through the holder stored in the view's tag.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_group_member_item, null);
                convertView.setTag(holder);
                holder.infoView = (CircleFilletImageView) convertView.findViewById(R.id.member_info_view);
                holder.addMemberImageView = convertView.findViewById(R.id.chat_group_add_member);
                holder.minusMemberImageView = convertView.findViewById(R.id.chat_group_remover_member);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Both buttons are hidden first so a recycled cell starts clean. The name branch below
            // shows only the one this entry needs.
            holder.addMemberImageView.setVisibility(View.GONE);
            holder.minusMemberImageView.setVisibility(View.GONE);
            final JSONObject obj = (JSONObject) getItem(position);
            if (obj != null) {
                String avatar = obj.getString("icon");
                String name = obj.getString("name");
                if (obj.getBooleanValue("isdelete")) {
                    holder.infoView.showDelete(true);
                    // In delete mode the current user's own tile still hides its delete control,
                    // so that member cannot be removed from the grid.
                    if (obj.getString("userId") != null && obj.getString("userId").equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                        holder.infoView.showDelete(false);
                    }
                } else {
                    holder.infoView.showDelete(false);
                }


                // "add" and "delete" are placeholder names that replace the avatar tile with the
                // plus or minus button.
                if (name != null) {
                    if (obj.getString("name").equals("add")) {
                        holder.infoView.setVisibility(GONE);
                        holder.addMemberImageView.setVisibility(View.VISIBLE);
                    } else if (obj.getString("name").equals("delete")) {
                        holder.infoView.setVisibility(GONE);
                        holder.minusMemberImageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.infoView.setVisibility(View.VISIBLE);
                        holder.addMemberImageView.setVisibility(GONE);
                        holder.minusMemberImageView.setVisibility(GONE);
                        holder.infoView.setImage(avatar, name, obj.getString("userId"));
                        holder.infoView.setTitle(name);
                    }
                }

            }
            // Rebound on every bind so the listener captures this cell's current position.
            holder.infoView.setDeleteClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeData(position);
                }
            });

            // The handler reads the name from obj, the entry captured when this cell was last
            // bound.
            holder.addMemberImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.getString("name").equals("add")) {
                        KeyboardUtils.hideSoftInput(getContext());
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "AddMembers");
                        // An ArrayList of HashMaps is Serializable, so the member list can go into
                        // the Bundle.
                        bundle.putSerializable("userList", (Serializable) getUserList());
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.create_chart_group));
                        // The cast requires that this view was created with a FragmentActivity as
                        // its context.
                        ActivityHelper.toAct(((FragmentActivity) getContext()), AddChatAct.class, bundle);
                        // Opening the picker clears the delete marks and resets the toggle so the
                        // next minus press enters delete mode.
                        setDataToDelete(datas, false);
                        mIsDelete = true;
                    }

                    if (obj.getString("name").equals("delete")) {
                        if (mIsDelete) {
                            setDataToDelete(datas, true);
                            mIsDelete = false;
                        } else {
                            setDataToDelete(datas, false);
                            mIsDelete = true;
                        }
                    }
                }
            });

            // First press marks every entry for deletion and sets mIsDelete to false. The next
            // press clears the marks and sets it back to true.
            holder.minusMemberImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsDelete) {
                        setDataToDelete(datas, true);
                        mIsDelete = false;
                    } else {
                        setDataToDelete(datas, false);
                        mIsDelete = true;
                    }
                }
            });
            return convertView;
        }
    }


    public NestGridView getMemberGrid() {
        return mNemberGrid;
    }

    /**
     * 获取群主RoundView  manager is master of the group
     *
     * @return
     */

    public ImageView getGroupManagerHeadImgView() {
        // Returned as an ImageView, so callers see only ImageView methods.
        return mManagerHeadImgView;
    }

    private class Holder {
        CircleFilletImageView infoView;
        View addMemberImageView;
        View minusMemberImageView;
    }

}
