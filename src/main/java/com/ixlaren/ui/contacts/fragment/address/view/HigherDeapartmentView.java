/*
 * Shows a horizontally scrolling row of department buttons, one per department id, and lets the
 * user drop any of them by tapping it. addButton creates a HigherDepartmentButton, records its
 * bean in a map keyed by department id, and scrolls the row to its end; the map is what blocks a
 * second button for the same id. A tap first reports the removal through the callback set by
 * setDobackCallBack and then calls removeView. removeView deletes the child and the map entry
 * together, so the two stay in step.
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
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;

import java.util.HashMap;

public class HigherDeapartmentView extends LinearLayout {
    private HorizontalScrollView mScrollView;
    private LinearLayout mContentLinearLayout;
    /**
     * Keyed by department id, it must hold the ids of the buttons in the content layout, because
     * addButton checks it and removeView clears it.
     */
    private HashMap<String,AddressPersonBean> mDepatmentList;
    private CallbackInterface mDobackCallBack;

    public void setDobackCallBack(CallbackInterface dobackCallBack) {
        mDobackCallBack = dobackCallBack;
    }

    public HigherDeapartmentView(Context context){
        this(context,null);
    }

    public HigherDeapartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first because it creates the map that addButton relies on.
        initView();
        initData();
        initListener();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_addpath_view,this,true);
        mContentLinearLayout = (LinearLayout) findViewById(R.id.tab_contact_friendlyfactory_addview_layout);
        mScrollView = (HorizontalScrollView) findViewById(R.id.tab_contact_friendlyfactory_scrollView);
        mDepatmentList = new HashMap<>();
    }

    /**
     * 初始化数据
     */
    private void initData(){

    }

    private void initListener(){

    }

    private void setButtonData(AddressPersonBean naviBean) {
        mDepatmentList.put(naviBean.getDepartmentId(), naviBean);
    }

    /**
     * ==> 添加到进入的栏目
     */
    public void addButton(AddressPersonBean addressPersonBean){
        // A repeated id is ignored, so each department appears at most once. An empty id is also
        // rejected and never stored.
        if (mDepatmentList.containsKey(addressPersonBean.getDepartmentId())) {
            return;
        }
        if (StringUtils.isEmpty(addressPersonBean.getDepartmentId())) {
            return;
        }
        final HigherDepartmentButton button = new HigherDepartmentButton(getContext());
        button.setText(addressPersonBean.getName());
        button.setDepartmentId(addressPersonBean.getDepartmentId());
        setButtonData(addressPersonBean);
        mContentLinearLayout.addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HigherDepartmentButton mButton = (HigherDepartmentButton)v;
                if (mDobackCallBack != null) {
                    // The callback receives the localized removal string as its type and the
                    // department id as its data, and it runs before the button is removed.
                    mDobackCallBack.onCallback(getContext().getString(R.string.remove_selected_departemnt),mButton.getDepartmentId());
                }
                removeView(mButton.getDepartmentId());
            }
        });
        scrollToEnd();
    }

    /**
     * 添加后将scroll滚动到最后
     */
    private void scrollToEnd() {
        // The scroll is posted to the current thread's looper rather than done at once, so widths
        // are read after addView returns. For example, content 900 wide in a 600-wide scroll view
        // scrolls to 300, while content 400 wide gives -200, which is clamped to 0.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10);
                    int distance = mContentLinearLayout.getMeasuredWidth() - mScrollView.getWidth();
                    if (distance < 0) {
                        distance = 0;
                    }
                    mScrollView.scrollTo(distance, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void removeView(String departmentId){
        // Every child is cast to HigherDepartmentButton, so this layout must contain only those
        // buttons. The first child with a matching id is removed and the loop stops.
        for (int i = 0; i < mContentLinearLayout.getChildCount();i++) {
            HigherDepartmentButton button = (HigherDepartmentButton)mContentLinearLayout.getChildAt(i);
            if (button.getDepartmentId().equals(departmentId)){
                mContentLinearLayout.removeViewAt(i);
                i--;
                break;
            }
        }
        // The map entry is removed even when no child matched, so the id can be added again later.
        mDepatmentList.remove(departmentId);
    }

}
