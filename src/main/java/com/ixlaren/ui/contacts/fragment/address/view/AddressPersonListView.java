/*
 * Shows people from a list of AddressPersonBean in the layout's NestList, each row with a circular
 * head image and a name. initData builds and attaches the inner AddressListViewAdapter, and
 * setAdapter can replace it; setListDatas, getListDatas and refresh use the adapter directly, so
 * one of those two must run first. The row layout also holds department widgets, and every bind
 * hides them so that only the avatar and the name appear.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.NestList;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.ConfigUtil;

import java.util.List;

public class AddressPersonListView  extends BaseCustomView {

	private NestList mPersonListView;//人员列表
	
	private AbstractListViewAdpapter<List<AddressPersonBean>> mPersonListViewAdapter;
	public AddressPersonListView(Context context) {
		this(context,null);
	}
	public AddressPersonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}
	@Override
	public void initUI(Context context) {
		mContext=context;
		 rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_address_person_listview, this, true);
		 mPersonListView = (NestList) getViewById(R.id.listView);
	}

	public void initData(List<AddressPersonBean> mylistviewdatas){
		mPersonListViewAdapter =new AddressListViewAdapter<List<AddressPersonBean>>(getContext(), mylistviewdatas);  
		mPersonListView.setAdapter(mPersonListViewAdapter);  
	}
	
	/**
	 * Returned as a plain ListView, which works because NestList is assigned to that type.
	 */
	public ListView getListView(){
		return mPersonListView;
	}
	public void refresh(){
		mPersonListViewAdapter.notifyDataSetChanged();
	}
	
	public void setAdapter(AbstractListViewAdpapter<List<AddressPersonBean>> adapter) {
		this.mPersonListViewAdapter=adapter;
		mPersonListView.setAdapter(adapter);
	}

	public void setListDatas(List<AddressPersonBean> mylistviewdatas){
		mPersonListViewAdapter.setDatas(mylistviewdatas);
	}
	/**
	 * Unchecked cast: the caller picks T, and a wrong choice fails only when an element is read.
	 */
	public <T> List<T> getListDatas(){
		return (List<T>)mPersonListViewAdapter.getDatas();
	}
	class AddressListViewAdapter<T> extends AbstractListViewAdpapter<T> {

		public AddressListViewAdapter(Context context, T data) {
			super(context, data);
		}

		/**
		 * Replaces the base list with the given object (cast to a List) and redraws at once.
		 */
		public void setListDatas(T listviewdatas){
			super.listview_data=(List<T>) listviewdatas;
			notifyDataSetChanged();
		}

		public T getListDatas(){
			return (T) super.listview_data;
		}

		@Override
		public int getLayoutResourceId() {
			return R.layout.tab_contacts_address_listview_item;
		}

		@Override
		public T getViewHolder(Context context, View view) {
			return (T) new ViewHolder(context,view);
		}
		/**
		 * 填充头像
		 *
		 * @param data
		 * @param holder
		 */
		protected void fillPic(AddressPersonBean data, ImageView holder) {
			// Rows whose name is blank load no head image and get an empty view.
			if (!StringUtils.isBlank(data.getName())) {
				// The image URL is built from the user id with the flag true, and the same id and
				// name are passed to the loader together with the target view.
				String imgUrl = ConfigUtil.getUserIdImgUrl(true,data.getUserId());
				UserHeadImageUtils.loadUserHead(context, data.getUserId(), imgUrl,
						data.getName(), holder);
			} else {
				// Clears any drawable left on this view from an earlier binding, so a blank-name
				// row shows no head.
				holder.setImageDrawable(null);
			}
		}
		public  class ViewHolder  extends AbstractViewHolder{
			CircleImageView contatcs_icon;//头像
			TextView contatcs_title_name,address_item_hint;
			/**
			 * Belongs to each holder and is refreshed on every bind, unlike the adapter-wide field
			 * in the department list.
			 */
			AddressPersonBean data;
			ImageView departmentEntranceIconImageView;
			private ImageView address_item_department_next;
			private Button address_item_btn;
			private View diffirent_factory_space;
			Context context;
			public ViewHolder(Context context, View view) {
				super(view);
				this.context=context;
			}
			@Override
			public void initUIView(View view){
				contatcs_icon=(CircleImageView)view.findViewById(R.id.address_item_icon);
				contatcs_title_name=(TextView)view.findViewById(R.id.address_item_name);
				departmentEntranceIconImageView=(ImageView)view.findViewById(R.id.address_department_item_icon);
				address_item_hint=(TextView)view.findViewById(R.id.address_item_hint);
				address_item_department_next=(ImageView)view.findViewById(R.id.address_item_department_next);
				diffirent_factory_space=view.findViewById(R.id.diffirent_factory_space);
				address_item_btn=(Button)  view.findViewById(R.id.address_item_btn);
			}
			@Override
			public <T> void reSetData(T itemData){
				data=(AddressPersonBean) itemData;
				address_item_department_next.setVisibility(View.GONE);
				address_item_hint.setVisibility(View.GONE);
				departmentEntranceIconImageView.setVisibility(View.GONE);
				contatcs_icon.setVisibility(View.VISIBLE);
				fillPic(data, contatcs_icon);
				diffirent_factory_space.setVisibility(View.GONE);
				contatcs_title_name.setText(data.getName());
			}
		}
	}  
	
}
