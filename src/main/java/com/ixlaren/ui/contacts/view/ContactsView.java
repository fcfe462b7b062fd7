/*
 * A LinearLayout for the contacts tab: a top navigation bar, plus a pinyin-indexed list whose
 * header holds a nested list of extra entries. The constructor builds the views, sets the pinyin
 * adapter and, when connected, sends a friend-list request. It then routes item clicks in both
 * lists to callbacks set by the host. setListViewData later rebuilds the main list from the local
 * RelationColleague table. The header list keeps its own data, supplied through setHeadViewData
 * and redrawn by updateHeadAdapter.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.listview.NestList;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.ContatctsHeadListViewAdapter;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsView extends LinearLayout {

    private TopNavigationBarView tab_contact_topbar;

    private PinYinView pinyinview;
    /**
     * Reused list that setListViewData clears and refills; it stays null until the first call, so
     * refreshListItem does nothing before then.
     */
    private List<PinySimpleData> datas;

    private NestList contatcs_head_listView;
    /**
     * Header adapter; it starts on the empty headListviewDatas list until setHeadViewData hands it
     * another.
     */
    private ContatctsHeadListViewAdapter<List<JSONObject>> mHeadListViewAdapter;
    private List<JSONObject> headListviewDatas;
    /**
     * Both callbacks may stay null; the click listeners check for null and pass only the parent
     * view and the clicked position.
     */
    private CallbackInterface onListItemClickCallback;
    private CallbackInterface onHeadItemClickCallback;

    public ContatctsHeadListViewAdapter<List<JSONObject>> getmHeadListViewAdapter() {
        return this.mHeadListViewAdapter;
    }

    public void setOnListItemClickCallback(CallbackInterface callback) {
        this.onListItemClickCallback = callback;

    }

    public void setOnHeadItemClickCallback(CallbackInterface callback) {
        this.onHeadItemClickCallback = callback;
    }

    public TopNavigationBarView getTab_contact_topbar() {
        return tab_contact_topbar;
    }

    public ContactsView(Context context) {
        this(context, null);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Order matters: initView creates pinyinview and contatcs_head_listView, which initData
        // and initListener then use.
        initView();
        initData();
        initListener();

    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts, this,
                true);

        pinyinview = (PinYinView) findViewById(R.id.pinyinview);
        tab_contact_topbar = (TopNavigationBarView) findViewById(R.id.tab_contact_topbar);

        // Inflated without a parent because it is attached below as a header of the pinyin list
        // rather than to this layout.
        final View headView = LayoutInflater.from(getContext()).inflate(
                R.layout.tab_contacts_head_listview, null);
        contatcs_head_listView = (NestList) headView
                .findViewById(R.id.contatcs_head_listView);


        // Adapter
        headListviewDatas = new ArrayList<JSONObject>();
        mHeadListViewAdapter = new ContatctsHeadListViewAdapter<List<JSONObject>>(
                getContext(), headListviewDatas);

        // Added as a non-selectable header, so it counts as a list position: the positions handed
        // to onListItemClickCallback include this header row.
        pinyinview.getListview().addHeaderView(headView, null, false);
        contatcs_head_listView.setAdapter(mHeadListViewAdapter);
    }
    public void setHeadViewData(List<JSONObject> listviewdatas) {
        mHeadListViewAdapter.setDatas(listviewdatas);
    }
    private void initData() {
        pinyinview.setAdapter();
        // Runs on every construction, so each new ContactsView sends a friend-list request if the
        // connection check passes.
        isLoginedLoadFriendsList(getContext());

    }

    /**
     * 设置数据 同时设置文字 方便位置比对
     */
    public void setListViewData() {
        // Keeps the same list instance across calls so pinyinview and refreshListItem keep seeing
        // the current entries.
        if (datas == null) {
            datas = new ArrayList<PinySimpleData>();
        } else {
            datas.clear();
        }
        List<RelationColleague> relationColleagueList = DbUtil
                .queryAllData(
                        DbTableUtil.getTableName(RelationColleague.class),
                        RelationColleague.class);
        // A null query result is treated as an empty table, leaving the list empty.
        if(relationColleagueList!=null){
            for(int i=0;i<relationColleagueList.size();i++){
                //只添加关系为1的联系人
                if( relationColleagueList.get(i).getRelation()==1){
                    // Only relation-1 rows are kept, and a row is dropped when no Colleague is
                    // found for its userId, so the list can be shorter than the table.
                    String userId=relationColleagueList.get(i).getUserId();
                    Colleague mColleague=ColleagueUtil.getColleague(userId);
                    if(mColleague!=null){
                        PinySimpleData mPerson=setPersonBean(mColleague);
                        datas.add(mPerson);
                    }
                }
            }
        }
        pinyinview.setDatas(datas,true);
    }
    /**
     * Static so it can be called without a view; it sends nothing when checkConnect reports no
     * connection, and otherwise sends the MD5 stored under FRIENDS_LIST_MD5 in shared preferences.
     */
    public static void isLoginedLoadFriendsList(Context mContext) {
        final boolean isConnectOk = HttpMessageUtil.checkConnect(mContext, false);
        if (isConnectOk) {
            String oldListmd5 = SpUtils.getString(mContext, MessageEnum.FriendsEnum.FRIENDS_LIST_MD5.getStringValue());
            SocketMessageUtil.sendListFriendMessage(oldListmd5);
        }
    }
    /**
     * 设置PinySimpleData数据。
     */
    private PinySimpleData setPersonBean(Colleague mColleague ){
        PinySimpleData mPerson=new PinySimpleData();
        mPerson.setText(mColleague.getName());
        mPerson.setUserId(mColleague.getUserId());
        // The avatar is a URL built by ConfigUtil from the user id, not an image loaded here.
        String img=ConfigUtil.getUserIdImgUrl(true, mColleague.getUserId());

        mPerson.setImg(img);
            return  mPerson;
    }

    /** 修改界面触发器 */
    public void refreshListItem(String id) {
        // The index is used only as a found flag: with entries for users "a" and "b", id "b" gives
        // location 1 and the whole list is refreshed, while id "c" leaves location -1 and nothing
        // happens.
        if (datas != null) {
            int location = -1;
            for (PinySimpleData msg : datas) {
                if (msg.getUserId().equals(id)) {
                    location = datas.indexOf(msg);
                    break;
                }
            }
            if (location != -1) {
                pinyinview.getListview().refresh();
            }
        }

    }

    /**更新全部的界面*/
    public void refresh() {
       pinyinview.getListview().refresh();
    }

    private void initListener() {
        contatcs_head_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1,
                                            int position, long arg3) {
                        if (onHeadItemClickCallback != null) {
                            onHeadItemClickCallback.onCallback(parent, position);
                        }
                    }
                });
        pinyinview.getListview().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                if (onListItemClickCallback != null) {
                    onListItemClickCallback.onCallback(parent, position);
                }
            }
        });

    }

    /**
     * Must be called after changing the header data list in place, since the adapter is not told
     * otherwise.
     */
    public void updateHeadAdapter() {
        mHeadListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Only the top bar's right button gets this listener.
     */
    public void setListener(OnClickListener listener) {
        tab_contact_topbar.getRight_btn().setOnClickListener(listener);

    }

    /**
     * 设置右部的字母
     *
     * @param datas
     */
    private void setSortStrs(List<PinySimpleData> datas) {
        // One sort letter per entry in list order, duplicates kept, so the array is as long as
        // datas.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < datas.size(); i++) {
            list.add(datas.get(i).getSortLetters());
        }
        int size = list.size();
        String[] arr = list.toArray(new String[size]);
        pinyinview.setSortStrs(arr);
    }
    /**
     * 返回列表数据
     */
    public List<PinySimpleData> getPinyinDatas() {
       // Returns the pinyin view's own data, which may differ from the datas field.
       return pinyinview.getDatas();
    }
}
