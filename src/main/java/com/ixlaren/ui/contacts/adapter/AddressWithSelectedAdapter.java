/*
 * Variant of AddressListViewAdapter whose rows show a check box that mirrors each bean's select
 * flag. It keeps the parent's layout and fillPic and swaps in its own ViewHolder. The check box is
 * not clickable, so tapping it changes nothing; the shown state changes only when the data is
 * bound again.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;

/**
 * 可选择的通讯录人员列表：每行头像、姓名和选择框（选中状态取自数据）
 */
public class AddressWithSelectedAdapter<T> extends AddressListViewAdapter<T> {

	public AddressWithSelectedAdapter(Context context, T data) {
		super(context, data);
	}

	@Override
	public T getViewHolder(Context context, View view) {
		return (T) new ViewHolder(context, view);
	}

	public class ViewHolder extends AbstractViewHolder {
		CircleImageView contatcs_icon;
		TextView contatcs_title_name;
		CheckBox address_item_check_bt;
		AddressPersonBean data;
		Context context;

		public ViewHolder(Context context, View view) {
			super(view);
			this.context = context;
		}

		@Override
		public void initUIView(View view) {
			contatcs_icon = (CircleImageView) view.findViewById(R.id.address_item_icon);
			contatcs_title_name = (TextView) view.findViewById(R.id.address_item_name);
			address_item_check_bt = (CheckBox) view.findViewById(R.id.address_item_check_bt);
		}

		@Override
		public <T> void reSetData(T itemData) {
			data = (AddressPersonBean) itemData;
			// A null user id or the "choiceAll" row gets no avatar, only the name and the check
			// box.
			if (data.getUserId() != null && !"choiceAll".equals(data.getUserId())) {
				contatcs_icon.setVisibility(View.VISIBLE);
				fillPic(data, contatcs_icon);
			} else {
				contatcs_icon.setVisibility(View.GONE);
			}
			contatcs_title_name.setText(data.getName());
			// The check box is made visible on every bind because the shared layout may hide it by
			// default.
			address_item_check_bt.setVisibility(View.VISIBLE);
			address_item_check_bt.setClickable(false);
			address_item_check_bt.setChecked(data.isSelect());
		}
	}
}
