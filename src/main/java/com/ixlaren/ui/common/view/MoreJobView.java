/*
 * Shows a grid of job names, with the selected job drawn on a different background, and lets a
 * caller react to taps on the cells. initdata builds a fresh adapter over the given list and
 * records the selected name. The private adapter's view holders read that name, and the tap
 * listener, when each cell is bound. refreshDatas and setTextOnClickListener act on the adapter
 * initdata created.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;

public class MoreJobView extends BaseCustomView{

    private GridView moreJobGridView;
    MoreJobAdapter adapter ;

    ArrayList<Industry> datas = new ArrayList<Industry>();

    public MoreJobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate( R.layout.common_register_more_job_view, this, true);
        moreJobGridView = (GridView) getViewById(R.id.gv_more_job);
    }

    /**
     * Must run before refreshDatas or setTextOnClickListener, since both use the adapter created
     * here. A null list is replaced by an empty one, so the grid shows no cells. Each call builds
     * a new adapter, so any tap listener set on the previous one is dropped.
     */
    public void initdata(final ArrayList<Industry> datas, String selectJob) {
        ArrayList<Industry> datas1;
        if (datas == null) {
            datas1 = new ArrayList<Industry>();
        }else {
            datas1 = datas;
        }
        adapter = new MoreJobAdapter<ArrayList<Industry>>(mContext, datas1);
        adapter.setSelectJob(selectJob);
        moreJobGridView.setAdapter(adapter);
    }

    public void refreshDatas(){
        // Redraws from the list passed to initdata, so edits the caller makes to that same list
        // show up here.
        adapter.notifyDataSetChanged();
    }


    public void setTextOnClickListener(View.OnClickListener itemOnClickListener) {
        // Attaches the listener to the current adapter only; a later initdata replaces that
        // adapter and loses the listener.
        adapter.setTextOnClickListener(itemOnClickListener);
    }

    public GridView getIndustryListView() {
        return moreJobGridView;
    }

    private class MoreJobAdapter<T> extends AbstractListViewAdpapter<T> {

        private View.OnClickListener itemOnClickListener;
        Industry itemIndustry;
        String selectJob;

        public MoreJobAdapter(Context context, T data) {
            super(context, data);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.common_register_more_job_list_item;
        }

        @Override
        public T getViewHolder(final Context context, View view) {
            return (T) new ViewHolder(context ,view);
        }

        public void setTextOnClickListener(View.OnClickListener itemOnClickListener) {
            this.itemOnClickListener = itemOnClickListener;
        }

        public void setSelectJob(String selectJob) {
            this.selectJob = selectJob;
        }

        class ViewHolder extends AbstractViewHolder {
            TextView jobNameTextView;
            RelativeLayout itemRelativeLayout;
            Context context ;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                jobNameTextView = (TextView) view.findViewById(R.id.tv_job);
                itemRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_more_item);
            }

            @Override
            public <T> void reSetData(T itemData) {
                itemIndustry = (Industry) itemData;

                String jobName = itemIndustry.getName();
                jobNameTextView.setText(jobName);

                // A cell gets the selected background only when its name equals selectJob. For
                // example, with selectJob "Teacher", the "Teacher" cell is highlighted and every
                // other cell is grey; with no selectJob, every cell is grey.
                if (!StringUtils.isEmpty(selectJob) & jobName.equals(selectJob)) {
                    jobNameTextView.setBackgroundResource(R.drawable.register_more_job_select);
                }else {
                    jobNameTextView.setBackgroundResource(R.drawable.context_bg_grey);

                }
            }

            @Override
            public <T> void initListener(T itemData) {
                Industry clickitemIndustry = (Industry) itemData;

                // With no listener, cells get no click handler. The job name is stored as the
                // view's tag so one shared listener can read which cell was tapped.
                if (itemOnClickListener != null) {
                    itemRelativeLayout.setTag(clickitemIndustry.getName());
                    itemRelativeLayout.setOnClickListener(itemOnClickListener);
                }
            }
        }
    }
}
