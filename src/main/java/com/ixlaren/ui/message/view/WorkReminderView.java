package com.ixlaren.ui.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.imageview.HeadImgView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.db.tables.AppRemindList;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述:工作提醒listview界面
 */
public class WorkReminderView<T> extends LinearLayout implements View.OnClickListener {

    /** WorkReminderView顶部 **/
    private TopNavigationBarView workreminder_topbar;

    /** 消息List **/
    private ListView workreminder_listView;

    private WorkReminderAdapter<List<AppRemindList>> mWorkReminderAdapter;

    public WorkReminderView(Context context) {
        this(context, null);
    }

    public WorkReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.workreminder_view, this, true);
        this.workreminder_listView = (ListView) this.findViewById(R.id.workreminder_listView);
        this.workreminder_topbar = (TopNavigationBarView) this.findViewById(R.id.workreminder_topbar);

        workreminder_topbar.initView("返回", R.drawable.public_topbar_back_arrow, 0, "工作助手", "", 0, 0);
    }

    /**
     * 设置ListView的数据
     * 
     * @param listviewdatas  set数据
     */
    public <T> void setDatas(List<T> listviewdatas) {
        this.mWorkReminderAdapter = new WorkReminderAdapter<List<AppRemindList>>(getContext(),
                (List<AppRemindList>) listviewdatas);
        this.workreminder_listView.setAdapter(mWorkReminderAdapter);

    }

    public List<T> getDatas() {
        return (List<T>) this.mWorkReminderAdapter.getDatas();
    }

    private void initListener() {
        this.workreminder_topbar.getLeft_btn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.workreminder_topbar.getLeft_btn()) {
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }
    }

    public void notifyAdapter() {
        mWorkReminderAdapter.notifyDataSetChanged();
    }

    public ListView getWorkreminder_listView() {
        return this.workreminder_listView;
    }

    private class WorkReminderAdapter<T> extends AbstractListViewAdpapter<T> {

        private List<AppRemindList> datas;

        public WorkReminderAdapter(Context context, T data) {
            super(context, data);
            this.datas = (List<AppRemindList>) data;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_worknotice_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }

        @Override
        public List<T> getDatas() {
            if (datas == null)
                datas = new ArrayList<AppRemindList>();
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
            private TextView tv_name, tv_hint, notice_item_time, notice_number_text;

            private HeadImgView notice_img;

            /** 数据 **/
            private AppRemindList data;

            @Override
            public void initUIView(View view) {

                tv_name = (TextView) view.findViewById(R.id.notice_item_name);
                tv_hint = (TextView) view.findViewById(R.id.notice_content);
                notice_img = (HeadImgView) view.findViewById(R.id.notice_img);
                notice_item_time = (TextView) view.findViewById(R.id.notice_item_time);
                notice_number_text = (TextView) view.findViewById(R.id.notice_number_text);
            }

            @Override
            @SuppressLint("SimpleDateFormat")
            public <T> void reSetData(T itemData) {
                data = (AppRemindList) itemData;
                tv_name.setText(data.getTitle());
                tv_hint.setText(data.getDetail());
                String strUrl = ConfigUtil.getAppIconDownURL(context, data.getChatId());
                ImageReqBean request = new ImageReqBean(strUrl, notice_img.getImgView());
                request.setFailedImgResId(R.drawable.tab_messages_work_remind);
                ImageLoadUtils.getImage(request);
                String time = data.getMsgDate();
                if (!StringUtils.isEmpty(time)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String msgdate = format.format(Long.parseLong(data.getMsgDate()));
                    String timedesc = TimeUtils.getFormatDate(msgdate);
                    notice_item_time.setText(timedesc);
                }
                String unreadCount = "" + data.getUnreadCount();
                if (!StringUtils.isEmpty(unreadCount)) {
                    if (data.getUnreadCount() > 0) {
                        notice_number_text.setVisibility(View.VISIBLE);
                        notice_number_text.setText("" + data.getUnreadCount());
                    } else {
                        notice_number_text.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public <T> void initListener(T itemData) {
            }
        }
    }
}
