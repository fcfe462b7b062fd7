/*
 * Inflates the edit-user layout into this LinearLayout and binds its navigation bar, list, info
 * layout and delete area. Thin wrappers pass section and item calls to the list's section adapter
 * helper, so callers read and change AddressItemBean entries by section and id without reaching
 * into the list. The delete area can be shown or taken out of the layout on demand. Every bound
 * field stays null until the bind call in initUI, so no wrapper may run before construction
 * finishes.
 */
package com.ixlaren.memobile.fragment.address.addressbook.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.common.view.AddressRecycleView;
import com.ixlaren.mmuilayer.button.ColorBackgroundButton;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

import java.util.List;

public class EditUserView extends LinearLayout {


    @BindView(R.id.navigationBar)
    public NavigationBar mNBarNavigation;

    @BindView(R.id.recycleView)
    public EditUserRecycleView mRecyclerView;

    @BindView(R.id.layoutInfo)
    LinearLayout mInfoLayout;

    @BindView(R.id.btnDelete)
    ColorBackgroundButton mDeleteButton;

    @BindView(R.id.deleteLayout)
    RelativeLayout mDeleteLayout;

    Context mContext;

    int mScreenHeight;

    public EditUserView(Context context) {
        super(context);
        initUI(context);
    }

    public EditUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        // Passing true attaches the inflated children to this view, and the bind on the next line
        // needs them in place to find each @BindView id.
        LayoutInflater.from(context).inflate(R.layout.fragment_edit_user, this, true);
        ButterKnife.bind(this);
    }

    public void initScreenHeight(int screenHeight){
        this.mScreenHeight = screenHeight;
    }

    /**
     * The field holds an EditUserRecycleView, which is returned here under its AddressRecycleView
     * type.
     */
    public AddressRecycleView getRecyclerView() {
        return mRecyclerView;
    }

    public NavigationBar getNBarNavigation() {
        return mNBarNavigation;
    }

    public void removeSection(String sectionId) {
        mRecyclerView.getSectionAdapterHelper().removeSection(sectionId);
    }

    public void updateSection(Section nextSection) {
        mRecyclerView.updateSection(nextSection);
    }

    public List<AddressItemBean> getdataList() {
        return mRecyclerView.getSectionAdapterHelper().getDataArrayList();
    }

    public AddressItemBean getItem(String section, String id) {
        return mRecyclerView.getSectionAdapterHelper().getItem(section, id);
    }

    public void updateItem(AddressItemBean itemBean) {
        // The section key is read from the bean itself, so the bean must name the section it is
        // stored under for the helper to find it.
        mRecyclerView.getSectionAdapterHelper().updateItem(itemBean.getSection(), itemBean);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden delete area takes no layout space.
     */
    public void setDeleteButtonVisable(boolean isVisable){
        if(isVisable){
            mDeleteLayout.setVisibility(View.VISIBLE);
        }else{
            mDeleteLayout.setVisibility(View.GONE);
        }
    }

    public View getDeleteButton(){
        return mDeleteButton;
    }
}
