/*
 * Binds frequent-contact rows. Each LastContactsPersonBean supplies a name for the title and a
 * user id, from which an avatar URL is built and loaded into an oval image view.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;
import com.ixlaren.util.ConfigUtil;

/**
 * 常用联系人适配器
 * 
 * 
 */
public class MyFriendsAdapter<T> extends AbstractListViewAdpapter<T> {
	public MyFriendsAdapter(Context context, T t) {
		super(context, t);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tab_contacts_complete_item_view;
	}

	@Override
	public T getViewHolder(Context context, View convertView) {
		return (T) new ViewHolder(context, convertView);
	}

	public class ViewHolder extends AbstractViewHolder {
		private TextView contatcs_complete_item_title;
		private SelectableRoundedImageView contatcs_complete_item_icon;
		private LastContactsPersonBean data;
		private Context context;

		public ViewHolder(Context context, View convertView) {
			super(convertView);
			this.context = context;
		}

		@Override
		public void initUIView(View view) {
			contatcs_complete_item_title = (TextView) view
					.findViewById(R.id.contatcs_complete_item_title);
			contatcs_complete_item_icon = (SelectableRoundedImageView) view
					.findViewById(R.id.tab_contatcs_groupment_item_icon);
			// Set once when the view is created because the oval shape does not depend on the
			// bound data.
			contatcs_complete_item_icon.setOval(true);
		}

		@Override
		public <T> void reSetData(T data) {
			// Items must be LastContactsPersonBean; a null item throws NullPointerException on the
			// next line.
			this.data = (LastContactsPersonBean) data;
			contatcs_complete_item_title.setText(this.data.getName());
			// The same user id serves as the URL source and as the loader's key, and the name goes
			// along with them.
			String photoUrl = ConfigUtil.getUserIdImgUrl(true,
					this.data.getUserId());
			UserHeadImageUtils.loadUserHead(context, this.data.getUserId(),
					photoUrl, this.data.getName(), contatcs_complete_item_icon);
		}
	}
}
