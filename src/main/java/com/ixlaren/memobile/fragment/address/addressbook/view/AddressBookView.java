/*
 * Builds the address book screen by inflating its layout, binding the list, navigation bar, navi
 * scroll view, manager layout and bottom spacer, and caching the list's SectionAdapterHelper.
 * Every data operation goes through that cached helper: adding, replacing or clearing sections,
 * showing the empty, loading or error state, and setting item clicks. The helper must therefore be
 * captured in initUI before any of them runs. Getters hand the bound child views to callers for
 * direct use.
 */
package com.ixlaren.memobile.fragment.address.addressbook.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.common.view.AddressRecycleView;
import com.ixlaren.memobile.fragment.address.view.NaviScrollView;
import com.ixlaren.memobile.view.item.IItemView;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.memobile.view.sectionview.SectionAdapterHelper;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class AddressBookView extends LinearLayout {


    @BindView(R.id.recycleView)
    AddressRecycleView mSectionRecyclerView;

    @BindView(R.id.navigationBar)
    public NavigationBar mNBarNavigation;

    @BindView(R.id.naviScrView)
    public NaviScrollView mNaviScrollView;

    @BindView(R.id.mangerView)
    public MangerLayoutView mMangerLayout;

    @BindView(R.id.spaceBottomView)
    public View mSpaceBottomView;

    /**
     * Captured once in initUI; later calls use this reference and never ask the list for it again.
     */
    SectionAdapterHelper mSectionAdapterHelper;

    public AddressBookView(Context context) {
        super(context);
        initUI(context);
    }

    public AddressBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_addressbook, this, true);
        ButterKnife.bind(this);
        // Must come after bind, because mSectionRecyclerView is null until then.
        this.mSectionAdapterHelper = mSectionRecyclerView.getSectionAdapterHelper();
    }

    public void updateDatas(Section section) {
        mSectionAdapterHelper.updateSection(section);
    }

    public void cleanDatas() {
        mSectionAdapterHelper.clean();
    }

    public void addDatas(Section section) {
        mSectionAdapterHelper.addSection(section);
        // Adding a section is followed here by an explicit full refresh, while updateDatas and
        // cleanDatas make a single helper call.
        mSectionAdapterHelper.notifyDataSetChanged();
    }

    public boolean isSectionEmpty(){
        return mSectionAdapterHelper.isSectionEmpty();
    }

    public void showEmpty() {
        mSectionAdapterHelper.showEmpty();
    }

    public void showLoading() {
        mSectionAdapterHelper.showLoading();
    }

    public void showError(String error) {
        mSectionAdapterHelper.showError(error);
    }

    public void hide() {
        mSectionAdapterHelper.setEmptyViewVisibility(false, true);
    }

    public Section getSection(String id) {
        return mSectionAdapterHelper.getSection(id);
    }

    public void setOnItemClick(IItemView.onItemClick listener) {
        mSectionAdapterHelper.setOnItemClick(listener);
    }

    public NavigationBar getNBarNavigation() {
        return mNBarNavigation;
    }

    public NaviScrollView getNaviSv() {
        return mNaviScrollView;
    }

    public SectionAdapterHelper getSectionAdapterHelper() {
        return mSectionAdapterHelper;
    }

    public RecyclerView getAdddressBaseView() {
        // Unwraps two levels: the AddressRecycleView holds a RefreshRecyclerView, which holds the
        // plain RecyclerView returned here.
        return mSectionRecyclerView.getRefreshRecyclerView().getRecyclerView();
    }

    public MangerLayoutView getMangerLayout() {
        return mMangerLayout;
    }

    public View getSpaceBottomView() {
        return mSpaceBottomView;
    }

}
