/*
 * Keeps a breadcrumb trail of navigation levels as a horizontal row of PathViewButtons, mirrored
 * by a list of NaviBeans whose stored position matches each button's index. addPathView appends a
 * level, greys out earlier ones and shows their arrows, then scrolls to the end. Tapping a crumb
 * or calling removeViewById goes through removeTheView, which cuts both the list and the row back
 * to that crumb's position and reports the chosen level through the callback. changeItem swaps the
 * bean on one crumb in place, and setNoClickAbleIndex pins one position so it cannot be selected.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

public class NaviScrollView extends BaseCustomView {

    public LinearLayout mAddressLayout;
    public HorizontalScrollView mScrollView;
    /**
     * Parallel to the children of mAddressLayout: entry i is the bean of child i, and its
     * getPosition equals i.
     */
    private List<NaviBean> mDepatmentList;
    public static String TYPE_NAVI_CALLBACK = "navi_callback";
    CallbackInterface mCallbackInterface;
    /**
     * A value of -1 turns the pinned-position check off. Any value of zero or more makes the crumb
     * at that position ignore selection.
     */
    int mNoClickAbleIndex = -1;
    public NaviScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public NaviScrollView(Context context){
        this(context,null);
    }

    @Override
    public void initUI(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contact_navi_view, this, true);

        mScrollView = (HorizontalScrollView) getViewById(R.id.address_topbar_scrollView);
        mAddressLayout = (LinearLayout) getViewById(R.id.address_addview_layout);
        mDepatmentList = new ArrayList<>();
    }

    /**
     * 添加view
     */
    public void addPathView(final NaviBean naviBean){
        if(isExist(naviBean)){
            return;
        }
        final PathViewButton button = new PathViewButton(getContext());
        button.setText(naviBean.getName());
        // The position is the child count before adding, so crumbs are numbered 0, 1, 2 in the
        // order they are added.
        int position = mAddressLayout.getChildCount();
        naviBean.setPosition(position);
        button.setNavibean(naviBean);
        mDepatmentList.add(naviBean);

        if (mAddressLayout.getChildCount() > 0) {
            //之前的部分取消选中的id
            for (int i = 0; i < mAddressLayout.getChildCount(); i++) {
                PathViewButton itembutton = (PathViewButton) mAddressLayout.getChildAt(i);
                itembutton.setTextColor(getResources().getColor(R.color.tab_contact_path_uplevel));
                itembutton.setArrowVisibility(View.VISIBLE);
            }
        }
        button.setTextColor(getResources().getColor(R.color.tab_contact_path_current));
        mAddressLayout.addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTheView(button);
            }
        });
        scrollToEnd();
    }

    /**
     * 判断view是否已经存在
     * @param naviBean
     * @return
     */
    private boolean isExist(NaviBean naviBean) {
        boolean isExist = false;
        for (int i = 0; i < mDepatmentList.size(); i++) {
            NaviBean item = mDepatmentList.get(i);
            // Matching is by id only, so a bean with a new name but an existing id is not added.
            // getId must be non-null.
            if (naviBean.getId().equals(item.getId())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 根据部门id删除view
     * @param id
     */
    public void removeViewById(String id){
        PathViewButton deletebutton = null;
        // Keeps the last matching child. With no match it stays null, and removeTheView returns at
        // once.
        for(int i = 0;i < mAddressLayout.getChildCount() ; i++){
            PathViewButton button = (PathViewButton) mAddressLayout.getChildAt(i);
            if(button.getNavibean().getId().equals(id)){
                deletebutton = button;
            }
        }
        removeTheView(deletebutton);
    }

    public void removeTheView(PathViewButton button){
        if(button == null){
            return;
        }

        if(mNoClickAbleIndex >= 0){
            NaviBean bean = button.getNavibean();
            if(bean != null && bean.getPosition() == mNoClickAbleIndex){
                return;
            }
        }

        // If the button's id is not found in the list, position stays 0 and the loop below trims
        // the row down to its first crumb.
        int position = 0;
        for (int i = 0; i < mDepatmentList.size(); i++) {
            NaviBean depatment = mDepatmentList.get(i);
            if (depatment.getId().equals(button.getNavibean().getId())) {
                position = depatment.getPosition();
                // A crumb with an empty id is treated as the top level and always cuts the trail
                // back to position 0.
                if(depatment.getId().equals("")){
                    position = 0;
                }
                if(position == 0){
                    //至公司的位置
                    button.setTextColor(getResources().getColor(R.color.tab_contact_path_uplevel));
                }else{
                    //恢复到当前的字体颜色
                    button.setTextColor(getResources().getColor(R.color.tab_contact_path_current));
                }
                button.setArrowVisibility(View.GONE);
                // Removing at j and then stepping j back keeps the index on the slot that just
                // shifted down, so every entry after position is dropped. With crumbs at positions
                // 0, 1, 2 and 3 and a tap on position 1, entries 2 and 3 are removed.
                for (int j = position + 1; j < mDepatmentList.size(); j++) {
                    mDepatmentList.remove(j);
                    j--;
                }
                // The callback gets the crumb's displayed text and the selected id. A button with
                // mEnableOncallback set to false is cut back silently.
                if(mCallbackInterface != null & button.mEnableOncallback){
                    mCallbackInterface.onCallback(TYPE_NAVI_CALLBACK,button.getText()+"",depatment.getId());
                }
                break;
            }
        }

        // The same step-back pattern runs on the layout, so the row ends with position + 1
        // children, matching the trimmed list.
        for (int j = position + 1; j < mAddressLayout.getChildCount(); j++) {
            mAddressLayout.removeViewAt(j);
            j--;
        }
    }

    /**
     * Puts item on the button. The list entry at the button's previous position is changed only
     * when its id equals the button's previous id, so a mismatched position never overwrites
     * another entry.
     */
    public void changeItem(PathViewButton button,NaviBean item){
        NaviBean toChangeNaviBean = button.getNavibean();
        item.setPosition(toChangeNaviBean.getPosition());
        button.setNavibean(item);
        button.setText(item.getName());
        //从保存的list中改变nav
        if(toChangeNaviBean.getPosition() < mDepatmentList.size()){
            NaviBean listBean = mDepatmentList.get(toChangeNaviBean.getPosition());
            if(listBean.getId().equals(toChangeNaviBean.getId())){
                listBean.setName(item.getName());
                listBean.setId(item.getId());
            }
        }
        // The old bean is also rewritten in place, so any other reference to that same object,
        // including a list entry that is the same instance, carries the new name and id.
        toChangeNaviBean.setName(item.getName());
        toChangeNaviBean.setId(item.getId());
    }

    public void setCallBack(CallbackInterface callbackInterface){
        mCallbackInterface = callbackInterface;
    }

    public int getSize(){
        return mDepatmentList.size();
    }

    /**
     * 添加后将scroll滚动到最后
     */
    private void scrollToEnd(){
        // The scroll is posted to the current thread's looper, so the new crumb has been added
        // before widths are read. The scroll target is the overflow width, clamped at 0 when the
        // row fits.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                try{
                    Thread.sleep(10);
                    int distance = mAddressLayout.getMeasuredWidth() - mScrollView.getWidth();
                    if(distance <0){
                        distance = 0;
                    }
                    mScrollView.scrollTo(distance, 0);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void setNoClickAbleIndex(int index){
        mNoClickAbleIndex = index;
    }
}
