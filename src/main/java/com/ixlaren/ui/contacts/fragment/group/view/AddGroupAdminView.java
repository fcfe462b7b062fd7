/*
 * Shows a checkable list of people for choosing group administrators, under a top bar whose two
 * buttons are wired to a listener the caller supplies. initData creates a PinyAdapter and hands it
 * the caller's list unsorted. Tapping a row flips that item's select flag on the data object
 * itself, so the selection lives in the caller's list and getView reads it back.
 * getPositionForSection lets an index sidebar jump to the first row of a letter. initData must run
 * before refreshList or a row tap, because both use mAdapter directly.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 增加、删除群管理员视图
 */
public class AddGroupAdminView extends BaseCustomView{

    public TopNavigationBarView topbar;
    public ListView mAddManagerListView;
    /**
     * Null until initData runs; getPositionForSection checks for that, refreshList does not.
     */
    public PinyAdapter<PinySimpleData> mAdapter;
    public AddGroupAdminView(Context context) {
        this(context,null);
    }

    /**
     * Calls initUI at once, so the list and top bar exist as soon as the view is constructed.
     */
    public AddGroupAdminView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext=context;
        // Attaching the layout to this view (attachToRoot true) puts its children under this view,
        // where the getViewById lookups below search.
        rootView=LayoutInflater.from(context).inflate(R.layout.tab_contacts_groupment_add_admin,this,true);
        mAddManagerListView= (ListView) getViewById(R.id.add_manager_listView);
        topbar=(TopNavigationBarView)getViewById(R.id.add_manager_topbar);

    }
    /**
     * Each call replaces the adapter. setData keeps the caller's order, unlike setDatas, which
     * sorts.
     */
    public void initData(ArrayList<PinySimpleData> datas){
        mAdapter=new PinyAdapter<PinySimpleData>();
        mAddManagerListView.setAdapter(mAdapter);
        mAdapter.setData(datas);
    }
    @Override
    public void initListener(View.OnClickListener listener) {
        // Both buttons share one listener, so the caller must tell them apart by the clicked view.
        topbar.getLeft_btn().setOnClickListener(listener);
        topbar.getRight_btn().setOnClickListener(listener);
        mAddManagerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's checkbox is drawn from this flag in getView, so flipping it and then
                // calling notifyDataSetChanged is what updates the tick.
                PinySimpleData Itemdata= mAdapter.getItem(position);
                if(Itemdata.isSelect()){
                    Itemdata.setSelect(false);
                }else{
                    Itemdata.setSelect(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Only the first character of s is used, so s must be non-empty. The adapter upper-cases each
     * item's first sort letter, so "B" finds the first row starting with "b" or "B", or -1 if
     * there is none.
     */
    public int getPositionForSection(String s){
        return mAdapter == null ? -1 : mAdapter.getPositionForSection(s.charAt(0));
    }
    public PinyAdapter<PinySimpleData> getPinyAdapter(){
        return mAdapter;
    }
    public void refreshList(){
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Holds the caller's list by reference rather than a copy, so row taps and sorting change that
     * same list.
     */
    public class PinyAdapter<T extends PinySimpleData> extends BaseAdapter {

        private List<T> datas;
        public void setDatas(List<T> datas) {
            this.datas = datas;
            // Collections.sort reorders the caller's list in place, with "@" first and "#" last as
            // PinyComparator defines.
            Collections.sort(this.datas, new PinyComparator());
            notifyDataSetChanged();
        }
        public void setData(List<T> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }


        public List<T> getDatas() {
            return this.datas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be bound before any data is set.
            return this.datas==null?0:datas.size();
        }

        @Override
        public PinySimpleData getItem(int position) {
            // Has no bounds or null check, so it is only valid for positions below getCount.
            return this.datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled: the holder is built once per inflated row, kept as its tag,
            // and every field is set again on each bind.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.add_groupadmin_item_view, null);
                holder.checkBox=(CheckBox)convertView.findViewById(R.id.pinylist_item_check);
                holder.icon = (CircleImageView) convertView.findViewById(com.app.coreutillib.R.id.pinylist_item_icon);
                holder.titleView = (TextView) convertView.findViewById(com.app.coreutillib.R.id.pinylist_item_title);
                holder.letterTextView = (TextView) convertView.findViewById(com.app.coreutillib.R.id.pinylist_item_letter);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            T data= (T)getItem(position);
            //标题
            holder.titleView.setText(data.getText());
            // The section is the raw char code of the first sort letter. The letter header appears
            // only on the first row of its section, which assumes rows with the same letter sit
            // next to each other. For example, rows A, A, B show headers on rows 0 and 2.
            int section = getSectionForPosition(position);
            //显示字母右侧布局
            if (position == getPositionForSection(section))
            {
                holder.letterTextView.setVisibility(View.VISIBLE);
                holder.letterTextView.setText(data.getSortLetters());
            }
            else
            {
                holder.letterTextView.setVisibility(View.GONE);
            }
            // The checkbox is set to match the data on every bind, because a recycled row still
            // carries the check state of the item it showed before.
            holder.checkBox.setVisibility(View.VISIBLE);
            if(data.isSelect()){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

            //加载头像
           String imgurl= ConfigUtil.getUserIdImgUrl(true,data.getUserId());
            String name=data.getText();
            // The avatar loads only if both the URL and the name are non-blank. Otherwise the icon
            // is cleared, so a recycled row does not show someone else's picture.
            if(!StringUtils.isBlank(imgurl) && !StringUtils.isBlank(name)){
                holder.titleView.setText(name);
                UserHeadImageUtils.loadUserHead( getContext(),data.getUserId(), imgurl, name, holder.icon);
            }else{
                holder.icon.setImageDrawable(null);
            }

            return convertView;
        }

        public int getSectionForPosition(int position)
        {
            // Throws if the sort letters are empty.
            return datas.get(position).getSortLetters().charAt(0);
        }

        public int getPositionForSection(int section)
        {
            // A linear scan, run once per getView call, so each bind costs O(n).
            for (int i = 0; i < getCount(); i++)
            {
                String sortStr = datas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section)
                {
                    return i;
                }
            }
            return -1;
        }


    }

    private class ViewHolder{
        private CircleImageView icon;
        private TextView titleView;
        private TextView letterTextView;
        private CheckBox checkBox;
    }
    /**
     * "@" sorts before everything else and "#" after everything else. Other values use String
     * order. Traces: "@" against "A" gives -1, "A" against "#" gives -1, "#" against "A" gives 1,
     * and "A" against "@" gives 1.
     */
    private class PinyComparator implements Comparator<PinySimpleData>
    {

        /**
         * The equality test comes first, so two "@" items or two "#" items compare as 0 and are
         * not both ordered first or last.
         */
        @Override
        public int compare(PinySimpleData o1, PinySimpleData o2)
        {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if (o1.getSortLetters().equals(o2.getSortLetters()))
            {
                return 0;
            }
            else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#"))
            {
                return -1;
            }
            else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@"))
            {
                return 1;
            }
            else
            {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }
}
