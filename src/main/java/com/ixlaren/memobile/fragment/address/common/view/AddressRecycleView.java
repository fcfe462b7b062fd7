/*
 * Inflates a refreshable list and a state view, then hands both to a SectionAdapterHelper that
 * owns the list's adapter. Callers push data through updateSection or the helper, and they reach
 * the refresh widget through its getter. Both constructors run the same setup, so subclasses get a
 * ready list.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.memobile.view.sectionview.SectionAdapterHelper;

import space.sye.z.library.RefreshRecyclerView;

/**
 * Section list of the address screens: a refreshable list filled through its SectionAdapterHelper,
 * with a state text (empty, loading, error) in its place when there is nothing to show.
 */
public class AddressRecycleView extends FrameLayout {

    @BindView(R.id.emptyView)
    View mEmptyView;

    @BindView(R.id.refreshRecycleView)
    RefreshRecyclerView mRefreshRecyclerView;

    private SectionAdapterHelper mSectionAdapterHelper;

    public AddressRecycleView(Context context) {
        super(context);
        initUI(context);
    }

    public AddressRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * The order is needed: inflating first lets bind find emptyView and refreshRecycleView, and
     * binding first lets the helper be built from them.
     */
    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_address_recycle, this, true);
        ButterKnife.bind(this);
        // The cast requires emptyView in view_address_recycle to be a TextView; any other view
        // type fails construction with a ClassCastException.
        mSectionAdapterHelper = new SectionAdapterHelper((TextView) mEmptyView);
        mSectionAdapterHelper.init(context, mRefreshRecyclerView.getRecyclerView());
    }

    public SectionAdapterHelper getSectionAdapterHelper() {
        return mSectionAdapterHelper;
    }

    public RefreshRecyclerView getRefreshRecyclerView() {
        return mRefreshRecyclerView;
    }

    /**
     * Passes the section straight to the helper, which every constructor has built through initUI.
     */
    public void updateSection(Section section) {
        mSectionAdapterHelper.updateSection(section);
    }
}
