/*
 * Base list adapter that holds a data list and leaves row views to subclasses. getView looks up
 * the item and inflates getResourceId() with a new holder from getViewHolder when there is no
 * recycled view. Otherwise it reuses the holder stored in the view tag, then rebinds data and
 * listeners.
 */
package com.android.miracle.widget.listview.pinyin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * listview Adapter的抽象类
 *
 * @param <PinySimpleData>
 */
public abstract class AbstractBaseAdapter<PinySimpleData> extends BaseAdapter {
    protected Context context;
    protected List<PinySimpleData> datas;
    /**
     * Holds only the holder of the row most recently bound; each getView call overwrites it.
     */
    IViewHolder viewholder;

    public AbstractBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the list; the caller must call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<PinySimpleData> datas) {
        this.datas = datas;
    }

    /**
     * 不比较，只配置数据
     *
     * @param datas
     */
    public void setDatasForNotSort(List<PinySimpleData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<PinySimpleData> datas) {
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinySimpleData data = (PinySimpleData) getItem(position);
        return getItemView(position, convertView, parent, data);
    }

    @SuppressWarnings("unchecked")
    public View getItemView(int position, View convertView, ViewGroup parent, PinySimpleData t) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getResourceId(), null);
            // getViewHolder must store the holder as the view's tag, because recycled views are
            // read back through getTag below.
            viewholder = getViewHolder(context, convertView);
        } else {
            viewholder = (IViewHolder) convertView.getTag();
        }

        viewholder.reSetData(t, position);
        viewholder.initListener(t);
        return convertView;
    }

    public abstract int getResourceId();

    public abstract IViewHolder getViewHolder(Context context, View view);
}
