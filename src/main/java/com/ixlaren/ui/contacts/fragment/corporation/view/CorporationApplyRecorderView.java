/*
 * Lists join-company applications in a pull-to-refresh list that loads more from the bottom. Each
 * row shows a company name, a coloured status line and a formatted creation time. As in the other
 * record view, one adapter is created over an empty list in initUI and receives its data through
 * initData. The top bar's left button gets the listener from initListener, and the item callback
 * is stored and handed to the list view.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.business.message.receive.addressList.corporate.ApplyJoinCompanyMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请记录
 */
public class CorporationApplyRecorderView extends BaseCustomView {
    
    private MyPullToRefreshListView mCompanyListView;
    private TopNavigationBarView mTopbar;
    companysListviewAdapter mAdapter;
    private CallbackInterface mOnItemClickCallback;

    public CorporationApplyRecorderView(Context context) {
        this(context, null);
    }

    public CorporationApplyRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_corporation_recorder, this, true);
        mTopbar = getViewById(R.id.topbar_manger);
        mCompanyListView = getViewById(R.id.lv_recorder);
        // Only pulling up from the end of the list triggers loading, and the transparent drawable
        // hides the loading icon.
        mCompanyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mCompanyListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(com.app.zxing.R.drawable.transparent));
        mCompanyListView.getLoadingLayoutProxy().setLastUpdatedLabel("加载中...");
        ArrayList<ApplyJoinCompanyMessage> companyMessages = new ArrayList<ApplyJoinCompanyMessage>();
        // Starting with an empty list gives the list view a valid adapter before initData is
        // called.
        mAdapter = new companysListviewAdapter<>(mContext, companyMessages);
        mCompanyListView.setAdapter(mAdapter);
    }
    
    public void initData(ArrayList<ApplyJoinCompanyMessage> companyMessages) {
        mAdapter.setDatas(companyMessages);
    }
    
    public List<ApplyJoinCompanyMessage> getListDatas() {
        return mAdapter.getDatas();
    }
    
    
    public MyPullToRefreshListView getCompanyListView() {
        return mCompanyListView;
    }

    @Override
    public void initListener(View.OnClickListener listener) {
        mTopbar.getLeft_btn().setOnClickListener(listener);
    }

    public void setOnItemClick(CallbackInterface onItemClick) {
        mOnItemClickCallback = onItemClick;
        // The list view receives the callback directly; the row holders below register no click
        // handlers of their own.
        mCompanyListView.setCallbackInterface(onItemClick);
    }

    public class companysListviewAdapter<T> extends AbstractListViewAdpapter<T> {

        /**
         * Lives in the adapter rather than the holder, so every holder shares it and each bind
         * overwrites it. reSetData reads it only right after writing it.
         */
        private ApplyJoinCompanyMessage data;
        
        public companysListviewAdapter(Context context, T data) {
            super(context, data);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_corporation_apply_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T)new ViewHolder(context, view);
        }

        public class ViewHolder extends AbstractViewHolder {
            private Context context;
            private TextView newfriends_name;
            private TextView newfriends_department;
            private TextView timeTextView;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                newfriends_name = (TextView)view.findViewById(R.id.newfriends_name);
                newfriends_department = (TextView)view.findViewById(R.id.newfriends_department);
                timeTextView = (TextView)view.findViewById(R.id.tv_time);
            }
            
            /**
             * Runs on every bind of a possibly reused row, so each known status sets both the text
             * and the colour. Any other status leaves the department line as it was last drawn.
             */
            @Override
            public <T> void reSetData(final T itemData) {
                data = (ApplyJoinCompanyMessage)itemData;
                newfriends_name.setText(data.getCompanyName());
                // "01" shows watting_validate in the corporation_apply_watting colour; "02" and
                // "03" show has_join and admin_refuse in hint_gray.
                if (data.getStatus().equals("01")) {
                    newfriends_department.setText(getResources().getString(R.string.watting_validate));
                    newfriends_department.setTextColor(getResources().getColor(R.color.corporation_apply_watting));
                } else if (data.getStatus().equals("02")) {
                    newfriends_department.setText(R.string.has_join);
                    newfriends_department.setTextColor(getResources().getColor(R.color.hint_gray));
                } else if (data.getStatus().equals("03")) {
                    newfriends_department.setText(R.string.admin_refuse);
                    newfriends_department.setTextColor(getResources().getColor(R.color.hint_gray));
                }
                // The creation time is passed through TimeUtils.formatTimeString before display;
                // the holder shows nothing else from the item besides company name and status.
                String time = TimeUtils.formatTimeString(data.getCreateTime());
                timeTextView.setText(time);
            }
            
        }
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

}
