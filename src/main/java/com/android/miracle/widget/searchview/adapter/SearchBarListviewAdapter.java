/*
 * A list adapter that shows each SearchBarPersonBean's name, job and a checkbox whose state
 * follows the bean's "0"/"1" flag. setDatas replaces the base adapter's list and refreshes it, the
 * base class inflates the given layout, and each row's holder binds its views once and is then
 * filled per item in reSetData.
 */
package com.android.miracle.widget.searchview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.bean.SearchBarPersonBean;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.app.coreutillib.R;

import java.util.List;

/**
 * @Description: 搜索适配器
 */
public class SearchBarListviewAdapter<T> extends AbstractListViewAdpapter<T> {

    public SearchBarListviewAdapter(Context context, T T) {
        super(context, T);
    }

    @Override
    public void setDatas(T listviewdatas) {
        // The argument must be a List, since it is cast to a raw List and stored in the base
        // class's data field. notifyDataSetChanged then redraws the rows.
        listview_data = (List) listviewdatas;
        notifyDataSetChanged();
    }
    @Override
    public int getLayoutResourceId() {

        return R.layout.search_bar_list_item;

    }

    @Override
    public T getViewHolder(Context cxt, View view) {
        return (T) new ViewHolder(cxt, view);
    }

    class ViewHolder extends AbstractViewHolder {

        LinearLayout sb_item_rootlayout;
        Context context;
        SearchBarPersonBean data;

        public CheckBox sb_item_select;
        ImageView sb_item_icon;
        TextView sb_item_name, sb_item_job;

        public ViewHolder(Context cxt, View view) {
            super(view);
            context = cxt;
        }

        @Override
        public void initUIView(View view) {
            sb_item_icon = (ImageView) view.findViewById(R.id.sb_item_icon);
            sb_item_name = (TextView) view.findViewById(R.id.sb_item_name);
            sb_item_job = (TextView) view.findViewById(R.id.sb_item_job);

            sb_item_select = (CheckBox) view.findViewById(R.id.sb_item_select);

            // The checkbox is made visible whatever its visibility in the layout.
            sb_item_select.setVisibility(View.VISIBLE);

            sb_item_rootlayout = (LinearLayout) view.findViewById(R.id.sb_item_rootlayout);
        }

        @Override
        public <T> void reSetData(T itemData) {
            // Items must be SearchBarPersonBean instances or this cast throws.
            data = (SearchBarPersonBean) itemData;

            sb_item_name.setText(data.getName());
            sb_item_job.setText(data.getJob());

            // getIsChecked must not be null, since equals is called on it. "0" unchecks the box
            // and "1" checks it, while any other value leaves the checkbox as it already was.
            if (data.getIsChecked().equals("0")) {
                sb_item_select.setChecked(false);
            } else if (data.getIsChecked().equals("1")) {
                sb_item_select.setChecked(true);
            }

        }
    }
}
