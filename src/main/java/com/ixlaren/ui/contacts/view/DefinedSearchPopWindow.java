/*
 * A search popup view that sends a keyword search over the socket when its search callback fires,
 * shows the results through a search adapter, and opens the chat screen when a colleague or chat
 * group result is tapped. The constructor sets the look, registers the search callback and the
 * child click listener, and then shows the popup. The callback records the keyword in mkeyString.
 * refrshSearchAdapter and setForAddFriendsSearchAdapter each replace searchAdapter, the field the
 * click handler reads, and the latter builds its adapter from that stored keyword.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.widget.searchpop.SearchPopLayout;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.data.SearchData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.contacts.adapter.AddFriendsSearchAdapter;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

/**
 * 自定义的搜索框
 */
public class DefinedSearchPopWindow<T>  extends SearchPopLayout {

    /**
     * Stays null until refrshSearchAdapter or setForAddFriendsSearchAdapter runs, and until then
     * child clicks do nothing.
     */
    private SearchBackAdapter<T> searchAdapter;

    // 是否 已经发送了 search消息
    private boolean hasSendSearch = false;

    /**
     * Kept for the toast and the string lookup when chat permission is denied.
     */
    Context mContext;

    /**
     * Runs in a fixed order: drawables and colours, then the search callback and child click
     * listener, then showPopWindow, so the popup is already shown when construction returns.
     */
    public DefinedSearchPopWindow(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView(context);
        initListener();
        showPopWindow();
    }
    /**
     * Last keyword received by the search callback, or null before the first search;
     * setForAddFriendsSearchAdapter passes it to SearchData.
     */
    private String mkeyString;
    public String getMkeyString() {
        return mkeyString;
    }

    public DefinedSearchPopWindow(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        initCustomView(R.drawable.search_back_btn, R.drawable.search_btn, R.drawable.search_clear_btn,
                getResources().getColor(com.app.coreutillib.R.color.top_bar_bg_easy_target));
        getSearch_content_btn().setBackgroundResource(R.drawable.search_hint_btn);
    }

    private void initListener() {
        setCallBack(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                // objects[0] must be a String or the cast throws; any action other than "search"
                // is ignored, and objects[1] is taken as the keyword.
                if (((String)objects[0]).equals("search")){
                    // 向服务器发送信息，刷新adapter
                    mkeyString = (String) objects[1];
                    // The keyword is stored even when this check fails, but the socket message is
                    // sent and hasSendSearch set only when it passes.
                    boolean isConnectOk = HttpMessageUtil.checkConnect(getContext(),false);
                    if (isConnectOk) {
                        // 如果 网络没有断网
                        SocketMessageUtil.sendSearchUserMessage(mkeyString,false,50);
                        setHasSendSearch(true);
                    }
                }
            }
        });

        // 添加子item的点击事件
        OnChildClickListener();
    }

    // 更新 用户的搜索信息,并刷新
    public<T> void refrshSearchAdapter(List<Colleague> searchColleagues) {
        // Sets searchAdapter, which the child click handler reads; setForAddFriendsSearchAdapter
        // sets it as well.
        searchAdapter = SearchData.getResultDatas(getContext(), searchColleagues);
        setAdapter(searchAdapter);
    }

    // 给listview 设置adapter
    private<T> void setAdapter(SearchBackAdapter<T> addFriendsSearchAdapter) {
        // 对于数据做一个判断
        if (addFriendsSearchAdapter.getDatas() != null) {
            // A null data list leaves the no-result view as it was, an empty list shows it and a
            // non-empty one hides it; the adapter is attached in every case.
            if (addFriendsSearchAdapter.getDatas().size() > 0) {
                setNo_ResultVisible(Boolean.FALSE);
            } else {
                setNo_ResultVisible(Boolean.TRUE);
            }
        }
        setSearchBarListviewAdapter(addFriendsSearchAdapter);
    }

    // 设置公司同事好友列表模式
    public<T> AddFriendsSearchAdapter<T> setForAddFriendsSearchAdapter(boolean showGroup) {
        // Built from the last stored keyword, so with no earlier search mkeyString is still null;
        // the returned adapter also becomes searchAdapter for click handling.
        AddFriendsSearchAdapter<T> addFriendsSearchAdapter = SearchData.getAddFriendsAdapter(getContext(), mkeyString, showGroup);
        searchAdapter = (SearchBackAdapter) addFriendsSearchAdapter;
        setAdapter(addFriendsSearchAdapter);
        return addFriendsSearchAdapter;
    }

    // 添加 child 点击事件
    private<T> void OnChildClickListener() {
        getSearchdata_ListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition, long arg4) {
                //多了一个childpostion 表示第几个子item   传递点击到的item数据
                if (searchAdapter != null){
                    // Unchecked cast; the branch taken depends only on the runtime type, and any
                    // child that is neither a Colleague nor a ChatGroup is ignored.
                    T data = (T) searchAdapter.getChild(groupPosition, childPosition);
                    if (data instanceof Colleague){// 点击的是同事
                        Colleague mColleague=(Colleague)data;
                        /**获取用户聊天权限*/
                        ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(mColleague.getUserId());
                        // A talk permission of 0 blocks the chat and shows a toast; a missing
                        // permission record lets the chat open.
                        if (permission != null && permission.getTalkPermission() == 0) {
                            ToastUtils.showShort(mContext, mContext.getString(R.string.permission_hasno_fails_access));
                        }else {
                            Bundle bundle = new Bundle();
                            //参数设置
                            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), mColleague.getUserId());
                            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "user");
                            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), mColleague.getName());
                            // Only the colleague path adds this flag; the group path's bundle does
                            // not carry it.
                            bundle.putBoolean("from_chat_recent", true);
                            // Popup closes and the keyboard hides first; the chat screen starts 50
                            // ms later on the main thread's queue. getContext() must be a
                            // FragmentActivity or the cast fails.
                            dismiss();
                            KeyboardUtils.hideSoftInput(getContext());
                            //跳转到聊天界面
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityHelper.toAct((FragmentActivity) getContext(), ChatAct.class, bundle);
                                }
                            }, 50);
                        }
                    } else if (data instanceof ChatGroup) {
                        // Group results skip the permission lookup and always open the group chat
                        // with type "group".
                        ChatGroup mChatGroup = (ChatGroup) data;
                        Bundle bundle = new Bundle();
                        //参数设置
                        bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), mChatGroup.getGroupId());
                        bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
                        bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), mChatGroup.getName());
                        dismiss();
                        KeyboardUtils.hideSoftInput(getContext());
                        //跳转到聊天界面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityHelper.toAct((FragmentActivity) getContext(), ChatAct.class, bundle);
                            }
                        }, 50);
                    }
                }
                // Returning false reports the click as not handled, in both the navigation and the
                // ignored cases.
                return false;
            }
        });

    }

    /**
     * Becomes true once a search message has been sent; nothing in this class sets it back, so
     * only callers of setHasSendSearch can clear it.
     */
    public boolean isHasSendSearch() {
        return hasSendSearch;
    }

    public void setHasSendSearch(boolean hasSendSearch) {
        this.hasSendSearch = hasSendSearch;
    }

    public SearchBackAdapter<T> getSearchAdapter(){
        return searchAdapter;
    }
}
