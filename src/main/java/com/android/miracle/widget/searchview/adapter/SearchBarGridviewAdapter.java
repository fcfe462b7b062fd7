/*
 * A grid adapter whose items show the default avatar drawable whatever the bound data; it supplies
 * the layout id and a holder to the base list adapter.
 */
package com.android.miracle.widget.searchview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.miracle.app.bean.SearchBarPersonBean;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.app.coreutillib.R;

public class SearchBarGridviewAdapter<T> extends AbstractListViewAdpapter<T> {

    public SearchBarGridviewAdapter(Context context, T T) {
        super(context, T);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.search_bar_gridview_item;
    }

    @Override
    public T getViewHolder(Context cxt, View view) {
        // The holder is cast to T to fit the base class's generic getViewHolder signature.
        return (T) new ViewHolder(cxt, view);
    }

    class ViewHolder extends AbstractViewHolder {
        Context context;
        SearchBarPersonBean data;
        ImageView sb_item_icon;

        public ViewHolder(Context cxt, View view) {
            super(view);
            context = cxt;
        }

        @Override
        public void initUIView(View view) {

            sb_item_icon = (ImageView) view.findViewById(R.id.sb_grid_ItemImage);
        }

        /**
         * The item is stored as a SearchBarPersonBean, so items of any other type throw
         * ClassCastException. Its fields are not read.
         */
        @Override
        public <T> void reSetData(T itemData) {
            data = (SearchBarPersonBean) itemData;

            // 始终显示默认头像
            sb_item_icon.setImageResource(R.drawable.empty_photo);

        }
    }


}
