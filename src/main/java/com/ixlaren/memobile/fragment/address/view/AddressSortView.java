/*
 * Sectioned address list with a side index bar: a LinearLayout that inflates a recycler list, a
 * ZSideBar, an index label and an empty view. Nearly every data, state and scroll call is passed
 * on to the SectionAdapterHelper taken from the list. initUI wires the helper once. Its update
 * callback rebuilds the side bar index, and touches on the side bar scroll the helper's layout
 * manager to the chosen position, so list and bar stay in step.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.common.view.AddressRecycleView;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.IItemView;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.memobile.view.sectionview.SectionAdapterHelper;

import space.sye.z.library.RefreshRecyclerView;

public class AddressSortView extends LinearLayout {
    @BindView(R.id.addressBaseView)
    AddressRecycleView mAddressBaseView;
    @BindView(R.id.sidebarView)
    ZSideBar mSideBarView;
    @BindView(R.id.indexTv)
    TextView mIndexTextView;
    @BindView(R.id.emptyView)
    View mEmptyView;

    public AddressSortView(Context context) {
        super(context);
        initUI(context);
    }

    public AddressSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * Taken from mAddressBaseView in initUI. Every public data and scroll method below goes
     * through it.
     */
    SectionAdapterHelper mSectionAdapterHelper;

    private void initUI(Context context) {
        setBackgroundColor(getResources().getColor(R.color.context_bg_grey));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_address_sort, this, true);
        ButterKnife.bind(this);
        mSectionAdapterHelper = mAddressBaseView.getSectionAdapterHelper();
        mSectionAdapterHelper.init(context, mAddressBaseView.getRefreshRecyclerView().getRecyclerView());
        // Whenever the helper reports a section update, the side bar index is rebuilt from the
        // helper's current map. The section id passed in is not used.
        mSectionAdapterHelper.setUpdateListener(sectionId -> {
            //更新索引
            initIndex();
        });
        // The side bar passes a list position taken from its index map. The list jumps there with
        // that item at the top edge, offset 0.
        mSideBarView.setOnTouchScrollListener(postion -> {
            mSectionAdapterHelper.getRecycleViewManger().scrollToPositionWithOffset(postion, 0);
        });
    }

    //给右侧index
    public void initIndex() {
        // Hands the helper's map of list position to label over to the side bar, which keeps it
        // and redraws from it.
        mSideBarView.initIndex(mSectionAdapterHelper.getSectionIndex());
    }

    public void addDatas(Section section) {
        mSectionAdapterHelper.addSection(section);
    }

    public void refresh() {
        mSectionAdapterHelper.notifyDataSetChanged();
    }

    public void resetZSideBar() {
        mSideBarView.reset();
    }

    public void updateDatas(Section section) {
        mSectionAdapterHelper.updateSection(section);
    }

    public void removeAllExceptById(String id) {
        mSectionAdapterHelper.removeAllExceptById(id);
    }

    public void removeItem(String id, String sectionName) {
        mSectionAdapterHelper.removeItem(id, sectionName);
    }

    public void updateItem(String id, AddressItemBean item) {
        mSectionAdapterHelper.updateItem(id, item);
    }

    public void changeSelectSelectItem(String id, AddressItemBean item) {
        mSectionAdapterHelper.changeSelectSelectItem(id, item);
    }

    public void setOnItemClick(IItemView.onItemClick listener) {
        this.mSectionAdapterHelper.setOnItemClick(listener);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no width.
     */
    public void setSidebarVisible(boolean visable) {
        if (visable) {
            mSideBarView.setVisibility(View.VISIBLE);
        } else {
            mSideBarView.setVisibility(View.GONE);
        }
    }

    public RefreshRecyclerView getAddressBaseView() {
        return mAddressBaseView.getRefreshRecyclerView();
    }

    public void smoothToBottom() {
        // This is the only animated scroll here. It targets the position equal to the helper's
        // count, while the methods below jump at once.
        mAddressBaseView.getRefreshRecyclerView().getRecyclerView().smoothScrollToPosition(mSectionAdapterHelper.getCount());
    }

    /**
     * Despite the name, scrollToPositionWithOffset jumps without animation and puts the position
     * at the top edge.
     */
    public void smoothToCount(int postion) {
        mSectionAdapterHelper.getRecycleViewManger().scrollToPositionWithOffset(postion, 0);
    }

    public void smoothToTop() {
        mSectionAdapterHelper.getRecycleViewManger().scrollToPositionWithOffset(0, 0);
    }

    public SectionAdapterHelper getSectionAdapterHelper() {
        return mSectionAdapterHelper;
    }

    public void showLoading() {
        mSectionAdapterHelper.showLoading();
    }

    public void showEmpty() {
        mSectionAdapterHelper.showEmpty();
    }

    public void showError(String errMsg) {
        mSectionAdapterHelper.showError(errMsg);
    }
}
