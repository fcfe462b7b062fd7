/*
 * Reuses the friend list as a multi-select picker inside AddChatAct, ticking friends in and out of
 * the activity's selection. initUIView runs first from initFragment. It hides the top bar and
 * builds the local list, the adapter and the activity reference, which setOffLineData and
 * upadateListData then fill. After each reload, setSelectedPerson re-ticks friends already chosen
 * in the activity, and refreList lets the activity untick one.
 */
package com.ixlaren.ui.contacts.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.ixlaren.data.FactoryData;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.activity.RefreshList;
import com.ixlaren.ui.contacts.adapter.MyFriendsWithSelectdAdapter;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：自己好友列表,有选择
 */
public class MyFriendsWithSelectedFragment extends MyFriendsFragment implements RefreshList {


    MyFriendsWithSelectdAdapter<List<LastContactsPersonBean>> listViewAdapter;

    protected List<LastContactsPersonBean> listviewdatas;

    /**
     * listview item 点击事件
     */
    private CallbackInterface OnItemCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            AdapterView parent = (AdapterView) objects[0];
            int position = (Integer) objects[1];
            LastContactsPersonBean data = (LastContactsPersonBean) parent.getAdapter().getItem(position);
            // Friends for which the activity reports isNotChangedPerson cannot be toggled. For any
            // other friend, a tap flips the row's flag and adds the person to, or removes them
            // from, the activity's selection, so the row and the activity stay in step.
            if (!parentActivity.isNotChangedPerson(data.getUserId())) {
                if (!data.isSelect()) {
                    data.setSelect(true);
                    parentActivity.setSelectedPerson(data.getUserId(), data.getName());
                } else if (data.isSelect()) {
                    data.setSelect(false);
                    parentActivity.deleteSelectedPerson(data.getUserId());
                }
                listViewAdapter.notifyDataSetChanged();
            }


        }
    };

    @Override
    public void initUIView() {
        mMyFriendsView.getMyfriends_topbar().setVisibility(View.GONE);
        listviewdatas = new ArrayList<LastContactsPersonBean>();
        listViewAdapter = new MyFriendsWithSelectdAdapter<>(getActivity(), listviewdatas);
        mMyFriendsView.setListViewAdapter(listViewAdapter);
        // This cast ties the fragment to AddChatAct; hosted by any other activity, it throws
        // ClassCastException.
        parentActivity = (AddChatAct) getActivity();
    }


    private AddChatAct parentActivity;

    public void initData() {
        super.initData();

    }

    @Override
    protected void setOffLineData() {
        // The list returned by setListViewData replaces listviewdatas. The selection marks must
        // therefore be reapplied afterwards, which setSelectedPerson does.
        listviewdatas = mMyFriendsView.setListViewData();
        listViewAdapter.setDatas(listviewdatas);
        setSelectedPerson();
    }

    public void initListener() {
        mMyFriendsView.setOnItemCallback(OnItemCallback);
    }

    /**
     * 选中当前的人
     */
    private void setSelectedPerson() {
        //已添加到列表中的人标为选中
        List<MemberBean> alreadyAddList = parentActivity.getmAddChatView().getmMemBerList();
        if (alreadyAddList != null) {

            // Every row is compared with every existing chat member by user id, so the cost is
            // rows times members.
            for (int i = 0; i < listviewdatas.size(); i++) {

                for (int j = 0; j < alreadyAddList.size(); j++) {
                    String userId = alreadyAddList.get(j).getUserId();
                    if (listviewdatas.get(i).getUserId().equals(userId)) {
                        listviewdatas.get(i).setSelect(true);
                    }
                }
            }
            listViewAdapter.notifyDataSetChanged();
        }
        //从activity选中的人中进行读取
        for (int i = 0; i < listviewdatas.size(); i++) {
            // The second source is the activity's user maps, matched on their "userId" key. The
            // inner loop stops at the first match for each row.
            for (int j = 0; j < parentActivity.getUserList().size(); j++) {
                if (listviewdatas.get(i).getUserId().equals(parentActivity.getUserList().get(j).get("userId"))) {
                    listviewdatas.get(i).setSelect(true);
                    break;
                }
            }
        }
    }

    @Override
    protected void upadateListData(boolean isChanged) {
        if (isChanged) {
            FactoryData.myFriendsList.clear();
        }
        listviewdatas = mMyFriendsView.setListViewData();
        listViewAdapter.setDatas(listviewdatas);
        setSelectedPerson();
    }

    @Override
    public void refreList(String userId) {
        // Only the first row whose id matches is cleared; an unknown id leaves every row as it
        // was.
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).getUserId().equals(userId)) {
                listviewdatas.get(i).setSelect(false);
                break;
            }
        }
        listViewAdapter.notifyDataSetChanged();
    }
}
