/*
 * A list of people grouped by the first character of each item's sort letters, with an optional
 * button and check box on each row. setAdapter creates the inner PinyAdapter, and setDatas then
 * hands it a list that is either sorted in place by PinyComparator or kept as given. Each row
 * shows its section letter only when it is the first row of that section. Each row also loads a
 * head image from a url built from the user id. The side-bar lookup goes through
 * getPositionForSection, which returns -1 until an adapter exists.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.ixlaren.memobile.R;
import com.ixlaren.util.ConfigUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyListView extends ListView {

    public PinyListView(Context context) {
        super(context);
    }

    public PinyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PinyAdapter<PinySimpleData> adapter;
    private boolean checkShow =false;
    private boolean btnShow=false;

    /**
     * Each flag applies to every row, and changing it redraws the rows so the new visibility shows
     * at once.
     */
    public void setCheckShow(boolean show){
        checkShow=show;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setBtnShow(boolean show) {
        btnShow = show;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(){
        adapter = new PinyAdapter<PinySimpleData>();
        setAdapter(adapter);
    }

    /**
     * Does nothing until setAdapter has run. With sort true, the caller's own list is sorted in
     * place, because the adapter keeps that same list object.
     */
    public void setDatas(List<PinySimpleData> list, boolean sort) {
        if(adapter!=null){
            if(sort){
                adapter.setDatas(list);
            }else{
                adapter.setData(list);
            }
        }
    }

    public List<PinySimpleData> getDatas() {
        List<PinySimpleData> list = null;
        if (adapter != null) {
            list =adapter.getDatas();
        }
        return list;
    }

    /**
     * Call this only after setAdapter, since adapter is null before then.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    public int getPositionForSection(String s) {
        // Only the first character of s is used, so s must be non-empty.
        return (null == adapter) ? -1 : adapter.getPositionForSection(s.charAt(0));
    }

    public PinyAdapter<PinySimpleData> getPinyAdapter(){
        return adapter;
    }

    public class PinyAdapter<T extends PinySimpleData> extends BaseAdapter {
        private List<T> datas;

        public void setDatas( List<T>  datas){
            this.datas=datas;
            Collections.sort(datas,new PinyComparator());
            notifyDataSetChanged();
        }

        public void setData(List<T> datas){
            this.datas=datas;
            notifyDataSetChanged();
        }

        public List<T> getDatas(){
            return datas;
        }


        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id follows the slot rather than the person when the
            // data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Views are built once per recycled row and cached in a ViewHolder through setTag,
                // so later calls only rebind data.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pinyin_listview_item_view, null);
                holder.btn = (Button) convertView.findViewById(R.id.pinylist_item_btn);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.pinylist_item_check);
                holder.icon = (CircleImageView) convertView.findViewById(R.id.pinylist_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.pinylist_item_title);
                holder.letterTextView = (TextView) convertView.findViewById(R.id.pinylist_item_letter);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            T data = (T) getItem(position);
            holder.titleView.setText(data.getText());


            // For example, sort letters A, A, B give sections 'A', 'A', 'B'. Positions 0 and 2 are
            // the first rows of their sections and show A and B, while position 1 hides its
            // letter.
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                holder.letterTextView.setVisibility(View.VISIBLE);
                holder.letterTextView.setText(data.getSortLetters());
            } else {
                holder.letterTextView.setVisibility(View.GONE);
            }

            if(btnShow){
                holder.btn.setVisibility(VISIBLE);
            }else{
                holder.btn.setVisibility(GONE);
            }
            if(checkShow){
                holder.checkBox.setVisibility(VISIBLE);
            }else{
                holder.checkBox.setVisibility(GONE);
            }

            String src = ConfigUtil.getUserIdImgUrl(true,data.getUserId());
            String name = data.getText();
            // The head image loads only when both the url and the name are non-blank; otherwise
            // the icon is cleared.
            if(!StringUtils.isBlank(src) && !StringUtils.isBlank(name)){
                holder.titleView.setText(name);
                UserHeadImageUtils.loadUserHead(getContext(), src,name, holder.icon);
            }else{
                holder.icon.setImageDrawable(null);
            }

            return convertView;
        }

        /**
         * Returns the first character of the item's sort letters as an int char code, without any
         * case change.
         */
        public int getSectionForPosition(int position) {
            return datas.get(position).getSortLetters().charAt(0);
        }

        /**
         * Scans from the start and returns the first index whose upper-cased first sort character
         * equals section, or -1 when none does or the list is empty.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = datas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }
    }

    private class ViewHolder {
        private Button btn;
        private TextView titleView;
        private TextView letterTextView;
        private CircleImageView icon;
        private CheckBox checkBox;
    }

    /**
     * Orders items by sort letters, keeping "@" before all others and "#" after all others. For
     * example, B, #, @, A sorts to @, A, B, #.
     */
    private class PinyComparator<T extends  PinySimpleData>  implements Comparator<T> {

        public int compare(T o1, T o2) {
            // Equal letters are checked first and compare as 0, so two "@" items or two "#" items
            // tie rather than reaching the tests below.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    ||o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

}
