/*
 * Lists chat groups, showing each group's name, its group image and a member-count hint.
 * getListData casts the adapter's backing data to a list of ChatGroup. Each bind in
 * ViewHolder.reSetData also replaces the adapter's pathNameList with a new empty list.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.widget.imageview.CircularImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.memobile.R;
import com.ixlaren.util.HeadImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupmentListViewAdapter<T> extends AbstractListViewAdpapter<T> {
    private List<String> pathNameList;

    public GroupmentListViewAdapter(Context context, T data) {
        super(context, data);
    }

    @SuppressWarnings("unchecked")
    public List<ChatGroup> getListData() {

        // This unchecked cast holds only while the adapter was built with a List of ChatGroup;
        // other data fails when an element is read as a ChatGroup.
        return (List<ChatGroup>) listview_data;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.tab_contacts_groupment_item;
    }

    @Override
    public T getViewHolder(Context context, View contextView) {
        // The holder is returned through the adapter's type parameter, so T must be a type the
        // base class can store the holder as.
        return (T) new ViewHolder(context, contextView);
    }

    public class ViewHolder extends AbstractViewHolder {
        private TextView tab_contatcs_item_title;
        private CircularImageView tab_contatcs_item_icon;
        private TextView tab_contatcs_groupment_item_hint;

        public ViewHolder(Context context, View contextView) {
            super(contextView);
            // Sets context after the base constructor has run, and the image load in reSetData
            // reads it.
            this.context = context;
        }

        public void initUIView(View view) {
            tab_contatcs_item_title = (TextView) view
                    .findViewById(R.id.tab_contatcs_groupment_item_title);
            tab_contatcs_item_icon = (CircularImageView) view
                    .findViewById(R.id.tab_contatcs_groupment_item_icon);
            tab_contatcs_groupment_item_hint = (TextView) view
                    .findViewById(R.id.tab_contatcs_groupment_item_hint);

        }

        public <T> void reSetData(T itemData) {
            // Every bind discards the adapter-wide list and makes a fresh empty one, so it never
            // holds entries from earlier rows.
            GroupmentListViewAdapter.this.pathNameList = new ArrayList<String>();
            data = (ChatGroup) itemData;
            tab_contatcs_item_title.setText(data.getName());
            int count = data.getCount();
            // A count of 5 shows "5人". A count of 0 hides the hint, which also clears a hint left
            // over from a recycled row.
            if (count != 0) {
                tab_contatcs_groupment_item_hint.setVisibility(View.VISIBLE);
                tab_contatcs_groupment_item_hint.setText(count + "人");
            } else {
                tab_contatcs_groupment_item_hint.setVisibility(View.GONE);
            }
            // The group image is loaded by group id into the circular view.
            HeadImageUtils.loadGroupImageView(context, data.getGroupId(),
                    tab_contatcs_item_icon);
        }

        private ChatGroup data;
        Context context;
    }
}
