/*
 * Fills the left-hand industry list, showing each Industry's name and marking one row as selected.
 * setSelectedPosition stores the chosen index. When a row is bound, the adapter's position field
 * is compared with that index, and the row is given a white background with blue text if they
 * match, or a grey background with the easy-target title colour if not.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;

public class SelectIndustryLeftListviewAdapter<T> extends  AbstractListViewAdpapter<T> {
    public SelectIndustryLeftListviewAdapter(Context context, T data) {
        super(context, data);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.common_register_select_industry_left_list_item;
    }

    @Override
    public T getViewHolder(Context context, View contextView) {
        return (T) new ViewHolder(context, contextView);
    }
    /**
     * Starts at 0 until setSelectedPosition is called.
     */
    private int selectedposition;
    /**
     * Only stores the index and does not refresh the list, so rows on screen change their colours
     * only when they are next bound.
     */
    public void setSelectedPosition(int selectedposition) {
        this.selectedposition = selectedposition;
    }

    class ViewHolder extends AbstractViewHolder {
        private Context context;
        private TextView indesturyName;
        private Industry itemIndustry;

        public ViewHolder(Context context, View convertView) {
            super(convertView);
            this.context=context;
        }

        @Override
        public void initUIView(View view) {
            indesturyName = (TextView) view.findViewById(R.id.tv_indestury_left_item_name);
        }

        @Override
        public <T> void reSetData(T itemData) {

            itemIndustry = (Industry) itemData;

            String indeustryName = itemIndustry.getName();
            this.indesturyName.setText(indeustryName);

            // Compares the adapter's own position field, not a per-row argument, with the stored
            // selection.
            if (SelectIndustryLeftListviewAdapter.this.position == selectedposition) {
                view.setBackgroundResource(com.app.zxing.R.color.white);
                this.indesturyName.setTextColor(context.getResources().getColor(R.color.context_bg_blue));
            } else {
                // Both background and text colour are reset here so a recycled row loses any
                // earlier highlight.
                view.setBackgroundResource(R.color.context_bg_grey);
                this.indesturyName.setTextColor(context.getResources().getColor(com.app.coreutillib.R.color.top_bar_title_color_easy_target));
            }
        }
    }
}
