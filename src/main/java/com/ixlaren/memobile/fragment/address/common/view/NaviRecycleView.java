/*
 * Holds a navigation bar and an AddressRecycleView in one inflated layout and passes section and
 * item calls to the list's adapter helper. It also listens to a keyboard status view. Once
 * initScreenHeight has supplied the screen height, a keyboard-shown event scrolls the list up by
 * just enough to keep the focused row clear of the keyboard, and a keyboard-hidden event scrolls
 * back by the same amount. The scroll made on show is kept in scroll_dx so the hide event can
 * reverse it.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.memobile.view.special.SoftKeyBoardSatusView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

import java.util.List;

public class NaviRecycleView extends LinearLayout implements SoftKeyBoardSatusView.SoftkeyBoardListener{

    @BindView(R.id.navigationBar)
    public NavigationBar mNBarNavigation;

    @BindView(R.id.recycleView)
    public AddressRecycleView mRecyclerView;

    @BindView(R.id.statusView)
    SoftKeyBoardSatusView satusView;


    @BindView(R.id.layoutInfo)
    LinearLayout mInfoLayout;

    Context mContext;

    int mScreenHeight;

    /**
     * Keyboard handling stays off until initScreenHeight sets this, because the scroll math needs
     * the real screen height.
     */
    private boolean pListenKeyBoard = false;
    /**
     * Pixels scrolled on the last keyboard show; reset to 0 when nothing is focused, so the next
     * hide scrolls nothing.
     */
    int scroll_dx =0;


    public NaviRecycleView(Context context) {
        super(context);
        initUI(context);
    }

    public NaviRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_navi_recycleview, this, true);
        ButterKnife.bind(this);
        // Registered right after bind, because satusView is null before it.
        satusView.setSoftKeyBoardListener(this);
    }

    public void initScreenHeight(int screenHeight){
        pListenKeyBoard = true;
        this.mScreenHeight = screenHeight;
    }

    public AddressRecycleView getRecyclerView() {
        return mRecyclerView;
    }

    public NavigationBar getNBarNavigation() {
        return mNBarNavigation;
    }
    /*-----------------------------------键盘变化----------------------------------------------------*/


    @Override
    public void keyBoardStatus(int w, int h, int oldw, int oldh) {
    }

    @Override
    // Scrolls the list so the focused item stays above the shown keyboard
    public void keyBoardVisable(int move) {
        if(pListenKeyBoard) {
            int[] location = new int[2];
            // location[1] is the list's top edge in screen coordinates.
            mRecyclerView.getLocationOnScreen(location);
            // Bottom edge of the focused row inside the list. With no focused row the list is not
            // scrolled.
            View focusedChild = mRecyclerView.getRefreshRecyclerView().getRecyclerView().getLayoutManager().getFocusedChild();
            if (focusedChild == null) {
                scroll_dx = 0;
                return;
            }
            int focusY = (int) focusedChild.getY() +  focusedChild.getHeight();

            // Space between the focused row's bottom and the screen bottom. Example: screen 1920,
            // list top 200 and row bottom 1400 give 320; a keyboard move of 800 then scrolls 480,
            // while a move of 300 scrolls 0.
            int btnToBottom = mScreenHeight - location[1] - focusY;

            scroll_dx  = btnToBottom > move?0:move - btnToBottom;
            mRecyclerView.scrollBy(0, scroll_dx);
        }
    }

    @Override
    // Undoes the scroll made when the keyboard was shown
    public void keyBoardInvisable(int move) {
        if(pListenKeyBoard){
            mRecyclerView.scrollBy(0, -scroll_dx);
        }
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
        // The section key is read from the bean, so the bean must name the section it lives in.
        mRecyclerView.getSectionAdapterHelper().updateItem(itemBean.getSection(),itemBean);
    }

}
