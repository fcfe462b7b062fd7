/*
 * A list adapter for popup rows. Each row uses the tab_myapp_pop_listitem layout, and its
 * ViewHolder binds a map item with the keys corId, name and img. The row whose corId equals
 * refDeptId gets the highlight text color, and any other row with a non-null corId is shown in
 * black.
 */
package com.ixlaren.ui.myapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;

import java.util.Map;

public class AppListPopAdapter<T> extends AbstractListViewAdpapter<T> {
    /**
     * Starts empty, so no row is highlighted unless an item's corId is also the empty string.
     */
    private String refDeptId = "";

    public AppListPopAdapter(Context context, T lists) {
        super(context, lists);
    }

    /**
     * The holder reads this value only when it binds a row, so rows already shown keep their old
     * color until they are bound again.
     */
    public void setRefDeptId(String refDeptId) {
        this.refDeptId = refDeptId;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.tab_myapp_pop_listitem;
    }

    @Override
    public T getViewHolder(Context context, View convertView) {
        // The holder is cast to T unchecked, to fit the base class signature.
        return (T) new ViewHolder(context,convertView);
    }

    public class ViewHolder extends AbstractViewHolder {
        private SelectableRoundedImageView factory_img;
        private TextView factory_name;
        private Context context;
        private Map<String,Object> data;

        public ViewHolder(Context context, View convertView) {
            super(convertView);
            this.context = context;
        }

        @Override
        public void initUIView(View convertView) {
            factory_img = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.factory_img);
            factory_name = (TextView) convertView
                    .findViewById(R.id.factory_name);
        }

        @Override
        public <T> void reSetData(T itemData) {
            data = (Map) itemData;
            String corId = (String) data.get("corId");
            // With a null corId the text color is left as it was, so a recycled row keeps the
            // color from the item it showed before.
            if (corId != null) {
                if (corId.equals(refDeptId)) {
                    factory_name
                            .setTextColor(context
                                    .getResources()
                                    .getColor(
                                            R.color.appcenter_choiced_corporation));
                } else {
                    factory_name.setTextColor(context.getResources().getColor(
                            R.color.black));
                }
            }
            // The "name" value must be a CharSequence, or the cast throws ClassCastException.
            factory_name.setText((CharSequence)data.get("name"));
            // The "img" value is unboxed to an int resource id, so a missing key throws
            // NullPointerException.
            factory_img.setBackgroundResource((Integer)data.get("img"));
        }
    }
}
