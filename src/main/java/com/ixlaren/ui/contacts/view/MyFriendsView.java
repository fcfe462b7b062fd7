/*
 * Shows the user's friends list, with a back button in the top bar and deletion of a friend
 * through the row menu. The constructor inflates the layout, creates an empty list and adapter,
 * and then registers the listeners. The list stays empty until setListViewData fills it, either
 * from the shared FactoryData.myFriendsList cache or, when that cache is empty, from the relation
 * table. Deleting a row marks the relation as 0 in the database and in the cached recent-contacts
 * list, then sends broadcasts and a socket message. Finally it removes the row by index from both
 * this view's list and the shared cache.
 */
package com.ixlaren.ui.contacts.view;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.data.FactoryData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.MyFriendsAdapter;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人tab->我的好友
 */
public class MyFriendsView extends LinearLayout implements View.OnClickListener {
    /**
     * Rows currently shown. The adapter holds this same list object, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<LastContactsPersonBean> listData;
    private MyFriendsListView myfriends_listView;
    private TopNavigationBarView myfriends_topbar;
    /**
     * Network state, sampled in initData and sampled again on each delete tap.
     */
    private boolean isConnected;
    /**
     * Callback that receives the AdapterView and the position when a row is tapped; taps are
     * ignored while it is unset.
     */
    private CallbackInterface doOnItemClick;
    private List<PersonBean> datas;
    private MyFriendsAdapter<List<LastContactsPersonBean>> adapter;

    public TopNavigationBarView getMyfriends_topbar() {
        return myfriends_topbar;
    }

    public void setMyfriends_topbar(TopNavigationBarView myfriends_topbar) {
        this.myfriends_topbar = myfriends_topbar;
    }

    public void setOnItemCallback(CallbackInterface callback) {
        doOnItemClick = callback;
    }

    public MyFriendsView(Context context) {
        this(context, null);
    }

