/*
 * Builds the screen for browsing roamed chat history: it inflates its own layout, hides the search
 * bar and the bottom paging bar, and connects the chat list's pull-down refresh and scroll events
 * to this view. Pulling down, or scrolling so that item 0 is visible while the end of the list is
 * not, is forwarded to onRefreshListener when that field is non-null. The five bottom image
 * buttons share one click listener set through setListener. Their clickable and activated flags
 * are set in groups by pageLast, pagerFirst, onlyDelete, setAllClickAble and buttonChangToUnClick,
 * so the caller picks one of these methods for each paging position. Both constructors run
 * initView, so every getter returns an inflated view once construction finishes.
 */
package com.ixlaren.ui.chat.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.view.ChatListView;
import com.android.miracle.widget.searchview.MySearchBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import java.util.List;

/**
 * 聊天记录界面
 * 
 * @className:ChatRecordView
 */
public class ChatRecordView extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /** 聊天列表 **/
    public ChatListView recordList;
    /** 顶部导航栏navigationBar **/
    private TopNavigationBarView topBarView;
    /** 搜索栏 **/
    private MySearchBar searchBar;

    /**
     * Container of the five paging buttons; initView hides it, and no method here shows it again.
     */
    private LinearLayout parentView;
    private ImageView firstItem;
    private ImageView perviousItem;

    public ImageView getFirstItem() {
        return firstItem;
    }

    private ImageView nextItem;
    private ImageView lastestItem;
    private ImageView deleteItem;

    public MySearchBar getSearchBar() {
        return searchBar;
    }

    public ImageView getPerviousItem() {
        return perviousItem;
    }

    public ImageView getNextItem() {
        return nextItem;
    }

    public ImageView getLastestItem() {
        return lastestItem;
    }

    public ImageView getDeleteItem() {
        return deleteItem;
    }

    /**
     * 结束点击事件
     **/
    private OnClickListener finishClick = new OnClickListener() {

        // Casts the context to Activity, so this view must be inflated with an Activity context or
        // the back button throws ClassCastException.
        @Override
        public void onClick(View v) {
            ((Activity) ChatRecordView.this.getContext()).finish();
        }
    };
    /**
     * Receives pull-down refreshes and scroll-to-top events; while it is null, both are silently
     * ignored.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener;

    /**
     * Reset to false by the scroll listener whenever the list is at, or one item from, the bottom.
     */
    private boolean addData = false;

    // 是否在倒数第一条
    private boolean isBottom = true;

    public ChatRecordView(Context context) {
        this(context, null);
    }

    public ChatRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化布局
     * 
     * @Description:
     * @param:
     * @return:
     *
     * @throws
     */
    private void initView() {
        // Vertical orientation must be set before the inflated children are added, or they would
        // be laid out side by side.
        setOrientation(LinearLayout.VERTICAL);

        // Passing attachToRoot true adds the layout's children directly to this LinearLayout,
        // which is why the findViewById calls below can search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_record_view, this, true);
        topBarView = (TopNavigationBarView) findViewById(R.id.chat_record_top_bar);
        searchBar = (MySearchBar) findViewById(R.id.chat_record_search);
        searchBar.setVisibility(GONE);
        recordList = (ChatListView) findViewById(R.id.chat_record_list);
        // 设置刷新监听
        recordList.setOnRefreshListener(this);
        // scrollListener is a field initializer; these run right after super() returns and before
        // initView, so it is already non-null here.
        recordList.setListViewScrollListener(scrollListener);
        topBarView.getLeft_btn().setOnClickListener(finishClick);
        parentView = (LinearLayout) findViewById(R.id.chat_record_bottom_view);
        parentView.setVisibility(GONE);
        firstItem = (ImageView) findViewById(R.id.first_record_item);

        perviousItem = (ImageView) findViewById(R.id.pervious_record_item);

        nextItem = (ImageView) findViewById(R.id.next_record_item);

        lastestItem = (ImageView) findViewById(R.id.lastest_record_item);

        deleteItem = (ImageView) findViewById(R.id.delete_current_page_record);

    }

    /**
     * 初始化顶部控件
     * 
     * @Description:
     * @param:@param leftDesc 左侧按钮描述
     * @return:
     *
     * @throws
     */
    public void initTopBar(String leftDesc) {

        // Sets a fixed title and the back-arrow icon; only the left button's text comes from the
        // caller.
        topBarView.initView(leftDesc, R.drawable.public_topbar_back_arrow, 0, "漫游聊天记录", "", 0, 0);
    }

    /**
     * 设置聊天记录数据
     * 
     * @Description:
     * @param:@param datas
     * @return:
     *
     * @throws
     */
    public void setData(List<ChatMessageEntity> datas) {

        recordList.setDatas(getContext(), datas, false);
    }

    /**
     * 完成
     * 
     * @Description:
     * @param:
     * @return:
     *
     * @throws
     */
    public void compelete() {

        recordList.setCompleteMsg();
    }

    /**
     * 网络拉取历史记录回调，刷新数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Forwards the list's own pull-down gesture to the external listener, the same path the
        // scroll listener uses at the top.
        if (onRefreshListener != null) {
            onRefreshListener.onPullDownToRefresh(refreshView);
        }
    }

    /**
     * Pull-up is deliberately a no-op; older history is loaded only from the top.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Clears both the clickable and activated flags on all five buttons, for example while a page
     * is loading.
     */
    public void buttonChangToUnClick() {

        firstItem.setClickable(false);
        perviousItem.setClickable(false);
        nextItem.setClickable(false);
        lastestItem.setClickable(false);
        deleteItem.setClickable(false);
        firstItem.setActivated(false);
        perviousItem.setActivated(false);
        nextItem.setActivated(false);
        lastestItem.setActivated(false);
        deleteItem.setActivated(false);
    }
    /**
     * On the last page, next and latest are off, while first, previous and delete stay enabled.
     */
    public void pageLast() {

        firstItem.setClickable(true);
        perviousItem.setClickable(true);
        nextItem.setClickable(false);
        lastestItem.setClickable(false);
        deleteItem.setClickable(true);

        firstItem.setActivated(true);
        perviousItem.setActivated(true);
        lastestItem.setActivated(false);
        nextItem.setActivated(false);
        deleteItem.setActivated(true);
    }

    /**
     * Mirror of pageLast: on the first page, first and previous are off, while next, latest and
     * delete are enabled.
     */
    public void pagerFirst() {

        firstItem.setClickable(false);
        perviousItem.setClickable(false);
        lastestItem.setClickable(true);
        nextItem.setClickable(true);
        deleteItem.setClickable(true);

        firstItem.setActivated(false);
        perviousItem.setActivated(false);
        lastestItem.setActivated(true);
        nextItem.setActivated(true);
        deleteItem.setActivated(true);
    }

    /**
     * Leaves firstItem untouched and sets activated only on delete, so the other buttons keep
     * whatever activated state they had before.
     */
    public void onlyDelete() {

        perviousItem.setClickable(false);
        nextItem.setClickable(false);
        lastestItem.setClickable(false);
        deleteItem.setClickable(true);

        deleteItem.setActivated(true);
    }

    /**
     * Unlike the other state methods, this one also forces all five buttons VISIBLE.
     */
    public void setAllClickAble() {
        firstItem.setClickable(true);
        firstItem.setVisibility(VISIBLE);
        perviousItem.setClickable(true);
        perviousItem.setVisibility(VISIBLE);
        lastestItem.setClickable(true);
        lastestItem.setVisibility(VISIBLE);
        nextItem.setClickable(true);
        nextItem.setVisibility(VISIBLE);
        deleteItem.setClickable(true);
        deleteItem.setVisibility(VISIBLE);

        firstItem.setActivated(true);
        perviousItem.setActivated(true);
        lastestItem.setActivated(true);
        nextItem.setActivated(true);
        deleteItem.setActivated(true);
    }

    /**
     * One listener serves all five buttons, so it must tell them apart by view or id.
     */
    public void setListener(OnClickListener listener) {

        firstItem.setOnClickListener(listener);
        perviousItem.setOnClickListener(listener);
        nextItem.setOnClickListener(listener);
        lastestItem.setOnClickListener(listener);
        deleteItem.setOnClickListener(listener);
    }

    public void clearRecord() {
        recordList.cleanList();

    }

    /**
     * 监听聊天list滑动到倒数第一条
     **/
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // Example: total 20 and visible 8 with first 12 gives 20 == 20, so the list is at the
        // bottom. First 11 gives 19 ≠ 20, but 12 ≤ 12, so being one item short still counts as
        // bottom. First 0 gives 12 ≤ 1 false, so isBottom is false and a refresh fires. A list
        // that fits entirely on screen hits the first branch and never triggers a refresh.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (visibleItemCount + firstVisibleItem == totalItemCount) {
                // 在底部
                isBottom = true;
                addData = false;
            } else {
                /**
                 * 滑到顶部刷新
                 **/

                if (firstVisibleItem == 0) {
                    // Fires on every onScroll callback while item 0 is visible and the end is not,
                    // not once per gesture.
                    if (onRefreshListener != null) {
                        onRefreshListener.onPullDownToRefresh(recordList);
                    }
                }
                if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 1)) {
                    addData = false;
                    isBottom = true;
                } else {
                    isBottom = false;
                }

            }
        }
    };

}
