/*
 * Shows the join requests an administrator has received, in a pull-to-refresh list that loads more
 * from the bottom. The outer view owns the list, the top bar and one adapter built over an empty
 * list. initData hands new data to that adapter and refresh redraws the rows. Each row's holder
 * fills in name, time, message and avatar, and shows either agree and refuse buttons or a status
 * label. Button taps reach the callback set by setOnItemClick as the string "agree" or "refuse"
 * followed by the row's item; the same callback is also handed to the list view.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.business.message.receive.addressList.corporate.ApplyJoinCompanyMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员收到的申请记录
 */
public class CorporationAdminReceiveApplyView extends BaseCustomView {
    
    private MyPullToRefreshListView mCompanyListView;
    private TopNavigationBarView mTopbar;
    /**
     * The only adapter, created in initUI and used afterwards by initData, getListDatas and
     * refresh.
     */
    companysListviewAdapter mAdapter;
    /**
     * Read by the row buttons at the moment of a tap, not at bind time, so a callback set after
     * rows are drawn still receives their taps. While it is null, taps do nothing.
     */
    private CallbackInterface mOnItemClickCallback;

    public CorporationAdminReceiveApplyView(Context context) {
        this(context, null);
    }

    public CorporationAdminReceiveApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_corporation_recorder, this, true);
        mTopbar = getViewById(R.id.topbar_manger);
        mCompanyListView = getViewById(R.id.lv_recorder);
        // A transparent divider 25 pixels high leaves a gap between rows without drawing a line.
        mCompanyListView.getRefreshableView().setDivider(getResources().getDrawable(com.app.zxing.R.drawable.transparent));
        mCompanyListView.getRefreshableView().setDividerHeight(25);
        // Only pulling up from the end of the list triggers loading; pulling down from the top
        // does nothing.
        mCompanyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The transparent drawable hides the loading icon, leaving only the fixed label text.
        mCompanyListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(com.app.zxing.R.drawable.transparent));
        mCompanyListView.getLoadingLayoutProxy().setLastUpdatedLabel("加载中...");
        // Starting with an empty list gives the list view a valid adapter before initData is ever
        // called.
        ArrayList<ApplyJoinCompanyMessage> companyMessages = new ArrayList<ApplyJoinCompanyMessage>();
        mAdapter = new companysListviewAdapter<>(mContext, companyMessages);
        mCompanyListView.setAdapter(mAdapter);
        
    }

    public void initData(ArrayList<ApplyJoinCompanyMessage> companyMessages) {
        mAdapter.setDatas(companyMessages);
    }
    
    public List<ApplyJoinCompanyMessage> getListDatas() {
        // Returns whatever list the adapter holds. After changing it, call refresh so the rows are
        // redrawn.
        return mAdapter.getDatas();
    }

    /**
     * 设置FootView是否显示
     *
     * @param Visiable GONE VISIBLE INVISIBLE
     */
    public void setFootViewVisable(int Visiable) {
        // Takes one of View.GONE, View.VISIBLE or View.INVISIBLE and passes it on to the list
        // view.
        mCompanyListView.setFootViewVisable(Visiable);
    }

    public void refresh() {
        mAdapter.notifyDataSetChanged();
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
        mCompanyListView.setCallbackInterface(mOnItemClickCallback);
    }

    /**
     * T stands for both the data passed to the constructor (the ArrayList from initUI) and the
     * holder type, and both are reached through unchecked casts.
     */
    public class companysListviewAdapter<T> extends AbstractListViewAdpapter<T> {
        
        public companysListviewAdapter(Context context, T data) {
            super(context, data);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_recevie_apply_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            // Unchecked cast: the new holder is returned as T so that it fits the base adapter's
            // signature.
            return (T)new ViewHolder(context, view);
        }

        public class ViewHolder extends AbstractViewHolder {
            private Context context;
            private Button agreeButton;
            private Button refuseButton;
            private TextView stateTextView;
            private TextView newfriends_name;
            private TextView timeTextView;
            private CircleImageView newfriends_icon;
            private ApplyJoinCompanyMessage data;
            private TextView validatemsgTextView;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                agreeButton = (Button)view.findViewById(R.id.buttonAgree);
                refuseButton = (Button)view.findViewById(R.id.buttonRefuse);
                stateTextView = (TextView)view.findViewById(R.id.textState);
                newfriends_name = (TextView)view.findViewById(R.id.newfriends_name);
                timeTextView = (TextView)view.findViewById(R.id.timeTxt);
                newfriends_icon = (CircleImageView)view.findViewById(R.id.newfriends_icon);
                validatemsgTextView = (TextView)view.findViewById(R.id.validatemsgTxt);
            }

            /**
             * Runs on every bind of a possibly reused row, so each branch sets all three of the
             * label and the two buttons. Any status other than "01", "02" or "03" changes none of
             * them, and the row keeps what it last showed.
             */
            @Override
            public <T> void reSetData(final T itemData) {
                data = (ApplyJoinCompanyMessage)itemData;
                String status = data.getStatus();
                newfriends_name.setText(data.getUserName());
                timeTextView.setText(TimeUtils.formatTimeString(data.getCreateTime()));
                validatemsgTextView.setText(data.getContent());
                // For example, status "01" hides the label and shows both buttons, while "02"
                // hides the buttons and shows the label with the text 已同意.
                if (status.equals("01")) {
                    stateTextView.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.VISIBLE);
                    refuseButton.setVisibility(View.VISIBLE);
                } else if (status.equals("02")) {
                    stateTextView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    stateTextView.setText("已同意");
                } else if (status.equals("03")) {
                    stateTextView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    stateTextView.setText("已拒绝");
                }
                // The avatar URL is built from the user id alone; the loader is also given the id
                // and the name for this row.
                String avatar = ConfigUtil.getUserIdImgUrl(true, data.getUserId());
                UserHeadImageUtils.loadUserHead(context, data.getUserId(), avatar, data.getUserName(), newfriends_icon);
                
            }

            @Override
            public <T> void initListener(final T itemData) {
                // Each bind replaces the buttons' listeners, so a reused row sends the item it is
                // bound to now, not an earlier one.
                agreeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        agree(mOnItemClickCallback, itemData);
                    }
                });
                refuseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refuse(mOnItemClickCallback, itemData);
                    }
                });
            }

            /**
             * The parameter has the same name as the outer field and receives its value at tap
             * time. The null check turns a tap into a no-op until setOnItemClick has been called.
             */
            private void agree(final CallbackInterface mOnItemClickCallback, Object itemData) {
                if (mOnItemClickCallback != null) {
                    mOnItemClickCallback.onCallback("agree", itemData);
                }
            }

            private void refuse(final CallbackInterface mOnItemClickCallback, Object itemData) {
                if (mOnItemClickCallback != null) {
                    mOnItemClickCallback.onCallback("refuse", itemData);
                }
            }
        }
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

}
