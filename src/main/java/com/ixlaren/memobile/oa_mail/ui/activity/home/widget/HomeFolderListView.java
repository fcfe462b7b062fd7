/*
 * Displays the folder list as a dropdown popup under a given view. The constructor places a
 * full-size SpecialRecyclerView in this frame and attaches a HomeFolderListAdapter that starts
 * with no list; the update and read methods only forward to that adapter. showAsPopWindow measures
 * this view, builds a focusable popup centred below the anchor and keeps it in mPopupWindow until
 * it is dismissed, and dismissPopWindow closes it while it is showing.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.home.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.builder.PopupWindowBuilder;
import com.ixlaren.memobile.oa_mail.ui.activity.home.adapter.HomeFolderListAdapter;
import com.ixlaren.memobile.oa_mail.ui.activity.home.bean.homefolderlistbean.HomeFolderListBaseBean;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.view.refreshrecyclerview.DefaultDecoration;
import com.ixlaren.memobile.view.specialrecyclerview.SpecialRecyclerView;

import java.util.List;

public class HomeFolderListView extends FrameLayout {

    private SpecialRecyclerView mRVFolderList;
    private HomeFolderListAdapter mFolderListAdapter;
    private PopupWindow mPopupWindow;

    public HomeFolderListView(Context context) {
        this(context,null);
    }

    public HomeFolderListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeFolderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.oa_mail_home_pop_window_bg);

        initView();
        initData();
    }

    private void initView() {
        mRVFolderList = new SpecialRecyclerView(getContext());
        // -1 is MATCH_PARENT, so the list fills the frame.
        FrameLayout.LayoutParams folderListParams = new FrameLayout.LayoutParams(-1,-1);
        addView(mRVFolderList,folderListParams);
    }

    private void initData() {
        //初始化关于适配器相关数据
        mFolderListAdapter = new HomeFolderListAdapter(getContext(),null);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Adding 0.5 before the int cast rounds the thickness to the nearest pixel: 1.5 becomes 2,
        // 1.4 becomes 1.
        int divideThick = (int) (ResourcesUtil.getResourcesDimen(getContext(),R.dimen.parting_line_thickness) + 0.5f);
        DefaultDecoration decoration = new DefaultDecoration(getContext(),
                DefaultDecoration.Orientation.HORIZONTAL,
                R.color.colorLightGray,
                divideThick);
        // With no item animator, changes from notifyDataSetChanged and item updates appear without
        // animation.
        mRVFolderList.setItemAnimator(null);
        mRVFolderList.setLayoutManager(manager);
        mRVFolderList.addItemDecoration(decoration);
        mRVFolderList.setAdapter(mFolderListAdapter);
    }

    public void updateFolderList(List<HomeFolderListBaseBean> folderList){
        // The adapter appends to its list, so this adds to the folders already shown.
        mFolderListAdapter.updateFolderList(folderList);
    }

    public void updateFolder(HomeFolderListBaseBean newFolderListBaseBean) {
        mFolderListAdapter.updateFolder(newFolderListBaseBean);
    }

    public HomeFolderListBaseBean getFolderListItem(int position){
        return mFolderListAdapter.getFolderListItem(position);
    }

    public List<HomeFolderListBaseBean> getFolderList(){
        return mFolderListAdapter.getFolderList();
    }

    public int getFolderListItemCount() {
        return mFolderListAdapter.getItemCount();
    }

    public void setItemClickListener(SpecialRecyclerView.OnItemListener itemClickListener){
        mRVFolderList.setOnItemClickListener(itemClickListener);
    }

    //显示为一个悬浮窗,从给定的View的正下方弹出
    public void showAsPopWindow(View whichView, PopupWindow.OnDismissListener dismissListener){
        // Measuring with UNSPECIFIED in both directions yields the size the content asks for,
        // since no parent constrains this view before the popup shows it.
        int dispatchMeasureWH = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        measure(dispatchMeasureWH,dispatchMeasureWH);
        int measureWith = getMeasuredWidth();

        // Centres the popup under the anchor: a 300px anchor and a 200px list give offX 50; a list
        // wider than the anchor gives a negative offset and sticks out on both sides.
        int offX = (whichView.getWidth() - measureWith) / 2;

        // The transparent background leaves this view's own background drawable visible, and -2 is
        // WRAP_CONTENT for width and height.
        mPopupWindow = PopupWindowBuilder.create()
                .setBackground(new ColorDrawable(0x00000000))
                .setFocusable(true)
                .setTouchOutside(true)
                .setContentView(this)
                .setWH(-2,-2)
                .setShowAsDropDown(whichView)
                .setDismissListener(() -> {
                    // Clearing the reference first makes dismissPopWindow do nothing once the
                    // popup has closed.
                    mPopupWindow = null;
                    // dismissListener is called without a null check, so it must not be null.
                    dismissListener.onDismiss();
                })
                .show(offX,0);
    }

    public void dismissPopWindow() {
        // Does nothing when no popup was shown or it has already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

}
