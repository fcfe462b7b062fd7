/*
 * Lists the given ReceiveGroupMembersData entries by name and avatar, with a top-bar back button
 * and an add-admin row both wired to a listener the caller supplies. initData builds a
 * GroupAdminAdapter over the list. setAdminListData and refreshList go through that adapter, so
 * initData has to run before either of them. The adapter supplies only the row layout and a
 * ViewHolder; its reSetData fills one row from one entry.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.ConfigUtil;

import java.util.List;

/**
 * 编辑群聊里的管理员的界面
 */
public class GroupAdminSettingView extends BaseCustomView {
    public ListView mAdminListView;
    public TopNavigationBarView mTopbar;
    public GroupAdminAdapter mAdminAdapter;
    /**
     * Set in initUI, and initData passes it to the adapter.
     */
    private Context mContext;
    public RelativeLayout mAddAdminLayout;

    public GroupAdminSettingView(Context context) {
        this(context, null);
    }

    public GroupAdminSettingView(Context context, AttributeSet attr) {
        super(context, attr);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        // Attached to this view, so the getViewById lookups below search the inflated layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_groupment_addmanager, this, true);
        mAdminListView = (ListView) getViewById(R.id.add_manager_listView);
        mTopbar = (TopNavigationBarView) getViewById(R.id.add_manager_topbar);
        mAddAdminLayout = (RelativeLayout) getViewById(R.id.rl_add_admin);
    }

    public void initData(List<ReceiveGroupMembersData> datas) {
        // T is inferred as the list type, so the whole list is handed to the base adapter as its
        // single data object.
        mAdminAdapter = new GroupAdminSettingView.GroupAdminAdapter<>(mContext, datas);
        mAdminListView.setAdapter(mAdminAdapter);
    }

    public void refreshList() {
        mAdminAdapter.notifyDataSetChanged();
    }

    public void setAdminListData(List<ReceiveGroupMembersData> datas) {
        mAdminAdapter.setDatas(datas);
    }

    @Override
    public void initListener(OnClickListener listener) {
        mTopbar.getLeft_btn().setOnClickListener(listener);
        // The back button and the add-admin row share one listener, so the caller must tell them
        // apart by the clicked view.
        mAddAdminLayout.setOnClickListener(listener);
    }

    public class GroupAdminAdapter<T>
            extends AbstractListViewAdpapter<T> {

        public GroupAdminAdapter(Context context, T data) {
            super(context, data);
        }

        /**
         * Casts the base adapter's listview_data back to a member list. This holds because
         * initData passes a list of ReceiveGroupMembersData.
         */
        public List<ReceiveGroupMembersData> getListData() {
            return (List<ReceiveGroupMembersData>) listview_data;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contact_group_admin_item;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T getViewHolder(Context context, View view) {
            // The cast to T is unchecked; it only compiles because of the type parameter.
            return (T) new ViewHolder(context, view);
        }

        public class ViewHolder extends AbstractViewHolder {

            Context context;

            private CircleImageView icon;

            private TextView titleView;
            private ReceiveGroupMembersData data;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                icon = (CircleImageView) view.findViewById(R.id.img_head);
                titleView = (TextView) view.findViewById(R.id.tv_title);
            }

            /**
             * Casts the item to ReceiveGroupMembersData. Any other item type throws
             * ClassCastException.
             */
            @Override
            public <T> void reSetData(T itemData) {
                data = (ReceiveGroupMembersData) itemData;
                titleView.setText(data.getName());
                // The avatar URL is built from the userId. The name is also passed to the loader
                // along with the icon.
                String imageUrl = ConfigUtil.getUserIdImgUrl(true, data.getUserId());
                UserHeadImageUtils.loadUserHead(GroupAdminSettingView.this.getContext(), data.getUserId(), imageUrl, data.getName(), icon);
            }

        }
    }
}
