/*
 * Shows a pull-to-refresh list of chat message entities, one row per item with the user's name.
 * The adapter owns one list made in initView. setDatas copies into it, addDatas appends and
 * scrolls, and getDatas hands out that same live list, so callers who change it must call refresh
 * afterwards.
 */
package com.ixlaren.ui.message.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageistView extends MyPullToRefreshListView {
    private WorkNoticeAdapter chatAdapter;
    private ListView listview;


    public SystemMessageistView(Context context) {
        this(context, null);
    }

    public SystemMessageistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Only pulling down from the top triggers refresh.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview = getRefreshableView();
        // Transparent cache colour, selector, background and cache hint let the parent background
        // show through, with no press highlight or solid fill while scrolling.
        listview.setDrawingCacheBackgroundColor(0x00000000);
        listview.setSelector(new ColorDrawable(0x00000000));
        listview.setBackgroundColor(Color.TRANSPARENT);
        listview.setCacheColorHint(Color.TRANSPARENT);
        // 构造Adapter
        List<ChatMessageEntity> datas = new ArrayList<>();
        // This list becomes the adapter's datas field, so later setDatas calls refill this same
        // object instead of replacing it.
        chatAdapter = new WorkNoticeAdapter<>(context, datas);
        setAdapter(chatAdapter);
        // An empty no-data text keeps the list blank when there are no items.
        setNoDataText("");
    }

    public void addDatas(ChatMessageEntity messageEntity) {
        chatAdapter.addDatas(messageEntity);
        // Selecting the position equal to the new count moves the list toward its end, so the
        // appended item comes into view.
        listview.setSelection(chatAdapter.getCount());
    }

    public void setDatas(List<ChatMessageEntity> datas) {
        // The content is copied rather than kept, so later changes to the caller's list are not
        // shown.
        chatAdapter.setDatas(datas);
    }

    public List<ChatMessageEntity> getDatas() {
        return chatAdapter.getDatas();
    }

    public void refresh() {
        chatAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 工作提醒适配器
     */
    private class WorkNoticeAdapter<T> extends AbstractListViewAdpapter<T> {
        private List<ChatMessageEntity> datas;

        /**
         * T is the list type here, and the argument is cast and stored as the row data.
         */
        public WorkNoticeAdapter(Context context, T data) {
            super(context, data);
            this.context = context;
            this.datas = (List<ChatMessageEntity>) data;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_message_system_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }
       public void setDatas(List<ChatMessageEntity> datas){
           // Clearing comes before copying, so passing the list returned by getDatas empties it,
           // and a null argument makes addAll throw.
           this.datas.clear();
           this.datas.addAll(datas);
           notifyDataSetChanged();
       }
        public void addDatas(ChatMessageEntity data) {
            // Creates the list lazily if it is null, so the first append still works.
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.add(data);
            notifyDataSetChanged();
        }
        @Override
        public List<T> getDatas() {
            // Never returns null: a missing list is replaced by an empty one, which is then shared
            // with later appends.
            if (datas == null) {
                datas = new ArrayList<>();
            }
            return (List<T>) datas;
        }

        class ViewHolder extends AbstractViewHolder {
            ChatMessageEntity data;
            TextView tv_name; //姓名
            TextView tv_hint; // 提示
            Context context;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_title);

            }

            @Override
            public <T> void reSetData(T itemData) {
                // Each item must be a ChatMessageEntity, or this cast throws.
                data = (ChatMessageEntity) itemData;
                tv_name.setText(data.getUserName());
            }

            @Override
            public <T> void initListener(T itemData) {

            }
        }
    }
}
