/*
 * Shows work-notice chat messages in a pull-to-refresh list, where each row shows the sender name,
 * the message text and a fixed reminder icon. At construction the outer view builds an inner
 * adapter over an empty list. After that, callers replace the rows with setDatas, append one row
 * with addDatas (which also scrolls toward the end), or call refresh after editing the list
 * returned by getDatas. The adapter owns that list and notifies the list view after each change,
 * and its view holder binds one ChatMessageEntity to each row.
 */
package com.ixlaren.ui.message.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.imageview.HeadImgView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作提醒应用列表
 * 
 */
public class WorkNoticeListView extends MyPullToRefreshListView {

    /**
     * Inner ListView taken from the pull-to-refresh wrapper; it is kept so addDatas can move the
     * selection after an append.
     */
    private ListView listview;

    private WorkNoticeAdapter chatAdapter;

    public WorkNoticeListView(Context context) {
        this(context, null);
    }

    public WorkNoticeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化界面
     * 
     * @param context
     */
    private void initView(Context context) {
        // Only pulling down from the top triggers a refresh; there is no pull-up gesture.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview = this.getRefreshableView();
        // All of these colours are zero, so the list, its pressed-row selector and its scroll
        // cache are fully transparent and the parent background shows through.
        listview.setDrawingCacheBackgroundColor(0x0);
        listview.setSelector(new ColorDrawable(0));// 选择某个listitem的时候背景色
        listview.setBackgroundColor(0x0); // 总背景
        listview.setCacheColorHint(0x0);
        List<ChatMessageEntity> datas = new ArrayList<ChatMessageEntity>();
        // The adapter starts with this empty list and keeps the same object as its backing store.
        chatAdapter = new WorkNoticeAdapter<List<ChatMessageEntity>>(context, datas);
        this.setAdapter(chatAdapter);
        // An empty no-data text means nothing is displayed while there are no rows.
        this.setNoDataText("");
    }

    public void addDatas(ChatMessageEntity messageEntity) {
        chatAdapter.addDatas(messageEntity);
        // Selecting position getCount(), just past the last index, moves the list toward the newly
        // appended last row.
        listview.setSelection(chatAdapter.getCount());
    }

    public void setDatas(List<ChatMessageEntity> datas) {
        // Replaces every row; the entries of the given list are copied into the adapter's own
        // list.
        chatAdapter.setDatas(datas);
    }

    /**
     * Returns the adapter's live list, so edits made through it reach the screen only after
     * refresh.
     */
    public List<ChatMessageEntity> getDatas() {
        return chatAdapter.getDatas();
    }

    public void refresh() {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 工作提醒消息适配器
     * 
     */
    private class WorkNoticeAdapter<T> extends AbstractListViewAdpapter<T> {

        private Context context;

        private List<ChatMessageEntity> datas;

        public WorkNoticeAdapter(Context context, T data) {
            super(context, data);
            this.context = context;
            this.datas = (List<ChatMessageEntity>) data;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_worknotice_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            // Creates the holder for a row view inflated from the layout above.
            return (T) new ViewHolder(context, view);
        }

        public void setDatas(List<ChatMessageEntity> datas) {
            // Clearing and then copying keeps the same list object; a null argument makes addAll
            // throw a NullPointerException.
            this.datas.clear();
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }

        public void addDatas(ChatMessageEntity data) {
            // Recreates the list if it is null, so appending works even without a backing list.
            if (datas == null)
                datas = new ArrayList<ChatMessageEntity>();
            datas.add(data);
            this.notifyDataSetChanged();
        }

        @Override
        public List<T> getDatas() {
            if (datas == null)
                datas = new ArrayList<ChatMessageEntity>();
            return (List<T>) datas;
        }

        /**
         * 类功能描述:ViewHolder实现
         * 
         */
        class ViewHolder extends AbstractViewHolder {

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;

            }

            private Context context;

            /** 内容 **/
            private TextView tv_name, tv_hint;

            private HeadImgView notice_img;

            /** 数据 **/
            private ChatMessageEntity data;

            @Override
            public void initUIView(View view) {

                tv_name = (TextView) view.findViewById(R.id.notice_item_name);
                tv_hint = (TextView) view.findViewById(R.id.notice_content);
                notice_img = (HeadImgView) view.findViewById(R.id.notice_img);
            }

            @Override
            public <T> void reSetData(T itemData) {

                // Each item must be a ChatMessageEntity; any other type fails this cast.
                data = (ChatMessageEntity) itemData;
                tv_name.setText(data.getUserName());
                tv_hint.setText(data.getMessageContent());
                // Every row gets the same work-reminder drawable, whatever the message is.
                notice_img.setBackgroundResource(R.drawable.tab_messages_work_remind);
            }

            @Override
            public <T> void initListener(T itemData) {
            }
        }
    }

}
