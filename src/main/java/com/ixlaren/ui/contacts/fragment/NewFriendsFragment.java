/*
 * Lists stored friend greetings (HelloColleague rows) and keeps their status in step with
 * acceptance events. The rows are read from the database in initData before the adapter is built.
 * The top bar's right button opens the add-friend screen, and a row tap opens the response screen
 * for that greeting. getBroadcastReceiverMessage drives the rest: a GET_CHAT_ID event records a
 * target id and direction, a later acceptFriend event without data uses them, and an acceptFriend
 * event with data uses the sender's id. Each acceptance updates greeting status through
 * updateDataBase and the friend relation through updateRelation, which also broadcasts the change.
 */
package com.ixlaren.ui.contacts.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.button.MyImageButton;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.business.db.util.HelloColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.data.FactoryData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.NewFriendsListviewAdapter;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Direction value from the last GET_CHAT_ID event, passed to querySameData together with
     * targetId.
     */
    private int des;

    /**
     * top返回按钮中间显示文字
     */
    private String backButtonDesc;
    /**
     * 返回按钮
     */
    private MyImageButton global_top_bar_left_btn;
    /**
     * 右边itemButton按钮
     */
    private MyImageButton global_top_bar_right_btn;
    /**
     * 顶栏控件
     */
    private TopNavigationBarView newfriends_topbar;
    /**
     * listview控件
     */
    private ListView newfriends_listView;


    /**
     * 存储数据源
     */
    private List<HelloColleague> listviewdatas;
    /**
     * 存储listview的适配器
     */
    private NewFriendsListviewAdapter<List<HelloColleague>> mListviewAdapter;

    /**
     * Set only by a GET_CHAT_ID broadcast. While it is null, an acceptFriend event without data
     * changes nothing.
     */
    private String targetId;
    private String removeId;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_contacts_newfriends;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        listviewdatas = new ArrayList<HelloColleague>();
        newfriends_topbar = (TopNavigationBarView) getViewById(R.id.newfriends_topbar);
        newfriends_listView = (ListView) getViewById(R.id.newfriends_listView);

        global_top_bar_right_btn = newfriends_topbar.getRight_btn();
        global_top_bar_left_btn = newfriends_topbar.getLeft_btn();

    }

    @Override
    public void initData() {
        // getData runs before the adapter is created, so the adapter starts with the database rows
        // rather than the empty list made in initUIView.
        getData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        // The right-side icon set here belongs to the button that onClick routes to the add-friend
        // screen.
        newfriends_topbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, "新的朋友", "", R.drawable.contatcs_newfriend_add_user_bg, 0);
        mListviewAdapter = new NewFriendsListviewAdapter<List<HelloColleague>>(getActivity(), listviewdatas);
        newfriends_listView.setAdapter(mListviewAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        global_top_bar_right_btn.setOnClickListener(this);
        global_top_bar_left_btn.setOnClickListener(this);
        newfriends_listView.setOnItemClickListener(this);
    }

    /**
     * 查询并加载数据
     */
    private void getData() {
        List<HelloColleague> mList = DbUtil.queryAllData(DbTableUtil.getTableName(HelloColleague.class), HelloColleague.class);
        listviewdatas = mList;
    }

    @Override
    public void onClick(View v) {
        if (v == global_top_bar_right_btn) {
            Bundle bundle = new Bundle();
            // The bundle puts AddFriendsFragment in add-friend mode, names this screen for its
            // back button and passes the container id and title it should use.
            bundle.putString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue(), MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.new_friend));
            bundle.putInt("resource", R.id.main_fragment_layout);
            bundle.putString("title", getResources().getString(R.string.add_newfriend));
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new AddFriendsFragment(), bundle);
        } else if (v == global_top_bar_left_btn) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("acceptFriend")) {

            if (mode != null && mode instanceof BaseReceiveMode) {
                BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
                com.alibaba.fastjson.JSONObject jsonobj = (com.alibaba.fastjson.JSONObject) mReceiveLoginData.getData();
                if (jsonobj != null) {//别人发送信息
                    String userId = jsonobj.getString("userId");
                    updateDataBase(userId, AddFriendsAction.TYPE_BY_RECIVE);
                    updateRelation(userId);
                } else {
                    if (targetId != null) {//自己发送信息
                        updateDataBase(targetId, des);
                        updateRelation(targetId);
                        // On this own-request path, the sent-side record for the same target is
                        // also removed when querySameData returns anything other than "-1".
                        String mineAutoid = HelloColleagueUtil.querySameData(targetId, AddFriendsAction.TYPE_BY_SEND);

                        if (!(mineAutoid.equals("-1"))) {
                            HelloColleagueUtil.deleteHelloColleague(mineAutoid);
                        }

                    }
                }
            }
        } else if (type.equals(MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue())) {

            HelloColleague mHelloColleague = (HelloColleague) mode;
            // Both values are remembered for the next acceptFriend broadcast that carries no data.
            targetId = mHelloColleague.getTargetId();
            des = mHelloColleague.getDes();
        } else if (type.equals("addFriend") || type.equals(MessageEnum.FriendsValidateEnum.REFLESH_NEWFRIENDS_LIST.getStringValue())) {
            List<HelloColleague> mList = DbUtil.queryAllData(DbTableUtil.getTableName(HelloColleague.class), HelloColleague.class);
            // The list is cleared and refilled in place rather than reassigned, and the adapter is
            // then told to redraw.
            listviewdatas.clear();
            listviewdatas.addAll(mList);
            mListviewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 更新状态
     *
     * @param targetId
     * @param des
     */
    private void updateDataBase(String targetId, int des) {
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        // When querySameData returns "-1", nothing is written to the database; only in-memory rows
        // for that target with des 0 get status 1. Otherwise the stored row is updated and
        // changeStatus adjusts the displayed list.
        String autoid = HelloColleagueUtil.querySameData(targetId, des);
        if (autoid.equals("-1")) {//此时autoid为-1
            for (int i = 0; i < listviewdatas.size(); i++) {
                if (listviewdatas.get(i).getTargetId().equals(targetId) && listviewdatas.get(i).getDes() == 0) {
                    listviewdatas.get(i).setStatus(1);
                }
            }
            mListviewAdapter.notifyDataSetChanged();
        } else {
            HelloColleagueUtil.updateHelloColleague(autoid, cv);
            changeStatus(targetId);
        }


    }

    /**
     * 更新好友请求的显示状态
     *
     * @param targetId
     */
    private void changeStatus(String targetId) {

        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).getTargetId().equals(targetId) && listviewdatas.get(i).getDes() == 1) {
                listviewdatas.get(i).setStatus(1);
            }

            // Removing at i shifts the next row into position i, so i-- makes the loop look at
            // that row again. For example, with rows [X des 0, X des 1], i=0 removes the first row
            // and the des 1 row moves to position 0. i then becomes -1 and is incremented back to
            // 0, so that row gets status 1.
            if (listviewdatas.get(i).getTargetId().equals(targetId) && listviewdatas.get(i).getDes() == 0) {
                listviewdatas.remove(i);
                i--;
            }

        }
        mListviewAdapter.notifyDataSetChanged();
    }

    /**
     * 更新关系为好友
     *
     * @param userId
     */
    private void updateRelation(String userId) {

        // Only the first matching entry in the shared recent-contacts list is changed.
        for (int i = 0; i < FactoryData.lastContactsPersonBeanList.size(); i++) {
            if (FactoryData.lastContactsPersonBeanList.get(i).getUserId().equals(userId)) {
                FactoryData.lastContactsPersonBeanList.get(i).setRelation(1);
                break;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("relation", 1);
        // The stored relation row is updated too, so the in-memory list and the database agree.
        RelationColleagueUtil.updateRelationColleague(userId, cv);

        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("relation", AddFriendsAction.TYPE_BY_RECIVE);
        json.put("userId", userId);
        BaseReceiveMode mod = new BaseReceiveMode();
        mod.setData(json);

        // Listeners for TYPE_UPDATE_RELATION_STATUS receive the user id and relation wrapped in a
        // BaseReceiveMode whose data is a fastjson object, the same shape this class reads from
        // incoming messages.
        BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.ContactsEnum.TYPE_UPDATE_RELATION_STATUS.getStringValue(), mod);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked greeting is passed whole, as a Serializable, to
        // AddFriendResponseValidateFragment, with this screen's name as back text.
        HelloColleague hellocolleague = (HelloColleague) parent.getAdapter().getItem(position);

        RelationColleagueUtil.getRelation(hellocolleague.getTargetId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("HelloColleague", hellocolleague);
        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.new_friend));
        FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new AddFriendResponseValidateFragment(), bundle);
    }
}
