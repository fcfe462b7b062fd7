/*
 * Binds rows of the organization list, choosing which of a row's checkbox, arrow icons and item
 * layout are visible. The choice depends on whether the row is a department, and on the
 * multi-choice flag, the department-choice flag and the list type set through the setters.
 * reSetData reads these fields each time a row binds, so they must be set before the list draws or
 * be followed by a refresh. For department rows, visibility is set in layers: base defaults, then
 * choice mode, then list type, and the last setting wins. Clicking the next-node area sends a
 * department-click callback with the row's bean and position.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.address.view.AddressContactsListsView;

/***
 * 组织界面列表适配器
 * 
 */
public class ManageOrganizationDepartmentAdapter<T> extends
		AddressListViewAdapter<T> {

	/**
	 * A null type gives the same department-row layout as TYPE_ORGANIZATION (see the else branch
	 * at the end of the type checks).
	 */
	private MessageEnum.manageOrganization type;// 组织界面列表类型
	/**
	 * When true, both department and person rows show the checkbox.
	 */
	private boolean IsMultiChoice;
	/**
	 * Only read for department rows in single-choice mode.
	 */
	private boolean isChoiceDepartment;

	public ManageOrganizationDepartmentAdapter(Context context, T t) {
		super(context, t);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tab_organization_listview_item;
	}

	@Override
	public T getViewHolder(Context context, View convertView) {
		return (T) new ViewHolder(context, convertView);
	}

	public void setIsChoiceDepartment(boolean isChoiceDepartment) {
		this.isChoiceDepartment = isChoiceDepartment;
	}

	public void setChoiceType(MessageEnum.manageOrganization type) {
		this.type = type;
	}

	public void setIsMultiChoice(boolean isMultiChoice) {
		IsMultiChoice = isMultiChoice;
	}

	public void setNextNodeClickCallback(CallbackInterface nextNodeClickCallback) {
		this.nextNodeClickCallback = nextNodeClickCallback;
	}

	/**
	 * May stay null, in which case next-node clicks do nothing.
	 */
	CallbackInterface nextNodeClickCallback;

	public class ViewHolder extends AbstractViewHolder {
		CircleImageView contatcs_icon;
		TextView contatcs_title_name;
		ImageView address_item_nextnode, address_item_department_next;
		ImageView address_department_item_icon;
		Context context;
		AddressPersonBean data;
		View nextnode_sapceview;// 下个节点查看
		CheckBox address_item_check_bt;
		View listview_item_layout;
		View mNexlayout;// 下个节点的点击事件

		public ViewHolder(Context context, View convertView) {
			super(convertView);
			this.context = context;
		}

		@Override
		public void initUIView(View view) {
			contatcs_icon = (CircleImageView) view
					.findViewById(R.id.address_item_icon);
			contatcs_title_name = (TextView) view
					.findViewById(R.id.address_item_name);
			address_department_item_icon = (ImageView) view
					.findViewById(R.id.address_department_item_icon);
			address_item_nextnode = (ImageView) view
					.findViewById(R.id.address_item_nextnode);
			address_item_department_next = (ImageView) view
					.findViewById(R.id.address_item_department_next);
			nextnode_sapceview = view.findViewById(R.id.nextnode_sapceview);
			address_item_check_bt = (CheckBox) view
					.findViewById(R.id.address_item_check_bt);
			listview_item_layout = view.findViewById(R.id.listview_item_layout);
			mNexlayout = view.findViewById(R.id.layout_next);
		}

		@Override
		public <T> void initListener(T data) {
		    
		}

		@Override
		public <T> void reSetData(T data) {
			// Copied into a local at bind time so the click listener created below reports this
			// row's position, not whatever the shared field holds when the click happens.
			int position = ManageOrganizationDepartmentAdapter.this.position;
			this.data = (AddressPersonBean) data;
			boolean isDepartment = this.data.isDepartment();
			// Example: multi-choice with TYPE_ORGANIZATION makes the checkbox visible and the
			// next-node arrow visible, then the type step hides that arrow and shows the
			// department arrow.
			if (isDepartment) {
				address_item_nextnode.setVisibility(View.GONE);
				contatcs_icon.setVisibility(View.GONE);
				address_department_item_icon.setVisibility(View.GONE);
				/* 单选和多选控制 */
				if (IsMultiChoice) {
					// 多选
					address_item_check_bt.setVisibility(View.VISIBLE);
					address_item_nextnode.setVisibility(View.VISIBLE);
					nextnode_sapceview.setVisibility(View.VISIBLE);
					address_item_department_next.setVisibility(View.GONE);
				} else {
					// 单选
					if (!this.data.isSelect() && isChoiceDepartment) {
						listview_item_layout.setVisibility(View.VISIBLE);
						address_item_nextnode.setVisibility(View.GONE);
						nextnode_sapceview.setVisibility(View.GONE);
					} else if (isChoiceDepartment) {
						listview_item_layout.setVisibility(View.GONE);
						address_item_nextnode.setVisibility(View.VISIBLE);
						nextnode_sapceview.setVisibility(View.VISIBLE);
					}
					address_item_check_bt.setVisibility(View.GONE);
				}
				// Runs after the choice-mode step so it can override it;
				// TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE and TYPE_CHOICE_PERSON leave the earlier
				// settings as they are.
				if (type != null) {
					if (type == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT) {
						// 选择部门
						listview_item_layout.setVisibility(View.GONE);
						address_item_nextnode.setVisibility(View.VISIBLE);
						nextnode_sapceview.setVisibility(View.VISIBLE);
					} else if (type == MessageEnum.manageOrganization.TYPE_ORGANIZATION) {
						// 组织界面
						nextnode_sapceview.setVisibility(View.GONE);
						address_item_department_next.setVisibility(View.VISIBLE);
						address_item_nextnode.setVisibility(View.GONE);

					} else if (type == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE) {
					} else if (type == MessageEnum.manageOrganization.TYPE_CHOICE_PERSON) {
						// 选择人员
					}
				} else {
					nextnode_sapceview.setVisibility(View.GONE);
					address_item_department_next.setVisibility(View.VISIBLE);
					address_item_nextnode.setVisibility(View.GONE);
				}
				// The checked state follows isSelect even when the checkbox is hidden.
				if (!this.data.isSelect()) {
					address_item_check_bt.setChecked(false);
				} else {
					address_item_check_bt.setChecked(true);
				}

			} else {
				// Person rows always show the item layout and hide every arrow; only the checkbox
				// depends on multi-choice.
				listview_item_layout.setVisibility(View.VISIBLE);
				address_item_nextnode.setVisibility(View.GONE);
				nextnode_sapceview.setVisibility(View.GONE);
				address_item_department_next.setVisibility(View.GONE);
				address_department_item_icon.setVisibility(View.GONE);
				address_item_check_bt.setVisibility(IsMultiChoice ? View.VISIBLE : View.GONE);
				address_item_check_bt.setChecked(this.data.isSelect());
				// The avatar is loaded and shown only for a non-null user id; otherwise
				// contatcs_icon keeps the visibility from the previous bind.
				if (this.data.getUserId() != null) {
					fillPic(this.data, contatcs_icon);
					address_department_item_icon.setVisibility(View.GONE);
					contatcs_icon.setVisibility(View.VISIBLE);
				}
			}
			contatcs_title_name.setText(this.data.getName());

			/** 点击事件 **/
			mNexlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (nextNodeClickCallback != null) {
						// 点击部门下个节点
						nextNodeClickCallback
								.onCallback(
										AddressContactsListsView.type_departmentClick,
										ViewHolder.this.data, position);
					}
				}
			});
		}
	}

}
