/*
 * Shows a swipeable list in which every row gets one red 删除 menu item 80 dp wide, built by
 * MessageMenuCreator; choosing that item passes the row position to the callback from
 * setMenuItemClickCallback. The constructor installs the menu creator and click listener, and
 * setDatas keeps the given list and installs a new creator.
 */
package com.ixlaren.ui.contacts.view;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;
import com.swipemenulistview.pulltorefresh.SwipeMenu;
import com.swipemenulistview.pulltorefresh.SwipeMenuCreator;
import com.swipemenulistview.pulltorefresh.SwipeMenuItem;
import com.swipemenulistview.pulltorefresh.SwipeMenuListView;

import java.util.List;

public class MyFriendsListView extends SwipeMenuListView {
    private List<LastContactsPersonBean> data;
    private CallbackInterface callbackInterface;

    public MyFriendsListView(Context context) {
        this(context, null);
    }

    public MyFriendsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setDatas(List<LastContactsPersonBean> myFriendsList) {
        // Stores the list for MessageMenuCreator, which passes it on to initMenu; this method sets
        // no rows itself.
        this.data = myFriendsList;
        setMenuCreator(new MessageMenuCreator());
    }

    // 初始化侧滑菜单及点击监听
    private void initView() {
        setMenuCreator(new MessageMenuCreator());
        setOnMenuItemClickListener(clickListener);
    }

    private class MessageMenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu) {
            // Called by SwipeMenuListView for each menu it builds; every menu gets the same single
            // item from initMenu.
            initMenu(menu, data);
        }

    }

    private void initMenu(SwipeMenu menu, List<LastContactsPersonBean> data2) {
        SwipeMenuItem sysItem = new SwipeMenuItem(getContext());
        sysItem.setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.message_listview_item_red_background)));
        sysItem.setWidth(dp2px(80));
        sysItem.setTitle("删除");
        sysItem.setTitleSize(15);
        sysItem.setTitleColor(getContext().getResources().getColor(com.app.zxing.R.color.white));
        menu.addMenuItem(sysItem);
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density and truncates the result: 80 dp at density
        // 1.5 gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // 设置查到表里的关系为解除关系
    private void setRelation(String userId) {
        ContentValues cv = new ContentValues();
        cv.put("relation", 0);
        RelationColleagueUtil.updateRelationColleague(userId, cv);
    }

    private OnMenuItemClickListener clickListener = new OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // callbackInterface is called without a null check, so setMenuItemClickCallback must
            // run before a menu item can be chosen; only the row position is passed on, and each
            // menu holds a single item at index 0.
            callbackInterface.onCallback(position);
            return false;
        }
    };

    public void setMenuItemClickCallback(CallbackInterface callbackInterface) {
        this.callbackInterface = callbackInterface;
    }
}
