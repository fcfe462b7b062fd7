/*
 * Shows the user's friend list and opens a person's profile when a row is tapped. initFragment
 * runs initUIView, initData and initListener in that order, so the view built in getRootView
 * exists before any of them touch it. initData shows the locally held list at once. When the
 * network is connected and the user value in BusinessBroadcastUtils is set, it also asks the
 * server for the list, sending the stored list digest. Server replies and friend-removal events
 * arrive through getBroadcastReceiverMessage, which either rebuilds the list or requests it again.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.db.util.HelloColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.data.FactoryData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;
import com.ixlaren.ui.contacts.view.MyFriendsView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

/**
 * 类描述：我的好友列表
 */
public class MyFriendsFragment extends BaseFragment {

    /**
     * top返回按钮中间显示文字
     */
    private String backButtonDesc;
    protected MyFriendsView mMyFriendsView;
    private String removeId;

    @Override
    protected View getRootView() {
        // The view is kept in mMyFriendsView because every later step, including the subclass
        // overrides, reaches the list and top bar through it.
        mMyFriendsView = new MyFriendsView(getActivity());
        return mMyFriendsView;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        mMyFriendsView.initTopBar(backButtonDesc);
        boolean isConnected = NetWorkUtils.getInstance(getActivity()).isConnected();

        // setOffLineData runs in both branches, so the list appears even offline. Only the online
        // branch also sends the stored digest, so the server can compare it with its own.
        if (isConnected && !"".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)) {
            setOffLineData();
            String oldList_md5 = SpUtils.getString(getActivity(), MessageEnum.FriendsEnum.FRIENDS_LIST_MD5.getStringValue());
            SocketMessageUtil.sendListFriendMessage(oldList_md5);
        } else {
            setOffLineData();
        }

    }

    protected void setOffLineData() {
        mMyFriendsView.setListViewData();
    }

    public void initUIView() {
        super.initUIView();
    }

    public void initListener() {
        mMyFriendsView.setOnItemCallback(new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                // objects[1] carries the tapped row position and objects[0] is not used here. The
                // position indexes straight into the view's current data list.
                int clickNum = (Integer) objects[1];
                List<LastContactsPersonBean> datas = mMyFriendsView.getDatas();
                if (datas != null) {
                    LastContactsPersonBean bean = datas.get(clickNum);
                    Bundle bundle = new Bundle();
                    // The profile fragment receives the user id, this screen's title as back text
                    // and the row's relation value, and it replaces the content of
                    // main_fragment_layout.
                    bundle.putString("userId", bean.getUserId());
                    bundle.putString("backDesc", getResources().getString(R.string.myfrend));
                    bundle.putInt("relation", bean.getRelation());
                    FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
                }
            }
        });
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("listFriend")) {
            if (mode != null && mode instanceof BaseReceiveMode) {
                BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
                setListData(mReceiveLoginData);
            }
        } else if (type.equals("removeFriend")) {
            // removeId must already have been set by an earlier REMOVE_VALIDATE_BY_ID broadcast.
            // The received-side greeting record for that id is deleted when querySameData returns
            // anything other than "-1"; otherwise the sent-side record is deleted instead.
            String autoid = HelloColleagueUtil.querySameData(removeId, AddFriendsAction.TYPE_BY_RECIVE);
            String mineAutoid = HelloColleagueUtil.querySameData(removeId, AddFriendsAction.TYPE_BY_SEND);

            if (!(autoid.equals("-1"))) {
                HelloColleagueUtil.deleteHelloColleague(autoid);
            } else if (!(mineAutoid.equals("-1"))) {
                HelloColleagueUtil.deleteHelloColleague(mineAutoid);
            }

        } else if (type.equals(MessageEnum.FriendsValidateEnum.REMOVE_VALIDATE_BY_ID.getStringValue())) {
            // This only stores the id; the deletion waits for the following removeFriend
            // broadcast.
            removeId = (String) mode;
        }
    }

    private void setListData(BaseReceiveMode mReceiveLoginData) {
        com.alibaba.fastjson.JSONObject jsonobj = (com.alibaba.fastjson.JSONObject) mReceiveLoginData.getData();
        com.alibaba.fastjson.JSONArray jsonarrylist = null;
        String friendsListMd5 = null;
        if (jsonobj != null) {
            jsonarrylist = jsonobj.getJSONArray("list");
            friendsListMd5 = jsonobj.getString("md5");
        }
        String oldList_md5 = SpUtils.getString(getActivity(), MessageEnum.FriendsEnum.FRIENDS_LIST_MD5.getStringValue());
        // A reply that carries a list means the friends changed, so the cache is cleared and the
        // list rebuilt. A reply with no list triggers another request only when its digest differs
        // from the stored one. For example, stored "a1" and received "b2" sends the request again
        // with "a1". Equal digests, or a missing digest on either side, do nothing.
        if (jsonarrylist != null) {//更新数据
            upadateListData(true);
        } else if (friendsListMd5 != null && oldList_md5 != null && !friendsListMd5.equals(oldList_md5)) {//发送请求列表信息
            String oldListmd5 = SpUtils.getString(getActivity(), MessageEnum.FriendsEnum.FRIENDS_LIST_MD5.getStringValue());
            SocketMessageUtil.sendListFriendMessage(oldListmd5);
        }
    }

    protected void upadateListData(boolean isChanged) {
        if (isChanged) {
            // The shared FactoryData.myFriendsList is emptied before the view rebuilds its list.
            // With false, the existing contents are left as they are.
            FactoryData.myFriendsList.clear();
        }
        mMyFriendsView.setListViewData();
    }
}
