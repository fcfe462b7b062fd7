/*
 * Shows a fixed list of canned text replies in a popup. The constructor builds a ListView backed
 * by ReplyOptionsAdapter over the data array, and popup wraps this whole view in a new PopupWindow
 * placed by an anchor view. Tapping a row passes that row's string to the ReplyCallback and
 * dismisses the window, which then calls the dismiss listener.
 */
package com.ixlaren.memobile.voiplib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlaren.memobile.voiplib.R;

public class PopupReplyView extends LinearLayout {

    private ListView mLVReplyList;
    private final String[] data = new String[]{"我在忙，稍后再回复你!","我在开会","我在忙，稍后再回复你!","我在忙，稍后再回复你!"};

    public PopupReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PopupReplyView(Context context) {
        this(context, null);
    }

    public PopupReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){
        mLVReplyList = new ListView(getContext());
        LayoutParams lvParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The margins are raw pixels, 100 on each side, not scaled by screen density.
        lvParam.leftMargin = 100;
        lvParam.rightMargin = 100;
        ReplyOptionsAdapter adapter = new ReplyOptionsAdapter(data);
        mLVReplyList.setBackground(getResources().getDrawable(R.drawable.voiplib_shape_white_corner_bg));
        mLVReplyList.setDivider(new ColorDrawable(Color.GRAY));
        mLVReplyList.setDividerHeight(1);
        mLVReplyList.setAdapter(adapter);
        mLVReplyList.setLayoutParams(lvParam);
        addView(mLVReplyList);
    }

    public void popup(View belowWho, PopupWindow.OnDismissListener listener, ReplyCallback callback){
        PopupWindow popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(this);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(listener);
        // showAsDropDown puts the popup's top at the anchor's bottom edge, and an offset of minus
        // twice the height lifts it one anchor height above the anchor's top; e.g. a 50 px anchor
        // gives yoff -100.
        popupWindow.showAsDropDown(belowWho,0,-belowWho.getHeight() * 2);
        // The click listener is replaced on each popup call and captures that call's window. Rows
        // are found by position in data, so equal strings differ only by position. A null callback
        // is skipped, and the window is still dismissed.
        mLVReplyList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (callback != null) {
                callback.onReplyCallback(data[position]);
            }
            popupWindow.dismiss();
        });
    }

     /**
      * One row per string, and the item id is the position. Rows reuse convertView, and the item
      * layout must contain R.id.mTv.
      */
     class ReplyOptionsAdapter extends BaseAdapter {

        private String[] mData;
        private LayoutInflater mInflater;

        private ReplyOptionsAdapter(String[] data){
            this.mData = data;
            this.mInflater =  (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.voiplib_view_reply_msg_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.mTv);
            tv.setText(mData[position]);
            return convertView;
        }
    }

    /**
     * Receives the text of the chosen row.
     */
    public interface ReplyCallback{
        void onReplyCallback(String reply);
    }
}
