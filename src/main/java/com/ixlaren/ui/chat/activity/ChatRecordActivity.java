/*
 * Shows the chat history with one person or group, page by page, combining the local chat table
 * with server requests for roaming messages. initData reads the target from the extras, and
 * loadData asks the server for the latest page, attaching an MD5 digest of local message ids when
 * the newest local page has no gap. The server's answer arrives as a listMessage broadcast whose
 * state decides whether loadMessage reads a local page and puts it above the rows already shown.
 * Pulling down runs updataUI, which pages backward from offsetChatMessageEntity and asks the
 * server again when the older page is short or has gaps. The flags isfirstload and isMore, shared
 * by these methods, pick between the first page and older pages and stop paging.
 */
package com.ixlaren.ui.chat.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.edittext.DelayListenerEditText;
import com.android.miracle.widget.searchview.MySearchBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.msg.listmessage.ListMessageAction;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.ui.chat.view.ChatRecordView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.HttpMessageUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 聊天记录界面
 * @className: ChatRecordActivity
 * @classDescription: 聊天记录界面
 */
public class ChatRecordActivity extends BaseScreenFragmentAct implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private String TAG = ChatRecordActivity.class.getSimpleName();

    /**
     * 聊天记录视图
     */
    private ChatRecordView recordView;
    /**
     * 监听EditText
     */
    private MySearchBar searchBar;
    /**
     * 目标ID
     */
    private String targetId;
    /**
     * 发送页面返回，按钮上面的字体
     */
    private String backButtonDesc;
    /**
     * 数据总条数
     */
    private int chatCount;
    /**
     * 每次从本地取出10条数据
     */
    private int offset = 10;
    /**
     * 每次本地取出数据的最大条数
     */
    private int maxResult = 10;
    /**
     * 当前用户
     */
    private UserInfo userInfo;
    /**
     * 是否需要更多数据
     */
    private boolean isMore=true;
    /**
    * 聊天对象的类型
    */
    private MessageBaseEntity.CHAT_OBJECT_TYPE chatType;  
    /**
     * 查询数据库使用的参数
     */
    ChatMessageEntity offsetChatMessageEntity = null;
    /**
     * Start entry of the page before the one being loaded; updataUI sets it, and loadMessage needs
     * it whenever isfirstload is false.
     */
    ChatMessageEntity old_offsetChatMessageEntity = null;
    /**
     * 是否是初次加载
     */
    boolean isfirstload=true;
    /**
     * 好友名称
     */
    private String userName;

    /**
     * 用户类型
     */
    private String userType = "user";

    @Override
    protected View getRootView() {
        recordView = new ChatRecordView(this);
        return recordView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.isSycMessage=true;
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        searchBar = recordView.getSearchBar();
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or a current user there is nothing to show, so the screen closes before
        // anything is loaded.
        if (bundle == null) {
            finish();
            return;
        }
        userInfo = ColleagueUtil.getUserInfo(this);
        if (userInfo == null) {
            finish();
            return;
        }
        targetId= bundle.getString("targetId");
        userName=bundle.getString("userName");
        backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        recordView.initTopBar(backButtonDesc);
        // A type of 0, or a missing type, means a personal chat; any other value means a group,
        // and this also sets the userType sent to the server.
        int type=bundle.getInt("type", 0);
        if(type==0){
            chatType= MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE;
            userType = "user";
        }else{
            chatType= MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE;
            userType = "group";
        }
        // Loading runs only when isCreatChatTable returns true for the target; otherwise only an
        // error is logged and the list stays empty.
        boolean isCreated = ChatUtil.isCreatChatTable(null, this, targetId);
        if (isCreated) {
            loadData();
        } else {
            DebugUtil.setErrorLog(TAG, "创建聊天数据表失败，存储消息失败！" + targetId);
        }
        initListener();
    }

    @Override
    public void initListener() {
        recordView.recordList.setOnRefreshListener(this);
        // Each change the delayed text listener reports runs a search through checkRecord.
        searchBar.getSearchLayout_Input().setOnTextChangerListener(new DelayListenerEditText.onTextChangerListener(){
            @Override
            public void onTextChanger(String str) {
                checkRecord(str);
            }
        });

    }

    private void loadData() {
        // The local message count decides the request: none, fewer than a page, or at least a full
        // page.
        chatCount = ChatUtil.getChatSum(targetId);
        isfirstload=true;
        if (chatCount != 0) {
            // With fewer local messages than one page, the server is asked for the latest 10 with
            // no digest; 10 equals maxResult.
            if (chatCount < maxResult) {
                HttpMessageUtil.sendHttpListManyouMessage(this,targetId,userType,true,"desc","","",10,null);
            } else {
                List<ChatMessageEntity> entities= ChatUtil.queryLitmiChatMessageById(userInfo,chatType,targetId,true,"",maxResult,this,userName);
                if(entities.size()>0){
                    // The first row of the newest local page becomes the start point for the first
                    // pull-down.
                    offsetChatMessageEntity=entities.get(0);
                    String MD5="123";
                    boolean isneetSendMD5=true;
                    // Walks the page from last row to first; the first row with isContinuity 0
                    // sends a plain request and stops the walk. If every row passes, ids c, b, a
                    // give "123,c,b,a", then "c,b,a", whose MD5 goes with the request.
                    for(int i=entities.size()-1;i>=0;i--){
                        ChatMessageEntity mChat=entities.get(i);
                        if(mChat.getIsContinuity()==0){
                            isneetSendMD5=false;
                            HttpMessageUtil.sendHttpListManyouMessage(this,targetId,userType,true,"desc","","",maxResult,null);
                            break;
                        }else{
                            MD5+=","+mChat.getMesSvrID();
                        }
                    }
                    if(isneetSendMD5){
                        MD5=MD5.replace("123,","");
                        MD5=MD5StringUtil.stringToMD5(MD5);
                        HttpMessageUtil.sendHttpListManyouMessage(this,targetId,userType,true,"desc","","",maxResult,MD5);
                    }
                }
            }
        } else {
            // An empty local table still asks the server for one page, so the reply broadcast
            // triggers the first local load.
            HttpMessageUtil.sendHttpListManyouMessage(this,targetId,userType,true,"desc","","",maxResult,null);
        }
    }

    /**
     * On the first load it reads the newest page with an empty offset; after that it reads the
     * page before old_offsetChatMessageEntity.
     */
    private void loadMessage(){
        List<ChatMessageEntity> entities;
        if(isfirstload){
            entities=ChatUtil.queryLitmiChatMessageById(userInfo, chatType, targetId, true, "", maxResult, this, userName);
        }else{
            entities=ChatUtil.queryLitmiChatMessageById(userInfo,chatType,targetId, true,old_offsetChatMessageEntity.getMesSvrID(),maxResult,this,userName);
        }
        if(entities!=null&&entities.size()!=0){
            offsetChatMessageEntity=entities.get(0);
            // The new page goes first and the rows already shown follow, so 10 new rows added to
            // 20 shown give 30, with the new 10 first.
            List<ChatMessageEntity> es=recordView.recordList.getDatas();
            entities.addAll(es);
            recordView.recordList.setDatas(this,entities,isfirstload);
        }
        // This runs whether or not rows were found, so the record view's compelete step follows
        // every load attempt.
        recordView.compelete();
    }

    /*
    listview相关监听
     */

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down pages backward through updataUI; a pull-up does nothing.
        updataUI();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void getBroadcastReceiverMessage(String action, Object messageInfo) {
        // Only listMessage broadcasts that carry a ManyouDataEnum are handled; other actions and
        // payloads are ignored.
        if (action.equals("listMessage")) {
            if (messageInfo != null && messageInfo instanceof ListMessageAction.ManyouDataEnum) {
                // An empty reply on the first load still shows the local page; on a later reply it
                // ends paging and tells the user there is nothing more.
                if (messageInfo == ListMessageAction.ManyouDataEnum.emty) {
                    if (isfirstload){
                        loadMessage();
                        isfirstload=false;
                    }else{
                        isMore=false;
                        ToastUtils.show(this, "没有更多漫游消息！");
                    }
                } else if (messageInfo == ListMessageAction.ManyouDataEnum.ok) {
                    // While paging is allowed, an ok reply loads the next local page; either way
                    // it ends the first-load phase.
                    if (isMore)
                        loadMessage();
                    isfirstload=false;
                } else if (messageInfo == ListMessageAction.ManyouDataEnum.enddata) {
                    // An end-of-data reply stops further paging but still loads the local page,
                    // and it shows the no-more message only after the first load.
                    isMore=false;
                    loadMessage();
                    if(!isfirstload){
                        ToastUtils.show(this, "没有更多漫游消息！");
                    }
                }
            }
        }
    }
    private void checkRecord(String cs){
       // An empty search result leaves the list as it was; matches are rebuilt into entities and
       // shown with the first-load flag.
       List<Chat> datas= ChatUtil.getRelatedChatRecord(targetId,cs,this);
        if(datas!=null&&datas.size()>0){
            // The records found are shown in the record list in place of the page loaded.
            List<ChatMessageEntity> found = new java.util.ArrayList<ChatMessageEntity>();
            for(Chat chat:datas){
                Log.i("miracle",chat.getMessage());
                found.add(ChatUtil.getChatMessageEntity(chat, userInfo, chatType, targetId, this, userName));
            }
            recordView.recordList.setDatas(this, found, true);
        }
    }
    private void updataUI() {
        // The whole step, including the database query, runs on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Paging needs both isMore and a start entry; without either, the user is told
                // there is nothing more and the refresh ends.
                if(isMore&&offsetChatMessageEntity!=null){
                    old_offsetChatMessageEntity=offsetChatMessageEntity;
                    // Reads the local page just before the previous start; its first row becomes
                    // the start for the next pull-down.
                    List<ChatMessageEntity> entities=ChatUtil.queryLitmiChatMessageById(userInfo,chatType,targetId, true,old_offsetChatMessageEntity.getMesSvrID(),maxResult,ChatRecordActivity.this,userName);
                    if(entities!=null&&entities.size()!=0){
                        offsetChatMessageEntity=entities.get(0);
                        int count=entities.size();
                        // A short page, for example 6 of 10, means local history has run out, so
                        // the server is asked for messages before the old start.
                        if(count<maxResult){
                            HttpMessageUtil.sendHttpListManyouMessage(ChatRecordActivity.this,targetId,userType,true,"desc","",old_offsetChatMessageEntity.getMesSvrID(),maxResult,null);
                        }else if(count==maxResult){
                            // A full page still needs a server request when the old start has
                            // isContinuity other than... wait, when the old start has isContinuity
                            // 0, or when any row in the page does.
                            boolean isneetsyc=false;
                            if(old_offsetChatMessageEntity.getIsContinuity()!=0){
                                for(ChatMessageEntity mdata:entities){
                                    if(mdata.getIsContinuity()==0){
                                        isneetsyc=true;
                                        break;
                                    }
                                }
                            }else{
                                isneetsyc=true;
                            }
                            isfirstload=false;
                            // isfirstload was cleared just above, so both the server reply and
                            // loadMessage page from old_offsetChatMessageEntity rather than
                            // reading the newest page.
                            if(isneetsyc)
                                HttpMessageUtil.sendHttpListManyouMessage(ChatRecordActivity.this,targetId,userType,true,"desc","",old_offsetChatMessageEntity.getMesSvrID(),maxResult,null);
                            else if(old_offsetChatMessageEntity!=null&&old_offsetChatMessageEntity.getIsContinuity()==1){
                                loadMessage();
                            }
                        }
                    }else{
                        // No local rows before the old start, so the server is asked for them, and
                        // its reply is handled as a later page rather than the first.
                        isfirstload=false;
                        HttpMessageUtil.sendHttpListManyouMessage(ChatRecordActivity.this,targetId,userType,true,"desc","",old_offsetChatMessageEntity.getMesSvrID(),maxResult,null);
                    }
                }else{
                    ToastUtils.show(ChatRecordActivity.this,"没有更多漫游消息！");
                    recordView.compelete();
                }
            }
        });
    }
}
