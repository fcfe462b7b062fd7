/*
 * Shows organization and department rows as a list of AddressPersonBean items inside the layout's
 * NestList. initData builds the inner DepartmentListViewAdapter and attaches it, and setAdapter
 * can replace it; both must run before setListDatas, getListDatas or refresh, which use the
 * adapter directly. When a row is bound, its parentId picks between a top-level entry
 * (organization icon, optional "管理" button) and a child entry (next arrow). A row whose userId
 * matches the current user is labelled "我的部门". The first row can also carry a permission-request
 * strip, which setShowLoadPermissionStateView switches on and off. Taps on the manage button open
 * AddressOrganizationFragment, and taps on the failure strip go to the callback set through
 * setOnCallBack.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.NestList;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.address.AddressOrganizationFragment;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.List;

public class AddressDepartmentListView extends BaseCustomView {

	//部门列表
	private NestList mListView;
	//列表适配器
	private AbstractListViewAdpapter<List<AddressPersonBean>> mDepartmentListViewAdapter;
	
	public AddressDepartmentListView(Context context) {
		this(context,null);
	}
	
	/**
	 * Builds the layout as soon as the view is constructed, so getListView is usable right away,
	 * but there is no adapter until initData or setAdapter runs.
	 */
	public AddressDepartmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	@Override
	public void initUI(Context context) {
		mContext=context;
		rootView = LayoutInflater.from(context).inflate(R.layout.tab_address_department_head_listview, this, true);
		mListView = (NestList) rootView.findViewById(R.id.contatcs_address_head_listView);
	}

	public void initData(List<AddressPersonBean> mylistviewdatas){
		// Each call makes a new adapter, which drops any permission flags and callback held by the
		// previous one, so call setShowLoadPermissionStateView and setOnCallBack again afterwards.
		mDepartmentListViewAdapter =new DepartmentListViewAdapter<List<AddressPersonBean>>(mContext, mylistviewdatas);
		mListView.setAdapter(mDepartmentListViewAdapter);
	}

	/**
	 * Has an effect only while the current adapter is a DepartmentListViewAdapter; before
	 * initData, or after setAdapter installs another type, the call is silently ignored.
	 */
	public void setShowLoadPermissionStateView(boolean isStateShow,boolean isShowError){
		if(mDepartmentListViewAdapter instanceof DepartmentListViewAdapter){
			DepartmentListViewAdapter adapter=(DepartmentListViewAdapter)mDepartmentListViewAdapter;
			adapter.setShowLoadPermissionStateView(isStateShow,isShowError);
		}
	}

	public AbstractListViewAdpapter<List<AddressPersonBean>> getDepartmentListViewAdapter(){
		return mDepartmentListViewAdapter;
	}
	/**
	 * Goes through the DepartmentListCallback interface, so any adapter passed to setAdapter that
	 * implements it also receives the callback; other adapters and a null adapter are skipped.
	 */
	public void setOnCallBack(CallbackInterface callbackInterface) {
		if(mDepartmentListViewAdapter instanceof DepartmentListCallback){
			DepartmentListCallback adapter=(DepartmentListCallback)mDepartmentListViewAdapter;
			adapter.setOnCallBack(callbackInterface);
		}
	}

	public void setListDatas(List<AddressPersonBean> mylistviewdatas){
		mDepartmentListViewAdapter.setDatas(mylistviewdatas);
	}
	/**
	 * Unchecked cast: the caller picks T, and a wrong choice fails only when an element is read.
	 */
	public <T> List<T> getListDatas(){
		return (List<T>)mDepartmentListViewAdapter.getDatas();
	}
	public void setAdapter(AbstractListViewAdpapter<List<AddressPersonBean>> adapter) {
		this.mDepartmentListViewAdapter=adapter;
		mListView.setAdapter(adapter);
	}
	public NestList getListView(){
		return mListView;
	}
	public void refresh(){
		mDepartmentListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * With no adapter, this returns a fresh empty AddressPersonBean instead of null; otherwise it
	 * casts whatever the adapter returns for that position.
	 */
	public AddressPersonBean getItem(int postion){
		AddressPersonBean t=new AddressPersonBean();
		return mDepartmentListViewAdapter!=null?(AddressPersonBean) mDepartmentListViewAdapter.getItem(postion):t;
	}

	public interface DepartmentListCallback{
		void setOnCallBack(CallbackInterface callbackInterface);
	}
	/**
	 * 组织架构列表
	 */
	public  class DepartmentListViewAdapter<T> extends AbstractListViewAdpapter<T> implements DepartmentListCallback {
		private boolean showLoadPermissionStateView =false;//是否展示申请权限View
		private boolean  showLoadPermissionFaileView=false;//是否展示申请权限失败View
		/**
		 * Used only by the click on the permission-failure view; while it is null, those clicks do
		 * nothing.
		 */
		CallbackInterface editCallBack;
		/**
		 * Held by the adapter, not by each ViewHolder, so every bind overwrites it with the row
		 * bound most recently.
		 */
		AddressPersonBean itemBean;
		public DepartmentListViewAdapter(Context context, T data) {
			super(context, data);
		}
		public void setListDatas(T listviewdatas){
			super.listview_data=(List<T>) listviewdatas;
			notifyDataSetChanged();
		}
		/**
		 * Both flags change together and the list is notified, so row 0 is rebound with the new
		 * strip state.
		 */
		public void setShowLoadPermissionStateView(boolean isStateShow,boolean isShowError){
			this.showLoadPermissionStateView =isStateShow;
			this.showLoadPermissionFaileView=isShowError;
			notifyDataSetChanged();
		}
		public void setOnCallBack(CallbackInterface callbackInterface) {
			editCallBack = callbackInterface;
		}
		public T getListDatas(){
			return (T) super.listview_data;
		}
		@Override
		public int getLayoutResourceId() {
			return R.layout.tab_contacts_address_deaprtment_item;
		}

		@Override
		public T getViewHolder(Context context, View view) {
			return (T) new ViewHolder(context,view);
		}
		public class ViewHolder extends AbstractViewHolder{
			CircleImageView contatcs_icon;//头像
			TextView contatcs_title_name,address_item_hint;
			ImageView departmentEntranceIconImageView,address_item_department_next;//组织架构图头标志

			private Button address_item_btn;
			private View factorySpaceView;
			Context context;
			//申请权限
			View permissionView;
			View loadingPermissionView;
			View requestPersmissionFailsView;
			ImageView loddingPersmissionImageView;
			public ViewHolder(Context context, View view) {
				super(view);
				this.context=context;
			}
			@Override
			public void initUIView(View view) {
				contatcs_icon=(CircleImageView)view.findViewById(R.id.address_item_icon);
				contatcs_title_name=(TextView)view.findViewById(R.id.address_item_name);
				departmentEntranceIconImageView=(ImageView)view.findViewById(R.id.address_department_item_icon);
				address_item_hint=(TextView)view.findViewById(R.id.address_item_hint);
				address_item_department_next=(ImageView)view.findViewById(R.id.address_item_department_next);
				factorySpaceView=view.findViewById(R.id.diffirent_factory_space);
				address_item_btn=(Button)  view.findViewById(R.id.address_item_btn);
				permissionView=view.findViewById(R.id.rl_permission_layout);
				loadingPermissionView=view.findViewById(R.id.rl_loading_permission);
				requestPersmissionFailsView=view.findViewById(R.id.rl_request_persmission_fails);
				loddingPersmissionImageView=(ImageView)view.findViewById(R.id.img_loading_permission);
			}
			@Override
			public <T> void reSetData(T itemData) {
				// Reads the adapter's inherited position field; the checks below compare it with 0
				// to single out the first row.
				int currentposition=DepartmentListViewAdapter.this.position;
				itemBean=(AddressPersonBean) itemData;
				// This list never shows head images, so the avatar is hidden on every bind.
				contatcs_icon.setVisibility(View.GONE);
				// If parentId is null, none of the views below are reset, and they keep whatever
				// state this holder last had.
				if(itemBean.getParentId()!=null){
					// parentId "0" marks a top-level node; at position 0 the "组织架构" hint stays
					// hidden, while at position 3 it is shown above the entry.
					if(itemBean.getParentId().equals("0")){
						if(currentposition!=0){
							address_item_hint.setVisibility(View.VISIBLE);
						}else{
							address_item_hint.setVisibility(View.GONE);
						}
						departmentEntranceIconImageView.setVisibility(View.VISIBLE);
						address_item_department_next.setVisibility(View.GONE);
						address_item_hint.setText("组织架构");
						departmentEntranceIconImageView.setBackgroundResource(R.drawable.tab_contatcts_address_first_node);
						// Managers get a "管理" button; for everyone else the button is INVISIBLE,
						// not GONE, so the row keeps its width.
						if(itemBean.isManager()){
							address_item_btn.setVisibility(View.VISIBLE);
							address_item_btn.setText("管理");
						}else{
							address_item_btn.setVisibility(View.INVISIBLE);
						}
						factorySpaceView.setVisibility(View.VISIBLE);
					}else{
						// Child nodes hide every widget that belongs to top-level nodes, the
						// permission strip included.
						address_item_department_next.setVisibility(View.VISIBLE);
						departmentEntranceIconImageView.setVisibility(View.GONE);
						address_item_hint.setVisibility(View.GONE);
						address_item_btn.setVisibility(View.GONE);
						factorySpaceView.setVisibility(View.GONE);
						permissionView.setVisibility(View.GONE);
					}
				}
				if(itemBean.getUserId()!=null){
					UserInfo userInfo= ColleagueUtil.getUserInfo(context);
					// Runs after the parentId branch and overrides it: a matching row shows the
					// "我的部门" hint even at position 0. The button and spacer visibility are left as
					// set above.
					if(itemBean.getUserId().equals(userInfo .getUserId())){
						address_item_hint.setVisibility(View.VISIBLE);
						departmentEntranceIconImageView.setVisibility(View.VISIBLE);
						address_item_department_next.setVisibility(View.GONE);
						address_item_hint.setText("我的部门");
						departmentEntranceIconImageView.setBackgroundResource(R.drawable.tab_contatcts_address_children_node);
					}
				}
				contatcs_title_name.setText(itemBean.getName());
				//申请权限状态，仅在第一项显示
				if(showLoadPermissionStateView&&currentposition==0){
					permissionView.setVisibility(View.VISIBLE);
					if(showLoadPermissionFaileView){
						requestPersmissionFailsView.setVisibility(View.VISIBLE);
						loddingPersmissionImageView.setVisibility(View.GONE);
					}else{
						requestPersmissionFailsView.setVisibility(View.GONE);
						loddingPersmissionImageView.setVisibility(View.VISIBLE);
					}
				}else{
					permissionView.setVisibility(View.GONE);
				}
			}
			@Override
			public <T> void initListener(final T itemData) {
				// The bundle carries the row itself, the back label, the container id and the
				// organization choice type. The context is cast to FragmentActivity, so the holder
				// must have been created with an activity context.
				address_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddressPersonBean datas=(AddressPersonBean)itemData;
						Bundle bundle=new Bundle();
                        bundle.putSerializable("addressData", datas);
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, context.getResources().getString(R.string.back));
                        bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(),R.id.main_fragment_layout);
                        bundle.putString("choiceType", MessageEnum.manageOrganization.TYPE_ORGANIZATION.getStringValue());
                        FragmentHelper.showFrag((FragmentActivity)context, R.id.main_fragment_layout,new AddressOrganizationFragment(), bundle);
					}
				});
				// A tap on the failure view sends the request_permission string through the
				// callback, so the owner can retry the request.
				requestPersmissionFailsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(editCallBack!=null){
							editCallBack.onCallback(context.getString( R.string.request_permission));
						}
					}
				});
			}

		}

	}

}
