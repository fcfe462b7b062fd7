/*
 * Adapts a list of address-book entries, each an AddressPersonBean, into rows that show either a
 * department or a person. getView inflates a new row on each call and chooses the row's look from
 * the bean. Departments get a root-node hint and icon, a my-department hint and icon, or a forward
 * arrow, while people get an avatar. The constructor and setListDatas take the list as T and cast
 * it to a List, so callers must pass a List.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.util.ConfigUtil;

import java.util.List;

public class AddressListAdapter<T> extends BaseAdapter {
    /**
     * Must be non-null: getCount and getItem use it directly, and getView casts its items to
     * AddressPersonBean.
     */
    protected List<T> listview_data;

    Context context;

    public AddressListAdapter(Context context, T listviewdatas) {
        this.listview_data = (List<T>) listviewdatas;
        this.context = context;
    }

    public void setListDatas(T listviewdatas) {
        this.listview_data = (List<T>) listviewdatas;
        // Replaces the whole list and redraws it; nothing is merged with the old contents.
        notifyDataSetChanged();
    }


    //填充图片
    protected void fillPic(AddressPersonBean bean, ImageView view) {

        String avatar = ConfigUtil.getUserIdImgUrl(true, bean.getUserId());
        // A blank name leaves the avatar view as it was inflated and starts no load.
        if (!StringUtils.isBlank(bean.getName())) {
            UserHeadImageUtils.loadUserHead(context, avatar, bean.getName(), view);
        }
    }


    @Override
    public int getCount() {
        return listview_data.size();
    }

    @Override
    public Object getItem(int position) {
        return listview_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: a fresh row is inflated on each call, so no view state
        // carries over between rows.
        convertView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_address_listview_item, null);
        CircleImageView contatcs_icon = (CircleImageView) convertView.findViewById(R.id.address_item_icon);
        TextView contatcs_title_name = (TextView) convertView.findViewById(R.id.address_item_name);
        ImageView address_department_item_icon = (ImageView) convertView.findViewById(R.id.address_department_item_icon);
        TextView address_item_hint = (TextView) convertView.findViewById(R.id.address_item_hint);
        ImageView address_item_department_next = (ImageView) convertView.findViewById(R.id.address_item_department_next);
        AddressPersonBean data = (AddressPersonBean) listview_data.get(position);
        boolean isDepartment = data.isDepartment();
        if (isDepartment) {//部门
            contatcs_icon.setVisibility(View.GONE);
            // Parent id "0" marks the root node, and any other non-null parent shows the forward
            // arrow; with a null parent these views stay as the layout inflated them.
            if (data.getParentId() != null) {
                if (data.getParentId().equals("0")) {//当是第一个节点
                    address_item_hint.setVisibility(View.VISIBLE);
                    address_department_item_icon.setVisibility(View.VISIBLE);
                    address_item_department_next.setVisibility(View.GONE);
                    address_item_hint.setText("组织架构");
                    address_department_item_icon.setBackgroundResource(R.drawable.tab_contatcts_address_first_node);
                }
                else {
                    address_item_department_next.setVisibility(View.VISIBLE);
                    address_department_item_icon.setVisibility(View.GONE);
                    address_item_hint.setVisibility(View.GONE);
                }
            }
            // This check runs after the parent check and wins over it: any department whose userId
            // equals the current user's id shows the my-department hint and children-node icon
            // instead, root or not.
            if (data.getUserId() != null) {
                UserInfo userInfo = ColleagueUtil.getUserInfo(context);
                if (data.getUserId().equals(userInfo.getUserId())) {
                    address_item_hint.setVisibility(View.VISIBLE);
                    address_department_item_icon.setVisibility(View.VISIBLE);
                    address_item_department_next.setVisibility(View.GONE);
                    address_item_hint.setText("我的部门");
                    address_department_item_icon.setBackgroundResource(R.drawable.tab_contatcts_address_children_node);
                }

            }

        } else {
            address_item_department_next.setVisibility(View.GONE);
            address_item_hint.setVisibility(View.GONE);
            address_department_item_icon.setVisibility(View.GONE);
            contatcs_icon.setVisibility(View.VISIBLE);
            fillPic(data, contatcs_icon);
        }
        contatcs_title_name.setText(data.getName());
        return convertView;
    }


}
