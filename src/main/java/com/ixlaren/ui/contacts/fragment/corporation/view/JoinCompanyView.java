/*
 * Shows a searchable list of companies the user may join, with pull-up-to-load-more and one join
 * button per row. initUI inflates the layout, sets the list to load from its end, and attaches an
 * adapter over an empty list, so initData, getDatas and setOnItemClick work as soon as the view is
 * built. Each row shows the company name and code. The button keeps its layout look and stays
 * enabled for joinable companies, and is disabled with fixed text for the others. A click passes
 * the row's item to the callback from setOnItemClick, and that callback is also handed to the list
 * view.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.listview.pulltorefresh.MyPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.business.message.receive.account.register.company.JoinableCompany;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

public class JoinCompanyView extends BaseCustomView {
    private TopNavigationBarView mTopbar;
    private EditText mSearchEditText;
    private RelativeLayout mSearchRelativeLayout;
    private MyPullToRefreshListView mCompanyListView;
    /**
     * Declared without a type argument. The instance is created with List<JoinableCompany> in
     * initUI.
     */
    private companysListviewAdapter adapter;
    private CallbackInterface mOnItemClickCallback;



    public JoinCompanyView(Context context) {
        this(context, null);
    }

    public JoinCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.common_register_join_company, this, true);
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
        mSearchEditText = (EditText) getViewById(R.id.et_search);
        mSearchRelativeLayout = (RelativeLayout) getViewById(R.id.rl_serach);
        mCompanyListView = (MyPullToRefreshListView) getViewById(R.id.lv_company);
        // PULL_FROM_END lets only a pull up from the bottom trigger the refresh, which matches
        // loading more items.
        mCompanyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // A transparent drawable takes the place of the loading icon, so only the label below
        // shows while loading.
        mCompanyListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(com.app.zxing.R.drawable.transparent));
        mCompanyListView.getLoadingLayoutProxy().setLastUpdatedLabel("加载中...");
        // Starting with an empty list means the adapter already exists before any data arrives, so
        // initData and getDatas never see a null adapter.
        adapter = new companysListviewAdapter<List<JoinableCompany>>(mContext, new ArrayList<JoinableCompany>());
        mCompanyListView.setAdapter(adapter);

    }

    public void initData(List<JoinableCompany> listviewdatas) {
        // Replaces the rows through the existing adapter instead of creating a new one.
        adapter.setDatas(listviewdatas);

    }
    
    public List<JoinableCompany> getDatas(){
    	return adapter.getDatas();
    }

    public MyPullToRefreshListView getCompanyListView() {
        return mCompanyListView;
    }

    @Override
    public void initListener(android.view.View.OnClickListener listener) {
        mTopbar.getLeft_btn().setOnClickListener(listener);
        // The top bar's left button and the search area share one listener, which must tell them
        // apart by the View it receives.
        mSearchRelativeLayout.setOnClickListener(listener);
    }

    public void setOnItemClick(CallbackInterface onItemClick) {
        this.mOnItemClickCallback = onItemClick;
        // The same callback is stored for the row buttons and also handed to the list view.
        mCompanyListView.setCallbackInterface(mOnItemClickCallback);
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    public RelativeLayout getSearchRelativeLayout() {
        return mSearchRelativeLayout;
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    public class companysListviewAdapter<T> extends AbstractListViewAdpapter<T> {

        public companysListviewAdapter(Context context, T listviewdatas) {
            super(context, listviewdatas);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.common_register_company_list_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return (T) new ViewHolder(context, view);
        }

        public class ViewHolder extends AbstractViewHolder {

            private Context context;
            private JoinableCompany data;
            private TextView newfriends_name;
            private TextView newfriends_department;
            private Button newfriends_receive_btn;
            /**
             * The button's text, colors and background from the layout, saved once when the row's
             * views are found. A joinable row restores them after a non-joinable item changed the
             * same reused button.
             */
            private CharSequence defaultBtnText;
            private ColorStateList defaultBtnTextColors;
            private Drawable defaultBtnBackground;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                newfriends_name = (TextView) view.findViewById(R.id.newfriends_name);
                newfriends_department = (TextView) view.findViewById(R.id.newfriends_department);
                newfriends_receive_btn = (Button) view.findViewById(R.id.newfriends_receive_btn);
                defaultBtnText = newfriends_receive_btn.getText();
                defaultBtnTextColors = newfriends_receive_btn.getTextColors();
                defaultBtnBackground = newfriends_receive_btn.getBackground();

            }

            @Override
            public <T> void reSetData(T itemData) {
                data = (JoinableCompany) itemData;
                newfriends_name.setText(data.getName());
                newfriends_department.setText(data.getCode());
            }

            @Override
            public <T> void initListener(final T itemData) {
                // Reads data, which reSetData sets, so reSetData must run before this for each
                // row.
                if (data.isCanJoined()) {
                    // 可以点击
                    newfriends_receive_btn.setVisibility(View.VISIBLE);
                    newfriends_receive_btn.setText(defaultBtnText);
                    newfriends_receive_btn.setTextColor(defaultBtnTextColors);
                    newfriends_receive_btn.setBackground(defaultBtnBackground);
                    newfriends_receive_btn.setEnabled(true);
                } else {
                    // 不可点击状态
                    newfriends_receive_btn.setText("已加入");
                    newfriends_receive_btn.setTextColor(getResources().getColor(R.color.black));
                    newfriends_receive_btn.setBackground(null);
                    newfriends_receive_btn.setEnabled(false);
                }
                // The listener is set in both cases and captures this bind's item. It does nothing
                // if setOnItemClick was never called, and otherwise sends the fixed "itemdata" tag
                // with the item.
                newfriends_receive_btn.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickCallback) {
                            mOnItemClickCallback.onCallback("itemdata", itemData);
                        }

                    }
                });
            }
        }

    }
}
