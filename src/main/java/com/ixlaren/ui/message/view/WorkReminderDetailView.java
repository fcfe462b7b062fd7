/*
 * Builds a work-assistant detail screen from a layout holding a top navigation bar and a list of
 * work-reminder items. The constructor first inflates the layout and finds the views, then hooks
 * the bar's left button, which pops the current fragment off the host activity's back stack. Rows
 * come from setDatas, which creates a new WorkReminderDetailAdapter over the caller's list on each
 * call; refresh and getDatas then act on that adapter.
 */
package com.ixlaren.ui.message.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.message.receive.msg.listworkreminder.WorkReminderListItemData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.message.adapter.WorkReminderDetailAdapter;

import java.util.List;

/**
 * 类功能描述:工作提醒详情listview界面
 */
public class WorkReminderDetailView<T> extends LinearLayout implements View.OnClickListener {

    /** WorkReminderView顶部 **/
    private TopNavigationBarView topbar;

    /** 消息List **/
    private ListView workreminderListView;

    private WorkReminderDetailAdapter<List<WorkReminderListItemData>> mWorkReminderAdapter;

    public WorkReminderDetailView(Context context) {
        this(context, null);
    }

    public WorkReminderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before initListener, because the listener is attached to the bar
        // button that initView finds.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.workreminder_view, this, true);
        this.workreminderListView = (ListView) this.findViewById(R.id.workreminder_listView);
        this.topbar = (TopNavigationBarView) this.findViewById(R.id.workreminder_topbar);
        // The left side shows the back text and arrow, and the title is 工作助手 until setToobarTitle
        // supplies another one.
        topbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0,
                        "工作助手", "", 0, 0);
        this.workreminderListView.setDividerHeight(0);

    }

    private <T> void initData() {

    }

    /**
     * 设置ListView的数据
     * 
     * @param listviewdatas  set数据
     */
    public <T> void setDatas(List<T> listviewdatas) {
        // Each call builds a new adapter over the passed list and replaces the one on the
        // ListView.
        this.mWorkReminderAdapter = new WorkReminderDetailAdapter<List<WorkReminderListItemData>>(getContext(),
                (List<WorkReminderListItemData>) listviewdatas);
        this.workreminderListView.setAdapter(mWorkReminderAdapter);

    }

    public void setToobarTitle(String str) {
        // Titles that fail isNotEmpty are ignored, so the current title stays.
        if (StringUtils.isNotEmpty(str)) {
            topbar.setTitle(str);
        }
    }

    public void refresh() {

        // Before the first setDatas there is no adapter, and refresh does nothing.
        if (mWorkReminderAdapter != null) {
            mWorkReminderAdapter.notifyDataSetChanged();
        }
    }

    public List<T> getDatas() {
        // setDatas must have run first; before that the adapter is null and this throws a
        // NullPointerException.
        return (List<T>) this.mWorkReminderAdapter.getDatas();
    }

    private void initListener() {
        this.topbar.getLeft_btn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.topbar.getLeft_btn()) {
            // The view's context must be a FragmentActivity, otherwise this cast fails.
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }
    }

    public ListView getWorkreminder_listView() {
        return this.workreminderListView;
    }

}
