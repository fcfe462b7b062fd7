/*
 * Card view that shows grouped base-details entries in a sticky-header grid of five columns.
 * initData creates the adapter and wires it, a grid layout manager and no item animator into the
 * bound recycler view. setBaseDetails then hands group lists to that adapter, and obtainMemberBean
 * maps a tapped child view back to its bean through the containing holder's adapter position. Both
 * of these read mBaseDetailsAdapter, which stays null until initData has run.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.adapter.BaseDetailsAdapter;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsGroupBean;
import com.ixlaren.memobile.view.specialrecyclerview.SpecialRecyclerView;

import java.util.List;

public class BaseDetailsDialogCardView extends MailDetailsBaseItemView {

    /**
     * Number of grid columns passed to StickyHeaderGridLayoutManager.
     */
    private static final int RECEIVER_SPAN_COUNT = 5;

    @BindView(R.id.srv_base_details)
    SpecialRecyclerView mSRVBaseDetails;

    private BaseDetailsAdapter mBaseDetailsAdapter;

    public BaseDetailsDialogCardView(Context context) {
        super(context);
    }

    public BaseDetailsDialogCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDetailsDialogCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int initRootViewById() {
        return R.layout.view_base_details_dialog_card;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

        mBaseDetailsAdapter = new BaseDetailsAdapter();

        mSRVBaseDetails.setLayoutManager(new StickyHeaderGridLayoutManager(RECEIVER_SPAN_COUNT));
        mSRVBaseDetails.setAdapter(mBaseDetailsAdapter);
        // With a null item animator, adapter updates redraw rows directly instead of animating
        // them.
        mSRVBaseDetails.setItemAnimator(null);
    }

    public void setBaseDetails(List<BaseDetailsGroupBean> baseDetails) {
        mBaseDetailsAdapter.setBaseDetails(baseDetails);
    }

    public void setOnItemClickListener(SpecialRecyclerView.OnItemListener listener) {
        mSRVBaseDetails.setOnItemClickListener(listener);
    }

    public BaseDetailsBaseBean obtainMemberBean(View child) {
        // findContainingViewHolder gives null when the child is not inside this recycler view, and
        // then the method returns a null bean.
        RecyclerView.ViewHolder containingViewHolder = mSRVBaseDetails.findContainingViewHolder(child);
        return containingViewHolder == null ? null : mBaseDetailsAdapter.obtainMemberBean(containingViewHolder.getAdapterPosition());
    }
}
