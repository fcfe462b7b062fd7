/*
 * Binds each AddressPersonBean row of an organization list, deciding which avatar, checkbox,
 * next-level arrows and divider are visible depending on whether the row is a department or a
 * person. The adapter's flags (multi-choice, choice-department, choice type) are read by the inner
 * ViewHolder every time a row is bound, so they must be set before the list is drawn or refreshed
 * to take effect. Tapping a row's next-node area forwards the bound bean and its position to a
 * callback the owner registers with setNextNodeClickCallback.
 */
package com.ixlaren.ui.contacts.fragment.address.view.adapter;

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
import com.ixlaren.ui.contacts.adapter.AddressListViewAdapter;
import com.ixlaren.ui.contacts.fragment.address.view.AddressContactsListsView;

/**
 * @Moudle : 组织结构
 * @Descrip : 组织下的ListView Adapter
 */
public class DepartmentSelectAdapter<T> extends AddressListViewAdapter<T> {
    private boolean isChoiceDepartment;//列表中是否选择部门
    /**
     * Checked after the multi-choice and single-choice steps, so when non-null it overrides their
     * visibility choices; null selects the default browse layout with the department arrow shown.
     */
    private MessageEnum.manageOrganization type;
    /**
     * When true, department rows show a checkbox together with the next-node arrow and divider.
     */
    private boolean IsMultiChoice = false;
    /**
     * Receives (type_departmentClick, bean, position) when a next-node area is tapped; while null,
     * those taps do nothing.
     */
    CallbackInterface nextNodeClickCallback;

    public void setNextNodeClickCallback(CallbackInterface nextNodeClickCallback) {
        this.nextNodeClickCallback = nextNodeClickCallback;
    }

    public DepartmentSelectAdapter(Context context, T data) {
        super(context, data);
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.tab_organization_listview_item;
    }

    @Override
    public T getViewHolder(Context context, View view) {
        // The adapter's type parameter doubles as the holder type, so this unchecked cast only
        // holds when T is compatible with ViewHolder.
        return (T) new ViewHolder(context, view);
    }

    public void setIsChoiceDepartment(boolean isChoiceDepartment) {
        this.isChoiceDepartment = isChoiceDepartment;
    }

    public void setChoiceType(MessageEnum.manageOrganization type) {
        this.type = type;

    }

    public void setIsMultiChoice(boolean isMultiChoice) {
        this.IsMultiChoice = isMultiChoice;
    }

    /**
     * Reads the outer adapter's flags and callback directly, so any change to them shows up on the
     * next bind without recreating holders.
     */
    public class ViewHolder extends AbstractViewHolder{
        CircleImageView contatcs_icon;
        View listview_item_layout;
        View nextnode_sapceview;
        TextView contatcs_title_name;
        ImageView address_department_item_icon;
        CheckBox address_item_check_bt;//多选选择框
        ImageView address_item_nextnode;//下一级图标
        ImageView address_item_department_next;//下一级图标
        Context context;
        AddressPersonBean data;
        View mNexlayout;// 下个节点的点击事件

        public ViewHolder(Context context ,View view) {
            super(view);
            this.context = context;
        }

        @Override
        public void initUIView(View view) {
            contatcs_icon = (CircleImageView) view.findViewById(R.id.address_item_icon);
            contatcs_title_name = (TextView) view.findViewById(R.id.address_item_name);
            address_department_item_icon = (ImageView) view.findViewById(R.id.address_department_item_icon);
            address_item_nextnode = (ImageView) view.findViewById(R.id.address_item_nextnode);
            address_item_department_next = (ImageView) view.findViewById(R.id.address_item_department_next);
            nextnode_sapceview = view.findViewById(R.id.nextnode_sapceview);
            address_item_check_bt = (CheckBox) view.findViewById(R.id.address_item_check_bt);
            listview_item_layout = view.findViewById(R.id.listview_item_layout);
            mNexlayout = view.findViewById(R.id.layout_next);

        }

