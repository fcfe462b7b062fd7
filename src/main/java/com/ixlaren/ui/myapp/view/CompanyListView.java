/*
 * A list of corporations in which one row can be highlighted and its corporation reported to a
 * DepartmentListViewOnItemClickListener. setData stores the list and notifies the inner
 * CorpAdapter, which reads the outer data field directly instead of keeping a copy. A tap first
 * recolours the rows on screen (all black, the tapped one blue), then records highlightPosition
 * and runs callCPListener, which checks the listener, the data and the range before passing on the
 * corporation. Since getView also reads highlightPosition, rows that are rebound later keep the
 * right colour. setHighlightAtPosition can be called from outside to select a row without a tap.
 */
package com.ixlaren.ui.myapp.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.listener.DepartmentListViewOnItemClickListener;
import com.ixlaren.memobile.R;

import java.util.List;

public class CompanyListView extends ListView {
    /**
     * Shared with CorpAdapter; null is treated as an empty list by getCount.
     */
    private List<Corporation> data;
    private CorpAdapter adapter;
    private DepartmentListViewOnItemClickListener listener;
    /**
     * -1 means no row is highlighted; getView treats any negative value that way.
     */
    private int highlightPosition = -1;

    public CompanyListView(final Context context) {
        super(context);
        // Any exception during setup is logged and swallowed, so the constructor always returns.
        try {
            setDividerHeight(1);
            LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);

            adapter = new CorpAdapter(context);
            setAdapter(adapter);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // Colours are changed directly on the visible rows first, because
                    // setHighlightAtPosition only records the index and does not ask the list to
                    // redraw.
                    changeHighLightItem(view);
                    setHighlightAtPosition(position);
                }});
        } catch (Exception e) {
            LogUtils.e("CompanyListView初始化过程中发生错误：" + e);
        }
    }

    public void setDepartmentListViewOnItemClickListener(DepartmentListViewOnItemClickListener listrener){
        this.listener = listrener;
    }


    public void setHighlightAtPosition(int position) {
        this.highlightPosition = position;
        // Only the field and the listener change here; rows on screen change colour through
        // changeHighLightItem or when they are next bound in getView.
        callCPListener(position);
    }

    public void setData(List<Corporation> data) {
        this.data = data;
        // Because the adapter reads this field, notifying it is enough to show the new list;
        // highlightPosition is not reset, so an earlier index applies to the new list.
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据选定的position，调出选定的Corporation
     */
    private void callCPListener(int position){
        // The checks run in this order: listener, then data, then range, and each failure is only
        // logged, so no callback happens.
        if (listener == null) {
            LogUtils.e("缺少监听");
            return ;
        }
        if (data == null || data.size() == 0) {
            LogUtils.e("缺少公司列表数据");
            return ;
        }

        // Valid positions run from 0 to size - 1; with 3 companies, position 3 or -1 is logged and
        // dropped.
        if(position >= 0 && position <= data.size() - 1) {}
        else {
            LogUtils.e("需要高亮的position值超出范围：" + position);
            return ;
        }

        Corporation cp = data.get(position);
        // With exactly one company, a clone of the entry is renamed "应用" and passed to the
        // callback, so the entry in data keeps its name.
        if(data.size() <= 1){
            if(cp != null){
                try {
                    // The clone is made through clone(); if the class refuses with
                    // CloneNotSupportedException, the trace is printed and the listener is not
                    // called.
                    Corporation cpClone = (Corporation)cp.clone();
                    if(cpClone != null){
                        cpClone.setName("应用");
                        listener.onItemClick(cpClone, position);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                } 
            }
        }else{
            // With two or more companies the entry from data is passed as it is, without cloning
            // or renaming.
            if (cp != null) {
                listener.onItemClick(cp, position);
            } else {
                LogUtils.e("选定的Corporation为NULL");
                return ;
            } 
        }
    }

    /**
     * Only rows currently on screen are children of the list, so rows scrolled out of view are
     * recoloured later by getView instead.
     */
    private void changeHighLightItem(View clickedView) {
        for (int i = 0; i < getChildCount(); i++) {
            View convertView = getChildAt(i);
            // A child without a CorpHolder tag is skipped, not cast, so only rows built by getView
            // are recoloured.
            CorpHolder holder = (CorpHolder)convertView.getTag();
            if (holder != null) {
                holder.getName().setTextColor(Color.BLACK);
            }
        }

        CorpHolder holder = (CorpHolder)clickedView.getTag();
        if(holder != null) {
            holder.getName().setTextColor(Color.BLUE);
        }
    }

    private class CorpAdapter extends BaseAdapter {
        private Context context;

        public CorpAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convrtView, ViewGroup parent) {
            // A fresh row is inflated only when no recycled view is offered; its icon and name
            // views are kept in a CorpHolder tag so later binds skip findViewById.
            if(convrtView == null) {
                convrtView = View.inflate(context, R.layout.tab_myapp_corporation_item, null);
                ImageView icon = (ImageView) convrtView.findViewById(R.id.corporation_item_icon);
                TextView name = (TextView) convrtView.findViewById(R.id.corporation_item_name);
                
                CorpHolder holder = new CorpHolder();
                holder.setIcon(icon);
                holder.setName(name);
                convrtView.setTag(holder);
            }

            CorpHolder holder = (CorpHolder)convrtView.getTag();

            // The ListView only asks for positions below getCount, so data is non-null and the
            // index is in range here.
            Corporation corp = data.get(position);
            holder.getName().setText(corp.getName());
            // 使用默认图标
            holder.getIcon().setImageResource(R.drawable.work_org_icon_default);
            // The colour is set on every bind because a recycled row may still be blue from the
            // row it showed before.
            if(highlightPosition >= 0 && highlightPosition == position){
                holder.getName().setTextColor(Color.BLUE);
            }else{
                holder.getName().setTextColor(Color.BLACK);
            }

            return convrtView;
        }

    }

    /**
     * Holds a row's icon and name views so getView and changeHighLightItem can reach them through
     * the row's tag.
     */
    private class CorpHolder {
        private ImageView icon;
        private TextView name;

        public ImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }
    }
}
