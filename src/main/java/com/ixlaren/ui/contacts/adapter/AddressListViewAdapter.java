/*
 * List adapter for address-book rows of AddressPersonBean, built on AbstractListViewAdpapter with
 * the view-holder pattern. getViewHolder makes a ViewHolder for each inflated row, and reSetData
 * binds one bean to it. Department rows show the department icon and the next arrow and hide the
 * avatar; person rows do the reverse and load the avatar through fillPic. Subclasses reuse the
 * layout and fillPic and supply their own ViewHolder.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.util.ConfigUtil;

import java.util.List;

/**
 * 通讯录列表适配器：部门行显示部门图标和下一级箭头，人员行显示头像
 */
public class AddressListViewAdapter<T> extends AbstractListViewAdpapter<T> {

	public AddressListViewAdapter(Context context, T data) {
		super(context, data);
	}

	public void setListDatas(T listviewdatas) {
		// listviewdatas has to be a List; anything else throws ClassCastException at this cast.
		// The whole list is replaced and then the view refreshes.
		super.listview_data = (List<T>) listviewdatas;
		notifyDataSetChanged();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tab_contacts_address_listview_item;
	}

	@Override
	public T getViewHolder(Context context, View view) {
		return (T) new ViewHolder(context, view);
	}

	/**
	 * 填充头像
	 */
	protected void fillPic(AddressPersonBean data, ImageView holder) {
		// A blank name loads no avatar and clears the image, so a reused row view does not keep
		// the previous person's picture.
		if (!StringUtils.isBlank(data.getName())) {
			// The image URL is built from the user id; the name is also passed to the loader
			// together with the id and URL.
			String imgUrl = ConfigUtil.getUserIdImgUrl(true, data.getUserId());
			UserHeadImageUtils.loadUserHead(context, data.getUserId(), imgUrl,
					data.getName(), holder);
		} else {
			holder.setImageDrawable(null);
		}
	}

	public class ViewHolder extends AbstractViewHolder {
		CircleImageView contatcs_icon;
		TextView contatcs_title_name;
		ImageView departmentIcon;
		ImageView departmentNext;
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
			departmentIcon = (ImageView) view.findViewById(R.id.address_department_item_icon);
			departmentNext = (ImageView) view.findViewById(R.id.address_item_department_next);
		}

		@Override
		public <T> void reSetData(T itemData) {
			data = (AddressPersonBean) itemData;
			if (data.isDepartment()) {
				// Each branch sets all three views, so a reused row never keeps the visibility
				// left by an earlier row of the other kind.
				contatcs_icon.setVisibility(View.GONE);
				departmentIcon.setVisibility(View.VISIBLE);
				departmentNext.setVisibility(View.VISIBLE);
			} else {
				departmentIcon.setVisibility(View.GONE);
				departmentNext.setVisibility(View.GONE);
				contatcs_icon.setVisibility(View.VISIBLE);
				fillPic(data, contatcs_icon);
			}
			contatcs_title_name.setText(data.getName());
		}
	}
}