        @Override
        public <T> void reSetData(T pData) {
            // Copied into a final local so the click listener reports the index this row had when
            // it was bound.
            final int currentPostion = DepartmentSelectAdapter.this.position;
            data = (AddressPersonBean) pData;
            boolean isDepartment = data.isDepartment();
            // Views are recycled, so each branch resets every visibility it relies on instead of
            // trusting what a previous row left behind.
            if (isDepartment) {
                address_item_nextnode.setVisibility(View.GONE);
                contatcs_icon.setVisibility(View.GONE);
                address_department_item_icon.setVisibility(View.GONE);
                // Multi-choice example: the checkbox, the nextnode arrow and the divider become
                // visible and the department arrow is hidden, unless the type check below changes
                // them again.
                if (IsMultiChoice) {
                    //可多选
                    address_item_check_bt.setVisibility(View.VISIBLE);
                    address_item_nextnode.setVisibility(View.VISIBLE);
                    nextnode_sapceview.setVisibility(View.VISIBLE);
                    address_item_department_next.setVisibility(View.GONE);
                } else {
                    //只能单选
                    if (!data.isSelect() && isChoiceDepartment) {//组织只能操作下级 不能选择
                        //显示下级部门选择按钮
                        listview_item_layout.setVisibility(View.VISIBLE);
                        address_item_nextnode.setVisibility(View.GONE);
                        nextnode_sapceview.setVisibility(View.GONE);//隐藏旁边的黑色竖线
                    } else if (isChoiceDepartment) {//无下级菜单只能单选本部门  可以一直选择部门
                        listview_item_layout.setVisibility(View.GONE);
                        address_item_nextnode.setVisibility(View.VISIBLE);
                        nextnode_sapceview.setVisibility(View.VISIBLE);
                    }
                    address_item_check_bt.setVisibility(View.GONE);
                }
                // Runs after the choice-mode settings; for example TYPE_CHOICE_DEPARTMENT hides
                // the whole item layout even when multi-choice had shown the checkbox row.
                if (type != null) {
                    //权限判断
                    if (type == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT) {
                        //选择部门
                        listview_item_layout.setVisibility(View.GONE);
                        address_item_nextnode.setVisibility(View.VISIBLE);
                        nextnode_sapceview.setVisibility(View.VISIBLE);
                    } else if (type == MessageEnum.manageOrganization.TYPE_ORGANIZATION) {
                        //查看组织结构
                        nextnode_sapceview.setVisibility(View.GONE);
                        address_item_department_next.setVisibility(View.VISIBLE);
                        address_item_nextnode.setVisibility(View.GONE);
                    } else if (type == MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE) {
                        //选择部门 且 有权限  查看有权限的除掉自己的部门
                    } else if (type == MessageEnum.manageOrganization.TYPE_CHOICE_PERSON) {
                        //选择人员
                    }
                } else {
                    // With no type set, department rows fall back to browsing: only the department
                    // arrow stays visible, overriding the multi-choice arrow and divider.
                    nextnode_sapceview.setVisibility(View.GONE);
                    address_item_department_next.setVisibility(View.VISIBLE);
                    address_item_nextnode.setVisibility(View.GONE);
                }
                // Synced on every bind, even while the checkbox is hidden, so a recycled view
                // never keeps another row's checked state.
                if (!data.isSelect()) {
                    address_item_check_bt.setChecked(false);
                } else {
                    address_item_check_bt.setChecked(true);
                }
            } else {
                // Person rows restore the item layout that a department row may have hidden in
                // this recycled view.
                listview_item_layout.setVisibility(View.VISIBLE);
                address_item_check_bt.setVisibility(View.GONE);
                address_item_nextnode.setVisibility(View.GONE);
                nextnode_sapceview.setVisibility(View.GONE);
                address_item_department_next.setVisibility(View.GONE);
                // The avatar is loaded and shown only when the bean carries a user id.
                if (data.getUserId() != null) {
                    fillPic(data, contatcs_icon);
                    address_department_item_icon.setVisibility(View.GONE);
                    contatcs_icon.setVisibility(View.VISIBLE);
                }
            }
            contatcs_title_name.setText(data.getName());
            // A new listener is set on each bind; it reads the data field at click time, so it
            // reports the bean most recently bound to this holder.
            mNexlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nextNodeClickCallback != null) {
                        nextNodeClickCallback.onCallback(AddressContactsListsView.type_departmentClick, data, currentPostion);
                    }
                }
            });
        }

        @Override
        public <T> void initListener(T pData) {

        }
    }



}
