/*
 * Backs the app-centre grid: each cell shows an app name and an icon loaded from the item's URL
 * through Universal Image Loader. setDatas replaces the list (null becomes empty), and addData
 * appends; both refresh the view. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.ixlaren.ui.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.receive.application.QueryApplyListItemData;
import com.ixlaren.memobile.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心的应用九宫格：每项显示应用图标（fileUrl）和应用名。
 */
public class AppListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Never null. getDatas returns this live list, so changes made through it do not trigger a
     * refresh.
     */
    private List<QueryApplyListItemData> datas = new ArrayList<QueryApplyListItemData>();

    public AppListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<QueryApplyListItemData> list) {
        // The caller's list is kept as is, so a later addData also appends to the caller's own
        // list.
        datas = list == null ? new ArrayList<QueryApplyListItemData>() : list;
        notifyDataSetChanged();
    }

    public List<QueryApplyListItemData> getDatas() {
        return datas;
    }

    public void addData(QueryApplyListItemData data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public QueryApplyListItemData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_myapp_app_item, parent, false);
            holder = new ViewHolder();
            holder.appIcon = (ImageView) convertView.findViewById(R.id.myapp_item_icon);
            holder.appName = (TextView) convertView.findViewById(R.id.myapp_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryApplyListItemData data = getItem(position);
        holder.appName.setText(data.getAppName());
        // A recycled row may still have a pending load for its previous item. Cancelling it and
        // showing the placeholder stops an old icon from landing on the new item.
        ImageLoader.getInstance().cancelDisplayTask(holder.appIcon);
        holder.appIcon.setImageResource(R.drawable.loding_myapp_default);
        // An empty URL leaves the placeholder in place.
        if (!StringUtils.isEmpty(data.getFileUrl())) {
            ImageLoader.getInstance().displayImage(data.getFileUrl(), holder.appIcon);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
    }
}
