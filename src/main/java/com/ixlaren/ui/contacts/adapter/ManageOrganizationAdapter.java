/*
 * Variant of AddressListViewAdapter for organization management. Every row is treated as a person
 * with an avatar and a name, plus a settings arrow whose visibility follows one flag for the whole
 * adapter. setIsUserCanSetting changes that flag and redraws the list, so all rows switch
 * together.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;

/**
 * 组织管理界面的人员列表：头像、姓名；有人员设置权限时显示进入设置的箭头
 */
public class ManageOrganizationAdapter<T> extends AddressListViewAdapter<T> {

	/**
	 * Defaults to true, so the arrows show until a caller turns them off.
	 */
	private boolean isUserCanSetting = true;

	public ManageOrganizationAdapter(Context context, T data) {
		super(context, data);
	}

	public void setIsUserCanSetting(boolean isUserCanSetting) {
		this.isUserCanSetting = isUserCanSetting;
		notifyDataSetChanged();
	}

	@Override
	public T getViewHolder(Context context, View view) {
		return (T) new ViewHolder(context, view);
	}

	public class ViewHolder extends AbstractViewHolder {
		CircleImageView contatcs_icon;
		TextView contatcs_title_name;
		ImageView settingNext;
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
			settingNext = (ImageView) view.findViewById(R.id.address_item_department_next);
		}

		@Override
		public <T> void reSetData(T itemData) {
			data = (AddressPersonBean) itemData;
			// Unlike the parent, department rows are not handled separately here; each row goes
			// through fillPic, which clears the image when the name is blank.
			fillPic(data, contatcs_icon);
			contatcs_title_name.setText(data.getName());
			settingNext.setVisibility(isUserCanSetting ? View.VISIBLE : View.GONE);
		}
	}
}
