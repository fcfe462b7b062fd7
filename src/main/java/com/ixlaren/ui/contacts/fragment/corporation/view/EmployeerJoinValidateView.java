/*
 * Lists colleague join requests, each with approve and refuse buttons, and reports the choice
 * through a callback. The constructors run initUI, which finds the top bar and the list. initData
 * then builds the adapter over a given list, and it must run before refresh. Each row shows the
 * name and the message, then either the two buttons or a state text depending on the request's
 * status. Pressing a button passes an agree or refuse string from resources, together with the
 * row's item, to the callback set by setOnItemClickCallback.
 */
package com.ixlaren.ui.contacts.fragment.corporation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

public class EmployeerJoinValidateView extends BaseCustomView {

    private TopNavigationBarView mTopbar;
    private ListView mValidateListView;//企业待验证的信息
    /**
     * Stays null until initData, so refresh before initData fails.
     */
    private JoinValidateAdapter<List<HelloColleague>> mJoinValidAdapter;
    /**
     * The row buttons call this without a null check, so it must be set before any row can be
     * clicked.
     */
    private CallbackInterface mApprovalCallback;


    public EmployeerJoinValidateView(Context context) {
        this(context,null);
    }

    public EmployeerJoinValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_address_employeer_joinvalidate,this,true);
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
        mValidateListView= (ListView) getViewById(R.id.lv_company);
    }

    /**
     * Each call builds a new adapter over the given list and attaches it, replacing any earlier
     * adapter and its data.
     */
    public void initData(List<HelloColleague> listviewdatas) {
        mJoinValidAdapter=new JoinValidateAdapter<List<HelloColleague>>(mContext, listviewdatas);
        mValidateListView.setAdapter(mJoinValidAdapter);
    }

    @Override
    public void initListener(View.OnClickListener listener) {
        // Only the top bar's left button gets the listener; the row buttons report through the
        // callback instead.
        mTopbar.getLeft_btn().setOnClickListener(listener);
    }

    public void setOnItemClickCallback(CallbackInterface onItemClick) {
        this.mApprovalCallback = onItemClick;
    }


    /**
     * Uses the adapter that initData created, so initData must have run first.
     */
    public void refresh(ArrayList<HelloColleague> data) {
        mJoinValidAdapter.setDatas(data);
    }

    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }


    class JoinValidateAdapter<T> extends AbstractListViewAdpapter<T>{
        public JoinValidateAdapter(Context context, T listviewdatas) {
            super(context, listviewdatas);
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_employeer_joinvalidate;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            return  (T)new ViewHolder(context,view);
        }

        public class ViewHolder  extends AbstractViewHolder {
            private Context context;
            private HelloColleague data;
            private TextView nameTextView;//名字内容
            private TextView descTextView;//描述内容
            private TextView stateTextView;//认证状体
            private Button accessButton;//同意按钮
            private Button refuseButton;//拒绝按钮

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {
                nameTextView= (TextView) view.findViewById(R.id.tv_name);
                descTextView= (TextView) view.findViewById(R.id.tv_hint);
                stateTextView= (TextView) view.findViewById(R.id.tv_state);
                accessButton= (Button) view.findViewById(R.id.bt_access);
                refuseButton= (Button) view.findViewById(R.id.bt_refuse);
            }

            @Override
            public <T> void reSetData(T itemData) {
                data = (HelloColleague) itemData;
                // Three status codes are handled: 0 is pending, 1 is added and 2 is refused. Any
                // other value leaves the buttons and the state text as the previous bind of this
                // row left them.
                int status=data.getStatus();//查看这条数据的状态
                nameTextView.setText(data.getTargetName());
                descTextView.setText(data.getMessage());
                // A pending request shows both buttons and hides the state text.
                if(status == 0){//等待验证
                    accessButton.setVisibility(View.VISIBLE);
                    refuseButton.setVisibility(View.VISIBLE);
                    stateTextView.setVisibility(View.GONE);
                    if(data.getDes() == 0){//表示未读
                        context.getResources().getColor(R.color.tab_contact_newfriend_waitting_add_txt);
                    }
                }else if(status == 1){//已添加
                    accessButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setTextColor(context.getResources().getColor(R.color.tab_contact_newfriend_has_add_txt));
                    stateTextView.setText("已添加");
                }else if(status == 2){//已拒绝
                    accessButton.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.GONE);
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setTextColor(context.getResources().getColor(R.color.tab_contact_newfriend_has_add_txt));
                    stateTextView.setText("已拒绝");
                }
            }

            @Override
            public  <T> void initListener(final T itemData) {
                // The listeners are created again on every bind and capture the item passed in, so
                // a reused row reports its current item. The callback tells approve from refuse by
                // the first argument, the validate_agree or validate_refuse string.
                accessButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mApprovalCallback.onCallback(EmployeerJoinValidateView.this.mContext.getString(R.string.validate_agree) ,itemData);

                    }
                });
                refuseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mApprovalCallback.onCallback(EmployeerJoinValidateView.this.mContext.getString(R.string.validate_refuse) ,itemData);
                    }
                });
            }
        }
    }
}
