/*
 * Lists the friend request records stored in the HelloColleague table, newest first, and keeps
 * them in step with friend events. The top-right button opens ContactsSelectFragment in add-friend
 * mode, and a row click opens FriendAddResponseValidateFragment. A GET_CHAT_ID broadcast stores
 * the other user's id and direction. A later "acceptFriend" broadcast marks the request accepted
 * in the database, the cached contacts and the relation table. "addFriend" and refresh broadcasts
 * reload the whole table into the same list instance the adapter holds.
 */
package com.ixlaren.ui.contacts.fragment.friend;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.base.MyBaseFragment;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新的朋友
 */
public class FriendsNewFragment extends MyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private NewFriendsListviewAdapter<List<HelloColleague>> mListviewAdapter;
    /**
     * This instance is shared with the adapter after initData, so later reloads change its
     * contents in place instead of replacing it.
     */
    private List<HelloColleague> mDatasList;

    private TopNavigationBarView mTopbar;
    private ListView mNewfriendsListView;
    private String backButtonDesc;
    /**
     * Set by GET_CHAT_ID and used when an "acceptFriend" reply carries no data. mSendFromNum is
     * the record's des value, the direction of the request.
     */
    private String mTargetId;
    private int mSendFromNum;

    @Override
    public int getLayoutResId()
    {
        return R.layout.tab_contacts_newfriends;
    }

    @Override
    public void initFragment()
    {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView()
    {
        mDatasList = new ArrayList<HelloColleague>();
        mTopbar = (TopNavigationBarView) getViewById(R.id.newfriends_topbar);
        mNewfriendsListView = (ListView) getViewById(R.id.newfriends_listView);

    }

    @Override
    public void initData()
    {
        // Must run before the adapter is created, because getData replaces mDatasList with the
        // queried list and the adapter must get that instance.
        getData();
        Bundle bundle = getArguments();
        //一、顶部导航文字
        if (bundle != null)
        {
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, "新的朋友", "", R.drawable.contatcs_newfriend_add_user_bg, 0);
        //二、新朋友列表适配器
        mListviewAdapter = new NewFriendsListviewAdapter<List<HelloColleague>>(getActivity(), mDatasList);
        mNewfriendsListView.setAdapter(mListviewAdapter);

    }

    @Override
    public void initListener()
    {
        super.initListener();
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        mNewfriendsListView.setOnItemClickListener(this);

    }

    private void getData()
    {
        List<HelloColleague> HelloColleagueList = DbUtil.queryAllData(DbTableUtil.getTableName(HelloColleague.class), HelloColleague.class);
        mDatasList = HelloColleagueList;
        TimeComparator m_comparator = new TimeComparator();
        // Sorted in place with TimeComparator so the newest record comes first.
        Collections.sort(mDatasList, m_comparator);
    }

    @Override
    public void onClick(View view)
    {
        if (view == mTopbar.getRight_btn())
        {
            Bundle bundle = new Bundle();
            bundle.putString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue(), MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.new_friend));
            // The container id is passed as "resource" so the selection screen opens its follow-up
            // screens in the same main layout.
            bundle.putInt("resource", R.id.main_fragment_layout);
            bundle.putString("title", getResources().getString(R.string.add_newfriend));
            //加载添加朋友窗口
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new ContactsSelectFragment(), bundle);
        } else if (view == mTopbar.getLeft_btn())
        {
            // 返回键
            getActivity().onBackPressed();
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode)
    {
        if (type.equals("acceptFriend"))
        {
            if (mode != null && mode instanceof BaseReceiveMode)
            {
                BaseReceiveMode mReceiveLoginData;
                JSONObject jsonobj;
                mReceiveLoginData = (BaseReceiveMode) mode;
                jsonobj = (JSONObject) mReceiveLoginData.getData();
                // A reply with a userId is treated as a received request being accepted. An empty
                // reply falls back to the id stored from GET_CHAT_ID.
                if (jsonobj != null && jsonobj.size() > 0)
                {
                    String userId = jsonobj.getString("userId");
                    updateDataBase(userId, AddFriendsAction.TYPE_BY_RECIVE);
                    updateRelation(userId);
                } else
                {
                    if (mTargetId!=null)
                    {
                        updateDataBase(mTargetId, mSendFromNum);
                        //关系表里面的状态更新为好友
                        updateRelation(mTargetId);
                        //从对方得到消息同意添加为好友成功之后，自己关于对方的状态应该被删除
                        String mineAutoid = HelloColleagueUtil.querySameData(mTargetId, AddFriendsAction.TYPE_BY_SEND);
                        // As elsewhere, "-1" means no sent-request row was found, so there is
                        // nothing to delete.
                        if (!mineAutoid.equals("-1"))
                        {
                            HelloColleagueUtil.deleteHelloColleague(mineAutoid);
                        }
                    }

                }
            }

        } else if (type.equals(MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue()))
        {
            HelloColleague mHelloColleague = (HelloColleague) mode;
            mTargetId = mHelloColleague.getTargetId();
            // des distinguishes direction: the code treats des 1 and des 0 records differently in
            // changeStatus.
            mSendFromNum = mHelloColleague.getDes();

        } else if (type.equals("addFriend") ||
                type.equals(MessageEnum.FriendsValidateEnum.REFLESH_NEWFRIENDS_LIST.getStringValue()))
        {
            List<HelloColleague> HelloColleagueList = DbUtil.queryAllData(DbTableUtil.getTableName(HelloColleague.class), HelloColleague.class);
            // Cleared and refilled instead of reassigned, because the adapter keeps a reference to
            // this exact list.
            mDatasList.clear();
            mDatasList.addAll(HelloColleagueList);
            TimeComparator m_comparator = new TimeComparator();
            Collections.sort(mDatasList, m_comparator);
            mListviewAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Orders records by creation time, newest first, using string comparison of the values.
     */
    class TimeComparator implements Comparator<HelloColleague>
    {

        @Override
        public int compare(HelloColleague first, HelloColleague second)
        {
            String st1 = first.getCreateTime() + "";
            String st2 = second.getCreateTime() + "";
            if (StringUtils.isEmpty(st1))
            {
                st1 = "0";
            }
            if (StringUtils.isEmpty(st2))
            {
                st2 = "0";
            }
            // Arguments are swapped for descending order: "200" versus "100" gives a negative
            // result, so "200" sorts first.
            return st2.compareTo(st1);
        }
    }

    /**
     * Sets status 1 on the row for this target and direction. When no row matches, only the
     * in-memory list is changed.
     */
    private void updateDataBase(String targetId, int des)
    {
        ContentValues cv = new ContentValues();
        //同意添加好友之后，其自己的数据状态应该为已同意
        cv.put("status", 1);
        String autoid = HelloColleagueUtil.querySameData(targetId, des);

        if (!autoid.equals("-1"))
        {//需要修改数据库
            HelloColleagueUtil.updateHelloColleague(autoid, cv);
            //更改数据状态
            changeStatus(targetId);
        } else
        {//只需要手动修改内存中值，并刷新适配器
            // No database row: any listed des 0 record for the target is marked accepted in memory
            // only and will not survive a reload.
            for (int i = 0; i < mDatasList.size(); i++)
            {
                if (mDatasList.get(i).getTargetId().equals(targetId))
                {//如果对方已经同意将自己添加为好友
                    if (mDatasList.get(i).getDes() == 0)
                    {
                        mDatasList.get(i).setStatus(1);
                    }

                }
            }
            mListviewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * In memory, this target's des 1 records become accepted and its des 0 records are removed, so
     * only one entry per person remains.
     */
    private void changeStatus(String targetId)
    {
        for (int i = 0; i < mDatasList.size(); i++)
        {
            if (mDatasList.get(i).getTargetId().equals(targetId) && mDatasList.get(i).getDes() == 1)
            {//如果关于对方的页面在自己重新发送的时候状态已经更改为已添加好友状态了，则将自己和对方添加为好友的申请应该隐藏
                mDatasList.get(i).setStatus(1);

            }
            if (mDatasList.get(i).getTargetId().equals(targetId) && mDatasList.get(i).getDes() == 0)
            {
                mDatasList.remove(i);
                // Stepping back after remove means the element that moved into slot i is also
                // checked. For example, with adjacent des 0 rows at 2 and 3, both are removed.
                i--;
            }
        }
        mListviewAdapter.notifyDataSetChanged();
    }

    private void updateRelation(String userId)
    {
        // Updates only the first cached contact with this user id, so screens that use the cache
        // show the friendship without a reload.
        for (int i = 0; i < FactoryData.lastContactsPersonBeanList.size(); i++)
        {
            if (FactoryData.lastContactsPersonBeanList.get(i).getUserId().equals(userId))
            {
                FactoryData.lastContactsPersonBeanList.get(i).setRelation(1);
                break;
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("relation", 1);
        // The relation table is updated even when the user id was not in the cache.
        RelationColleagueUtil.updateRelationColleague(userId, cv);

        JSONObject json = new JSONObject();
        json.put("relation", AddFriendsAction.TYPE_BY_RECIVE);
        json.put("userId", userId);
        BaseReceiveMode mod = new BaseReceiveMode();
        mod.setData(json);
        // Other screens get the user id and new relation through this broadcast.
        BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.ContactsEnum.TYPE_UPDATE_RELATION_STATUS.getStringValue(), mod);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //跳转到《验证好友详细页面》
        HelloColleague hellocolleague = (HelloColleague) parent.getAdapter().getItem(position);
        // The record is passed whole as a serializable, and the back text points back to this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("HelloColleague", hellocolleague);
        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.new_friend));
        FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new FriendAddResponseValidateFragment(), bundle);

    }
}
