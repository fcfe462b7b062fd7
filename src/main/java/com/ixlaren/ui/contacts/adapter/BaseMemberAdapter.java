/*
 * Adapter that binds the name and avatar of each ReceiveGroupMembersData row into
 * tab_contacts_listview_item, using the AbstractListViewAdpapter view-holder pattern. On each bind
 * it builds the avatar URL from the member's user id through ConfigUtil and passes it, with the
 * name, to UserHeadImageUtils.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.util.ConfigUtil;

/**
 * 群成员头部列表（管理员）：每行头像和姓名，数据为 ReceiveGroupMembersData
 */
public class BaseMemberAdapter<T> extends AbstractListViewAdpapter<T> {

	public BaseMemberAdapter(Context context, T data) {
		super(context, data);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tab_contacts_listview_item;
	}

	@Override
	public T getViewHolder(Context context, View view) {
		return (T) new ViewHolder(context, view);
	}

	public class ViewHolder extends AbstractViewHolder {
		ImageView contatcs_icon;
		TextView contatcs_title_name;
		Context context;

		public ViewHolder(Context context, View view) {
			super(view);
			this.context = context;
		}

		@Override
		public void initUIView(View view) {
			contatcs_icon = (ImageView) view.findViewById(R.id.contatcs_icon);
			contatcs_title_name = (TextView) view.findViewById(R.id.contatcs_title_name);
		}

		@Override
		public <T> void reSetData(T itemData) {
			// Items have to be ReceiveGroupMembersData; any other type throws ClassCastException
			// here. Unlike fillPic in AddressListViewAdapter, there is no blank-name check, so
			// every row loads an avatar.
			ReceiveGroupMembersData data = (ReceiveGroupMembersData) itemData;
			contatcs_title_name.setText(data.getName());
			String imgUrl = ConfigUtil.getUserIdImgUrl(true, data.getUserId());
			UserHeadImageUtils.loadUserHead(context, data.getUserId(), imgUrl, data.getName(), contatcs_icon);
		}
	}
}