    /**
     * The calls run in this order because the listeners registered last use the list and adapter
     * that initData creates, and initView must inflate the layout before the views can be looked
     * up.
     */
    public MyFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_myfriends_view, this, true);
        myfriends_listView = (MyFriendsListView) findViewById(R.id.myfriends_listView);
        myfriends_topbar = (TopNavigationBarView) findViewById(R.id.myfriends_topbar);
        myfriends_topbar.getLeft_btn().setOnClickListener(this);
    }

    public void initTopBar(String backdesc) {
        myfriends_topbar.initView(backdesc, R.drawable.public_topbar_back_arrow, 0, "我的好友", "", 0, 0);
    }

    /**
     * This method is public, so calling it again replaces listData and the adapter with fresh
     * empty ones. The new adapter is attached only by setListViewData or setListViewAdapter.
     */
    public void initData() {
        isConnected = NetWorkUtils.getInstance(getContext()).isConnected();
        listData = new ArrayList<>();
        adapter = new MyFriendsAdapter<>(getContext(), listData);
    }

    private void initListener() {
        // objects[0] carries the index of the row whose menu item was tapped.
        myfriends_listView.setMenuItemClickCallback(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                // isConnected is read again on each tap, so a network change after
                // construction is seen here. The deletion goes ahead only when the ticket is
                // non-empty.
                isConnected = NetWorkUtils.getInstance(getContext()).isConnected();
                if (isConnected && !"".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)) {
                    int i = (int) objects[0];
                    String uid = listData.get(i).getUserId();
                    setRelation(uid);
                    BusinessBroadcastUtils.sendBroadcast(getContext(), MessageEnum.FriendsValidateEnum.REMOVE_VALIDATE_BY_ID.getStringValue(), uid);
                    //通知服务器
                    SocketMessageUtil.sendFriendMessage(uid);
                    // The same index is removed from listData and from FactoryData.myFriendsList,
                    // so both must hold the friends in the same order, as setListViewData fills
                    // them.
                    listData.remove(i);
                    FactoryData.myFriendsList.remove(i);
                    adapter.notifyDataSetChanged();

                } else if (isConnected && "".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)) {
                    ToastUtils.show(getContext(), "请求失败!");
                } else {
                    ToastUtils.show(getContext(), "网络未连接!");
                }
            }
        });
        myfriends_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (doOnItemClick != null) {
                    doOnItemClick.onCallback(parent, position);
                }

            }
        });
    }

    /**
     * Clears the friendship for uid in three places. It sets the relation column to 0 in the
     * stored relation row and sets relation 0 on the first matching entry in
     * FactoryData.lastContactsPersonBeanList. It then broadcasts a relation-status update carrying
     * the uid and AddFriendsAction.TYPE_BY_SEND so the contacts screen refreshes.
     */
    private void setRelation(String uid) {
        ContentValues cv = new ContentValues();
        cv.put("relation", 0);
        RelationColleagueUtil.updateRelationColleague(uid, cv);
        for (int i = 0; i < FactoryData.lastContactsPersonBeanList.size(); i++) {
            if (FactoryData.lastContactsPersonBeanList.get(i).getUserId().equals(uid)) {
                FactoryData.lastContactsPersonBeanList.get(i).setRelation(0);
                break;
            }
        }
        //刷新联系人界面
        JSONObject json = new JSONObject();
        json.put("relation", AddFriendsAction.TYPE_BY_SEND);
        json.put("userId", uid);
        BaseReceiveMode mod = new BaseReceiveMode();
        mod.setData(json);
        // The cast requires this view to be hosted by a FragmentActivity; any other context throws
        // ClassCastException.
        BusinessBroadcastUtils.sendBroadcast((FragmentActivity) getContext(), MessageEnum.ContactsEnum.TYPE_UPDATE_RELATION_STATUS.getStringValue(), mod);
    }

    /**
     * Fills the list and attaches the adapter. When the cache is empty, it rebuilds it from each
     * relation row with relation 1 that has a matching Colleague, and adds each new bean to both
     * the cache and listData. For example, rows with relations 1, 0, 1 where the second friend has
     * no Colleague record yield one friend. When the cache is not empty, it copies the cached
     * beans in and clears their select flags. It returns listData itself, not a copy.
     */
    public List<LastContactsPersonBean> setListViewData() {
        if (FactoryData.myFriendsList.size() == 0) {
            listData.clear();
            List<RelationColleague> list = DbUtil.queryAllData(DbTableUtil.getTableName(RelationColleague.class), RelationColleague.class);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getRelation() == 1) {
                    String uid = list.get(i).getUserId();
                    Colleague mColleague = ColleagueUtil.getColleague(uid);
                    LastContactsPersonBean mLastContacts = null;
                    if (mColleague != null) {
                        mLastContacts = setLastContactsPersonBean(uid, mColleague.getName(), "user", mColleague.getHeadImg(), list.get(i).getRelation());
                        FactoryData.myFriendsList.add(mLastContacts);
                        listData.add(mLastContacts);
                    }
                }
            }
        } else {
            for (int i = 0; i < FactoryData.myFriendsList.size(); i++) {
                FactoryData.myFriendsList.get(i).setSelect(false);
                listData.add(FactoryData.myFriendsList.get(i));
            }
        }
        myfriends_listView.setDatas(listData);
        setListViewAdapter(adapter);

        return listData;
    }

    //设置Adapter，供其它类调用
    public void setListViewAdapter(BaseAdapter adapter) {
        // The argument must be a MyFriendsAdapter or the cast throws ClassCastException. It then
        // becomes the adapter that later deletions refresh.
        this.adapter = (MyFriendsAdapter) adapter;
        myfriends_listView.setAdapter(adapter);
    }

    /**
     * Builds a bean with select set to false; a null uid, name or head image leaves that field
     * unset.
     */
    private LastContactsPersonBean setLastContactsPersonBean(String uid, String name, String type, String HeadImg, int relation) {
        LastContactsPersonBean mLastContacts = new LastContactsPersonBean();
        if (uid != null) {
            mLastContacts.setUserId(uid);
        }
        if (name != null) {
            mLastContacts.setName(name);
        }
        if (HeadImg != null) {
            mLastContacts.setHeadImg(HeadImg);
        }
        mLastContacts.setRelation(relation);
        mLastContacts.setType(type);
        mLastContacts.setSelect(false);

        return mLastContacts;
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled. It pops the current fragment, which again
        // needs a FragmentActivity context.
        if (v == myfriends_topbar.getLeft_btn()) {//返回按钮
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }
    }
    public List<LastContactsPersonBean> getDatas(){
        return listData;
    }
}
