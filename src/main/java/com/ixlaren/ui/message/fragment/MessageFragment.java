package com.ixlaren.ui.message.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.headimg.GroupHeadImgUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.view.SelectItemListView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.popwindow.MyListPopupWindow;
import com.android.miracle.widget.topbars.NetworkTipView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.bean.SelectBean;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.listener.NetworkReceiver;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.MessageCount;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.chat.message.util.RecentMsgTransformUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.message.MessageListService;
import com.ixlaren.message.UpdateListViewInface;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.fragment.friend.ContactsSelectFragment;
import com.ixlaren.ui.contacts.fragment.friend.FriendAddValidateFragement;
import com.ixlaren.ui.contacts.view.DefinedSearchPopWindow;
import com.ixlaren.ui.message.view.MessageListView;
import com.ixlaren.ui.message.view.MessageTopBar;
import com.ixlaren.ui.zxing.MyMipcaActivityCapture;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * </p>消息界面fragment
 */
public class MessageFragment extends MyBaseFragment implements View.OnClickListener, UpdateListViewInface  {

    private static MessageListService mls = null; // 消息页面列表的服务

    /**
    * @Fields listView : list view
    */
    private MessageListView listView;
    // 没有消息时显示的布局
    private RelativeLayout empty_msg_view;
	/**
	* @Fields topbar : 消息页面的顶部
	*/
	MessageTopBar topbar;
	// 首页右上角弹出框的 Pop
	private MyListPopupWindow  popupWindow;
	// 获取到数据库的全部数据列表
	private Vector<RecentMessage> datalist = new Vector<RecentMessage>();
	// 存储聊天记录
	private Map<String, Vector<ChatMessageEntity>> datas = new HashMap<String, Vector<ChatMessageEntity>>();
	// 提示 网络异常 布局
	NetworkTipView network_tip_view;
    // 长点击删除的dialog
   	protected ChatBaseDialog dialogReq;
   	// 记录长点击选中的消息
   	protected RecentMessage selectRecentMessage;

	// 把选中的messageList 的第一个child index 给记录下来
    int scrollPos = 0;
    // 把选中的messageList 的第一个child 的Y 给记录下来
    int scrollTop = 0;
    // 记录筛选选中的第几个位置的未读
    int nextUnreadIndex = 0;
    
    /**
    * @Fields data :一个chatMessage 的集合
    */
    Vector<ChatMessageEntity> data = null;

	/**
	* @Fields searchPopWindow : 放大镜点击的弹出
	*/
	private DefinedSearchPopWindow<?> searchPopWindow;

    /**
    * @Fields listener: listView的 item 点击事件
    */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                long id) {
        	// The click work is queued on the message list service. If that service is not
        	// running, the task is dropped and the click does nothing beyond a log line.
        	addMLSRunnable(new MessageListService.MLSRunnable() {
                
                @Override
                public void onRunnableThread() {
                    RecentMessage entity = (RecentMessage) parent.getAdapter().getItem(position);
                    if (entity != null) {
                        MessageCount messageCount = null;
                        // A read receipt goes to the server only when the row actually has unread
                        // messages.
                        if (entity.getUnreadNum() > 0) {
                            MessageAction.sendRead(entity, entity.getUserId(), 
                                    entity.getMessageId());
                        }
                        // replace must run before the bundle is built. Its MessageCount supplies
                        // both the read count and the total unread count put into the extras
                        // below.
                        messageCount = replace(entity, true); // 点击后标为已读
                        LastMessageUtils.targetId = entity.getUserId(); // 记录当前打开的聊天对象
                        String type=null;
                        // System notices open nothing. Work reminders open WorkReminderFragment
                        // with the row's user id as messageId. Every other type opens ChatAct.
                        switch(entity.getChatObjectType()){
                       
	                        case SYSTEM_NOTICE://系统消息
	                        	break;
	                        case APPREMIND://工作提醒
	                        	Bundle appremindBundle = new Bundle();
	                        	appremindBundle.putString("messageId",entity.getUserId());
	                        	FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new WorkReminderFragment(),appremindBundle);
	                        	break;
	                        default://其它消息
	                        	// Rows whose object type value is "group_notice" open as group
	                        	// chats, and every other row opens as a one-to-one chat.
	                        	if(entity.getChatObjectType().getValue().equals("group_notice")){  
	                        		 type="group";
                                	 //连接判断
	                        		 boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(),false); 
	          						//从数据库中根据GroupID查询群组信息
	          						ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(entity.getUserId());
	          			
	          						// The group is queried over both HTTP and the socket, and only
	          						// when it is missing from the local database and the
	          						// connection check passes.
	          						if(mChatGroup==null && isConnectOk) { // 数据库中没有查到群组时，向服务器查询
	          							String groupId = entity.getUserId();
	          							if(groupId!=null) {
	          								HttpMessageUtil.sendHttpQueryGroup(getActivity(), groupId, "","","");
	          								SocketMessageUtil.sendQueryGroupMessage(groupId, "", "", "");
	          							}
	          						}

                                }else{
                                	type="user";
                                 }
                                 String targetId = entity.getUserId();
                                 Bundle bundle = new Bundle();
                                 bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), targetId);
                                 bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), type);
                                 bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), entity.getUserName());
                                 bundle.putBoolean("from_chat_recent", true);
                                 bundle.putInt(MessageBaseEntity.CHAT_DATA_TYPE.NUMBER.getValue(), 
                                         messageCount.getReadCount());
                                 bundle.putInt(MessageBaseEntity.CHAT_DATA_TYPE.UNREAD_UNMBER.getValue(), 
                                         messageCount.getCount());
                                 
                                 // The @-prompt extras are added only when a prompt position is
                                 // set and both the prompting user's id and name are non-blank.
                                 if(entity.getPromptPosition() != -1 
                                		 && !StringUtils.isBlank(entity.getPromptUserId()) 
                                		 && !StringUtils.isBlank(entity.getPromptUserName())){
                                	 bundle.putString("promptUserName", entity.getPromptUserName());
                                	 bundle.putInt("promptPosition", entity.getPromptPosition());
                                	 bundle.putString("promptUserId", entity.getPromptUserId());
                                 }
                                 
                                 ActivityHelper.toAct(getActivity(), ChatAct.class, bundle); 
                        	}
                    }
                }
            });
            
        }
    };

	/**
	* @Fields longclick :按住不放删除
	*/
	AdapterView.OnItemLongClickListener longclick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, // The AdapterView
																					// where the click
																					// happened.
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter.
				long id // The row id of the item that was clicked.
		) {
			// The long-pressed row is remembered in selectRecentMessage, because the menu choices
			// are handled later in onClick.
			selectRecentMessage = listView.getDatas().get(position);
			// Work-reminder rows get no menu, but the event is still consumed.
			if(!selectRecentMessage.getChatObjectType().equals(MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND)){
				LastMessageUtils.getInstance(getActivity()).isFriend(selectRecentMessage);
				SelectItemListView parentView = new SelectItemListView(getActivity());
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add(getResources().getString(R.string.delete_this_chat));
				// The second menu entry toggles between "mark read" and "mark unread", depending
				// on whether the row has unread messages.
				if(selectRecentMessage.getUnreadNum() != 0){
					arrayList.add(getResources().getString(R.string.set_this_chat_readead));
				}else{
					arrayList.add(getResources().getString(R.string.set_this_chat_unread));
				}
	            if(selectRecentMessage.getChatObjectType()==MessageBaseEntity.CHAT_OBJECT_TYPE.STRANGER_NOTICE){
					arrayList.add(getResources().getString(R.string.add_to_friend));
				}
				// onClick tells these entries apart by comparing each item view's tag with these
				// same resource strings.
				parentView.addSelectItem(arrayList, MessageFragment.this);
		        dialogReq = new ChatBaseDialog(getActivity(), true, true);
		        dialogReq.setBodyView(parentView);
		        dialogReq.setTitleVisible(View.GONE);
		        dialogReq.setBtnVisible(View.GONE);
		        dialogReq.show();
			}
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}    
	};

	@Override
	public int getLayoutResId() {
		return R.layout.tab_message;
	}

	@Override
	public void initFragment() {
		// The service must start before initData, which queues its load onto it.
		mls = MessageListService.serviceStart();	// 启动 消息列表服务
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		listView = (MessageListView) getViewById(R.id.messlist_view);
		empty_msg_view = (RelativeLayout) getViewById(R.id.empty_msg_view);
		// The empty-state view starts out visible. setDatas receives it on every refresh.
		if (empty_msg_view != null) {
			empty_msg_view.setVisibility(View.VISIBLE);
		}
		topbar = (MessageTopBar) getViewById(R.id.tab_msg_topbar);
		if (topbar != null) {
			topbar.initView("", 0, 0, "消息", "", R.drawable.public_topbar_more_btn, 0);
			topbar.setSearch_Btn_Background(R.drawable.search_bar_btn);
			topbar.showTitleRightLoadingView();
			topbar.setLoadingViewVisable(false);
		}
		network_tip_view = (NetworkTipView) getViewById(R.id.networktipview);// 获取网络异常的view
		LastMessageUtils
		.getInstance(getActivity())
		.setmUpdateListViewInface(
				MessageFragment.this);
		if (!BusinessBroadcastUtils.USER_VALUE_TICKET.equals("")) {
			topbar.setTitle("消息");
			topbar.setLoadingViewVisable(false);
		}
		updataNetWorkTipView();				// 网络视图提示
	}

	@Override
    public void initData() {
        if (listView != null) {
            UserInfo userInfo = ColleagueUtil.getUserInfo(getActivity());
            if (userInfo != null) {
                addMLSRunnable(new MessageListService.MLSRunnable() {

                    @Override
                    public void onRunnableThread() {
                        refresh();
                        LastMessageUtils.getInstance(getActivity()).sendBroadcastToUiRefresh(getActivity());
                    }
                });
                

            }
        }
    }
	
	/**
     * 加载
     */
    @Override
    public void initListener() {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
            listView.setOnItemLongClickListener(longclick);
        }
        topbar.getRight_btn().setOnClickListener(this);
        topbar.getSearch_btn().setOnClickListener(this);
        topbar.getMid_title().setOnClickListener(this);
        // The title stays disabled until a "listserver_request_fail" broadcast enables it as a
        // reconnect button.
        topbar.getMid_title().setEnabled(false);
        // 找出第一个可见项目的索引号
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollPos updates only when scrolling stops, while scrollTop updates on every
                // state change. refresh uses both values to restore the list position.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPos = listView.getFirstVisiblePosition();
                }
                if (null != listView) {
                    View v = listView.getChildAt(0);
                    scrollTop = (v == null) ? 0 : v.getTop();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

    }

	@Override
	public void onResume() {
		super.onResume();
		if(MessageAction.notificationadmain!=null){
        	MessageAction.notificationadmain.clear();
        }
		updataNetWorkTipView();
	}

	
	/**
     * 集中处理消息总页面从各个地方传过来的数据
     */
    @Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
    	// type must be non-null. Each branch expects a specific runtime class for mode, and
    	// several branches cast it without checking.
    	if(type.equals("last_chat_refresh")){
            //类型是bean
            if(mode instanceof ChatMessageEntity) {   
                ChatMessageEntity mChatMessageEntity = (ChatMessageEntity) mode;
                messageRefresh(mChatMessageEntity);
            }
        } else if (type.equals("chat_finish_last_chat_refresh")) {
        	ChatMessageEntity mChatMessageEntity = (ChatMessageEntity) mode;
        	refreshLastMessageState(mChatMessageEntity);
        }else if(type.equals("last_refresh_recentmsg")){
        	// A null mode or a RecentMessage mode both trigger a full reload.
        	if ((mode ==null ||mode instanceof RecentMessage )) {
        		addMLSRunnable(new MessageListService.MLSRunnable(){
                    @Override
                    public void onRunnableThread() {
                        refresh();
                    }
                });
			}
        } else if (type.equals(NetworkReceiver.NetWorkStatusEnum.NetWork_Opened.getValue())) {
        	if (network_tip_view != null) {
                network_tip_view.setVisibility(View.GONE);
            }
        	
        }  else if (type.equals(NetworkReceiver.NetWorkStatusEnum.NetWork_None.getValue())) {
            if (network_tip_view != null) {
                network_tip_view.setVisibility(View.VISIBLE);

            }
            
        }
        else if(type.equals("socket_exception")){
            if(topbar!=null){
                topbar.setTitle("消息");
                topbar.setLoadingViewVisable(false);
                topbar.getMid_title().setEnabled(false);
            }
        }
        else if(type.equals("listserver_request_fail")){
            // After a list server failure, the title turns into a tap-to-reconnect control.
            if(topbar!=null){
                topbar.setTitle("点击重连");
                topbar.setLoadingViewVisable(false);
                topbar.getMid_title().setEnabled(true);
            }
        }
        else if(type.equals("isLogining")){
            if(topbar!=null){
                topbar.setTitle("连接中...");
                topbar.setLoadingViewVisable(true);
                topbar.getMid_title().setEnabled(false);
            }
        }
        else if(type.equals("isLogined")){
        	SocketMessageUtil.sendUpdataApp();
            if(topbar!=null){
                topbar.setTitle("接收中...");
                topbar.setLoadingViewVisable(true);
            }
        }
        else if(type.equals("ready")){
            if(topbar!=null){
            	topbar.setTitle("消息");
                topbar.setLoadingViewVisable(false);
            }
        }else if(type.equals(MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue())||type.equals(MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue())){  //根据GroupID删除某条已经离开的群的最近消息
        	String groupId = (String) mode;
        	deleteMessage(groupId);
        }else if (type.equals("reflesh_userinfo")) {
        	addMLSRunnable(new MessageListService.MLSRunnable(){
                @Override
                public void onRunnableThread() {
                    refresh();
                }
            });
        }else if(type.equals("removeFromGroup")||type.equals("removeGroup")){
        	// The group id is read from the JSON data of the received packet, and nothing is
        	// removed when it is absent.
        	if(mode!=null && mode instanceof BaseReceiveMode){ 
        		BaseReceiveMode mMode = (BaseReceiveMode)mode;
        		JSONObject jsonobj = (JSONObject) mMode.getData();
        		if(jsonobj!=null){
        			String groupId = jsonobj.getString("groupId");
        			if(groupId!=null){
        				deleteMessage(groupId);
        			}
        		}
        	}
    	}else if(type.equals("Remove_WorkRminder")){
    		String messageId = (String)mode;
    		deleteMessage(messageId);
    	}else if(type.equals("queryGroup")){
    		if(mode instanceof ReceiveQueryGroupData){
    			addMLSRunnable(new MessageListService.MLSRunnable(){
                    @Override
                    public void onRunnableThread() {
                    	listView.refresh();
						LastMessageUtils.getInstance(getActivity()).updateUnReadNumCount(getActivity());
                    }
                });
    		}
    	}else if(type.equals(MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME.getStringValue())){ //更换GroupName 后，需要刷新界面
    		if(mode!=null && mode instanceof ReceiveQueryGroupData ){
				ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) mode;
				updateMessageItemName(mdata);
			}
    		
    	}else if (type.equals("searchUser")) {
    		if (mode != null) {
				// Search results are applied only when a search has been sent and the key is
				// non-empty. The flag is then cleared, so later results are ignored until the next
				// search.
				if (searchPopWindow != null && searchPopWindow.isHasSendSearch()) {
					List<Colleague> searchColleagues = (List<Colleague>) mode;
					if (StringUtils.isEmpty(searchPopWindow.getMkeyString())) {
					} else {
						searchPopWindow.refrshSearchAdapter(searchColleagues);
						searchPopWindow.setHasSendSearch(false);
					}
				}
			}
		}else if (type.equals(MessageEnum.ChatGroupSetting.TYPE_SET_DISTURB_STATUS.getStringValue())) {
			addMLSRunnable(new MessageListService.MLSRunnable(){
                @Override
                public void onRunnableThread() {
                	listView.refresh();
                }
            });
		}else if(type.equals("delete_all_chat")){
            addMLSRunnable(new MessageListService.MLSRunnable(){
                @Override
                public void onRunnableThread() {
                    listView.refresh();
                }
            });
    	}else if(type.equals("forward_chat_message")) {
    		if(mode instanceof ChatMessageEntity) {   
                ChatMessageEntity mChatMessageEntity = (ChatMessageEntity) mode;
                messageRefresh(mChatMessageEntity);
            }
    	}else if(type.equals("head_update_broad")) {
    		addMLSRunnable(new MessageListService.MLSRunnable(){
                @Override
                public void onRunnableThread() {
                	listView.refresh();
                }
            });
            
        }else if(type.equals("update_id_head")) {
            if(mode != null) {
            	String id  = mode.toString();
            	refreshListItem(id);
            }
        } else if(type.equals("modHead")) {
        	addMLSRunnable(new MessageListService.MLSRunnable() {
                @Override
                public void onRunnableThread() {
                	GroupHeadImgUtils.updateGroupCache();
					listView.refresh();
                }
			});
			
		}else if (type.equals("sync_msg")) { // 多端同步
			DragRefreshMsg(mode);
		} else if (type.equals("scroll_to_unread_entity")) {

			addMLSRunnable(new MessageListService.MLSRunnable() {

				@Override
				public void onRunnableThread() {
					// Each "scroll_to_unread_entity" broadcast jumps to the next row with unread
					// messages and wraps around after the last one. With unread rows at 2, 5 and
					// 9, successive calls scroll to 2, 5, 9, 2. With no unread rows, the list
					// scrolls to the top.
					ArrayList<Integer> positionList = new ArrayList<Integer>();
					// 收集所有未读条目的位置，依次滚动到下一个未读条目
					Vector<RecentMessage> data = LastMessageUtils
							.getInstance(getActivity()).myCollections.getMVector();
					for (int i = 0; i < data.size(); i++) {
						RecentMessage itementity = data.get(i);
						int unreadNum = itementity.getUnreadNum();
						if (unreadNum > 0) {
							positionList.add(i);
						}
					}
					if (positionList.size() == 0) {
						scroll2Unreadposition(0);
					} else {
						// nextUnreadIndex can be left past the end when the number of unread rows
						// shrinks between calls, so it restarts at 0.
						if (nextUnreadIndex >= positionList.size()) {
							nextUnreadIndex = 0;
						}
						// This assigns the field position, not a local variable, and that value is
						// handed to the scroll.
						position = positionList.get(nextUnreadIndex);
						scroll2Unreadposition(position);
						nextUnreadIndex++;
					}
				}
			});
		} else if (type.equals("read")) {
			final BaseReceiveMode baseReceiveMode = (BaseReceiveMode) mode; 
			addMLSRunnable(new MessageListService.MLSRunnable() {
				
				@Override
				public void onRunnableThread() {
					clearMessageReadNum(baseReceiveMode);
				}
			});
		}else if(type.equals("type_chat_del_msg")){
			if(mode!=null){
				String targetId = (String) mode;
				// deleteMsg only queues the removal, so datalist is not changed while this loop
				// iterates over it.
				for(RecentMessage message:datalist){
					String userId = message.getUserId();
					if(targetId.equals(userId)){
						deleteMsg(message);
					}
				}
			}
			
		}
	}

	int position;
	int mRequestCode=1;
    private void scroll2Unreadposition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });

    }
	private void DragRefreshMsg(final Object mode) {
		addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {

				// mode must be a RecentMessage. A row synced from another device replaces the
				// stored item and is marked read here.
				RecentMessage recentMessage = (RecentMessage) mode;
				LastMessageUtils.getInstance(getActivity()).replaceItem(recentMessage);
				replace(recentMessage, true);

			}

		});

	}

	/**
	 * 更新当前列表最新消息列表的聊天状态
	 * 
	 * @param mChatMessageEntity
	 */
	public void refreshLastMessageState(final ChatMessageEntity mChatMessageEntity) {
		addMLSRunnable(new MessageListService.MLSRunnable() {
			
			@Override
			public void onRunnableThread() {
				// The recent row is matched by the chat's target id. Its new status is copied onto
				// it and then saved.
				RecentMessage itementity = LastMessageUtils.getInstance(getActivity()).getItemByUserId(mChatMessageEntity.getTargetId());
		    	if (itementity !=null) {
		    		itementity.setStatus(mChatMessageEntity.getStatus());
		    		LastMessageUtils.getInstance(getActivity()).replaceItem(itementity);
		    		LastMessageUtils.getInstance(getActivity()).setRecentMessages(getActivity());
		    	} 
			}
		});
		
	}
	private void refreshListItem(final String id){
		addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {

				// The whole list is refreshed only when some row has this user id.
				if (datalist != null && null != id) {
					int location = -1;
					for (RecentMessage msg : datalist) {
						if (msg != null && msg.getUserId().equals(id)) {
							location = datalist.indexOf(msg);
							break;
						}
					}
					if (location != -1) {
						listView.refresh();
					}

				}

			}
		});

	}
	private void updateMessageItemName(final ReceiveQueryGroupData mdata) {			
		addMLSRunnable(new MessageListService.MLSRunnable() {
				
				@Override
				public void onRunnableThread() {
					String fromGroupId = mdata.getGroupId();
					String name = mdata.getName();
					// Null id and name are treated as empty. An empty name changes nothing.
					// Otherwise only the first matching row with a different name is renamed, and
					// the list reloads either way.
					if(fromGroupId == null){
						fromGroupId = "";
					}
					if(name == null){
						name = "";
					}
						
					if(!StringUtils.isEmpty(name)){
						for(int i=0;i<datalist.size();i++){
							if(datalist.get(i).getUserId().equals(fromGroupId)&&!datalist.get(i).getUserName().equals(name)){
								datalist.get(i).setUserName(name);
								break;
							}
						}
						refresh();
					}
		
				}
			});
			 
	 }

	private void deleteMessage(final String groupId) {
		addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {
				// Only the first row whose user id matches is deleted.
				if (groupId == null || listView.getDatas() == null) {
					return;
				}
				for (int i = 0; i < listView.getDatas().size(); i++) {
					RecentMessage mRecentMessage = listView.getDatas().get(i);
					if (mRecentMessage.getUserId().equals(groupId)) {
						RecentMessage entity = mRecentMessage;
						deleteMsg(entity);
						break;
					}
				}
			}
		});
	}

    /**
     * 消息列表事件的创建 chatMessageEntities 给最后一天聊天信息，修改时间来使用的
     * 
     * @param chatMessageEntities
     */
    public void messageRefresh(final ChatMessageEntity... chatMessageEntities) {
    	addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {
				try {
					// Only the last entity passed in is used. An empty argument list makes index
					// -1 throw, and the catch below only logs it.
					int size = chatMessageEntities.length;
					String id = null;
					ChatMessageEntity entity = chatMessageEntities[size - 1];
					// The conversation key is the sender for received messages and the target for
					// sent ones. Any other source type leaves the key null, and HashMap accepts
					// null as a key.
					switch (entity.getmSourceType()) {
					case RECEIVER:
						id = entity.getUserId();
						break;
					case SEND:
						id = entity.getTargetId();
						break;
					default:
						break;
					}

					// data is a shared field reset on every call. Entities pile up per
					// conversation id in datas, and this class only ever adds to that map.
					data = null;

					if (datas != null) {
						data = datas.get(id);
						if (data == null) {
							data = new Vector<ChatMessageEntity>();
							datas.put(id, data);
						}
					}

					if (data != null) {
						data.add(entity);
					}
					// The whole accumulated vector for the conversation is converted, not just the
					// newest entity.
					RecentMessage message = RecentMsgTransformUtils.chatMessageToRecentMsg(getActivity(), data, true);
					boolean isTop = LastMessageUtils.getInstance(getActivity()).isOnTop(getActivity(), message.getUserId(), message);
					message.setTop(isTop);
					LastMessageUtils.getInstance(getActivity()).addMessage(getActivity(), message);
					refresh();
				} catch (Exception e) {
					DebugUtil.setErrorLog(MessageFragment.class.getSimpleName(), "messageRefresh 处理数据异常！");
				}
			}
		});
		
    }

    /**
     * 刷新view
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void refresh() {
        // The reload runs on the UI thread. synchronized only orders the posting of that work.
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                datalist = LastMessageUtils.getInstance(getActivity()).getRecentMessages(getActivity());
                listView.setDatas(datalist, empty_msg_view);
                // This restores the position recorded by the scroll listener, so a reload does not
                // jump back to the top.
                listView.setSelectionFromTop(scrollPos, scrollTop);
            }
        });

       
    }

    /**
     * 刷新数据
     *
     * @param message
     * @param isSetRead SetReadStatus
     */
    private MessageCount replace(RecentMessage message , boolean isSetRead) {
        // Recounts the unread badge and swaps the updated row into datalist at the same index.
        // readCount is the row's unread count before any reset. count sums the other rows, skips
        // APPREMIND rows, and subtracts getNoDisturbCount for every row. For example, clicking row
        // A with 3 unread, next to row B with 2 unread and an APPREMIND row with 4, gives
        // readCount 3 and count 2, less any no-disturb amounts.
        int count = 0;
        MessageCount msgCount = new MessageCount();
        msgCount.setMessagetype(MessageEnum.MESSAGE_COUNT_TYPE.MESSAGE);
        msgCount.setReadCount(message.getUnreadNum());
        for (int i = 0 ; i < datalist.size(); i++) {
            RecentMessage data = datalist.get(i);
            if (data.getUserId().equals(message.getUserId())) {
                // When marking read, the matched row adds nothing to count. When marking unread,
                // the row is forced to exactly 1 unread, and its old unread count is added to the
                // total.
                if (isSetRead) {
                    message.setUnreadNum(0);
                } else { // 增加未读
                	message.setUnreadNum(1);
                    count += data.getUnreadNum();
                }
                // Any @-prompt on the row is cleared on every replace, whether it marks the row
                // read or unread.
                message.setPrompt(false);
                message.setPromptPosition(-1);
                listView.refresh();
                int position = i;
                datalist.remove(position);
                datalist.add(position, message);
                listView.setDatas(datalist, empty_msg_view);
                LastMessageUtils.getInstance(getActivity()).setRecentMessages(getActivity());
            }else{
				if(data.getChatObjectType() != MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND){
					count += data.getUnreadNum();
				}
			}
            int updateCount = LastMessageUtils.getInstance(getActivity()).getNoDisturbCount(getActivity(),data);
            count -= updateCount;
        }
        msgCount.setCount(count);
        // The result is broadcast as "reflesh_count_members" and is also returned, so the click
        // handler can pass it on to the chat screen.
        BusinessBroadcastUtils.sendBroadcast(getActivity(), "reflesh_count_members", msgCount);
        return msgCount;
    }
    
    /**
     * 点击添加按钮后弹出的PopWindow
     */
    @SuppressLint("RtlHardcoded")
    public void initPopUpWindow(View v) {
        if (popupWindow == null) {
            popupWindow = new MyListPopupWindow(getActivity());
            popupWindow.setHorizontalOffset(v.getWidth() - 15);
            popupWindow.setPaddReduceContentWidth(true);
            popupWindow.setListSelector(com.app.zxing.R.drawable.transparent);
            popupWindow.setItemTextSize(17);
            popupWindow.setContentGravity(Gravity.LEFT);
            
            int contentwidth = DensityUtil.dip2px(getActivity(), 150);
            popupWindow.setWidth(contentwidth);
            
            int width = DensityUtil.dip2px(getActivity(), 21);
            popupWindow.setItemLeftIconSize(width, width);
            popupWindow.setItemLeftIconSize(DensityUtil.dip2px(getActivity(), 25), DensityUtil.dip2px(getActivity(), 25));
            popupWindow.setDividerHight(0);
            popupWindow.setItemBackgroundColor(getResources().getColor(R.color.tab_message_poplist_bg));
            
            popupWindow.addItemData(R.drawable.tab_message_pop_beginchart, "发起聊天");
            popupWindow.addItemData(R.drawable.tab_message_pop_add_user, "添加好友");
            popupWindow.addItemData(R.drawable.tab_message_pop_code, "扫一扫    ");
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The positions follow the order of the addItemData calls above.
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "createNewChat");
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.message));
                        ActivityHelper.toAct(getActivity(), AddChatAct.class, bundle);
                    } else if (position == 1) {
						Bundle bundle = new Bundle();
						bundle.putString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue(),
								MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue());
						bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.message));
						bundle.putString("title", getString(R.string.add_newfriend));
						bundle.putInt("resource", R.id.main_fragment_layout);
                        FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new ContactsSelectFragment(), bundle);
                    } else if (position == 2) {
                    	 Bundle bundle = new Bundle();
                    	  bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.message));
                         ActivityHelper.toAct(getActivity(), MyMipcaActivityCapture.class, bundle);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == topbar.getRight_btn()) {// 右上角的+号的pop 框
            initPopUpWindow(topbar);
            popupWindow.show(topbar);
        } else if (v == topbar.getSearch_btn()) {
            skipToSearchPopWindow(); // 搜索窗口 跳转
        } else if (v == topbar.getMid_title()) { // 点击标题重连
            // The title is disabled so repeated taps cannot stack requests. The lock flag is
            // cleared before the list server request is sent.
            topbar.getMid_title().setEnabled(false);
            HttpMessageUtil.lockSendHttpListServer = false;
            HttpMessageUtil.sendHttpListServer(getActivity());
            topbar.setTitle("连接中...");
            topbar.setLoadingViewVisable(true);
        }else if(StringUtils.isNotEmpty(v.getTag().toString())&&v.getTag().equals(getResources().getString(R.string.delete_this_chat))) {
            deleteMsg(selectRecentMessage);
            dialogReq.dismiss();
        }else if(StringUtils.isNotEmpty(v.getTag().toString())&&v.getTag().equals(getResources().getString(R.string.set_this_chat_readead))){
            readedMsg(selectRecentMessage);
            dialogReq.dismiss();
        }else if(StringUtils.isNotEmpty(v.getTag().toString())&&v.getTag().equals(getResources().getString(R.string.set_this_chat_unread))){
        	// The row shows exactly 1 unread before replace recounts the totals.
        	selectRecentMessage.setUnreadNum(1);
        	addMLSRunnable(new MessageListService.MLSRunnable() {
        		@Override
        		public void onRunnableThread() {
        			replace(selectRecentMessage, false);
        		}
        	});
            dialogReq.dismiss();
        }else if(StringUtils.isNotEmpty(v.getTag().toString())&&v.getTag().equals(getResources().getString(R.string.add_to_friend))){
        	addFriend(selectRecentMessage);
            dialogReq.dismiss();
        }
    }

    /**
	 * 标为已读 标为已读后需要修改未读数
	 */
	private void readedMsg(final RecentMessage message) {
		addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {
				replace(message, true);
			}
		});
	}
	private void addFriend(RecentMessage message) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", message.getUserId());
		bundle.putString("name", message.getUserName());
		bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.message));
		FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new FriendAddValidateFragement(),
				bundle);
	}
    
    /**
     * 删除消息并删除其内消息
     * 
     * @param msg
     */
    private void deleteMsg(final RecentMessage msg) {
    	addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {
				// Rows that are no longer in datalist are ignored, so deleting the same row twice
				// is harmless.
				if (datalist.contains(msg)) {
					datalist.remove(msg);
					listView.setDatas(datalist, empty_msg_view);
					// The row is removed from the shared collection as well as the local list, and
					// is then saved and broadcast.
					LastMessageUtils.getInstance(getActivity()).getMyCollections().remove(msg);
					LastMessageUtils.getInstance(getActivity()).setRecentMessages(getActivity());
					LastMessageUtils.getInstance(getActivity()).sendBroadcastToUiRefresh(getActivity());
				}
			}

		});
		
	}
    
    /**
     * 清除xxx对xxx的消息未读数
     * @param mode
     */
    private void clearMessageReadNum(BaseReceiveMode mode) {
		// The data must parse as JSON. "id" selects the conversation row, and "toId" becomes its
		// message id. Only rows that still have unread messages are cleared.
		Object data = mode.getData();
		JSONObject obj = JSON.parseObject(data.toString());
		String id = obj.getString("id");
		String messageId = obj.getString("toId");
		Vector<RecentMessage> recentMessages = LastMessageUtils.getInstance(getContext()).getRecentMessages(getContext());
		for (RecentMessage message : recentMessages) {
			String userId = message.getUserId();
			if (userId == null || (!userId.equals(id)) || message.getUnreadNum() <= 0) {
				continue;
			}
			message.setMessageId(messageId);
			replace(message, true);
		}
	}

    /**
    * 刷新网络提示视图
    */
    private void updataNetWorkTipView(){
        if(network_tip_view!=null){      
            if(NetWorkUtils.getInstance(getActivity()).isConnected()){
                network_tip_view.setVisibility(View.GONE);
            }else{
                network_tip_view.setVisibility(View.VISIBLE);
                network_tip_view.setNetwork_tips("网络异常，请连接网络后再试！");
            }
        }
    }

	/**
	* 打开放大镜的搜索
	*/
	private void skipToSearchPopWindow() {
		searchPopWindow = new DefinedSearchPopWindow<Object>(getActivity());
		searchPopWindow.showSoftInput();
	}

	/**
	* 设置最近消息列表的数据
	*/
	public void setRecentMsgData(final Vector<RecentMessage> datas) {
		addMLSRunnable(new MessageListService.MLSRunnable() {

			@Override
			public void onRunnableThread() {
				// This keeps a reference to the caller's vector. Later edits made here change that
				// same vector.
				MessageFragment.this.datalist = datas;
				if (listView != null) {
					listView.setDatas(datalist, empty_msg_view);
				}
			}

		});
	}
	
    @Override
	public void updatalistview() {
    	refresh();
    	// The recent list was saved (a message came in, a row was read): the tab's unread total follows.
    	LastMessageUtils.getInstance(getActivity()).updateUnReadNumCount(getActivity());
	}

	public MessageListView getListView() {
		return listView;
	}
	
	/**
     * 将一个runnable对象添加到消息列表服务中，
     * 
     * @param runnable
     * @return 当返回true是，表示runnable已经添加到了消息线程服务中， 返回false时表示，消息列表服务没有启动，或已经释放
     */
    public static boolean addMLSRunnable(MessageListService.MLSRunnable runnable) {
        // Returns false and logs when the service has not started or has already exited. The task
        // is then never run.
        if (mls != null) {
            return mls.addRunnable(runnable);
        }
        LogUtils.e("最近消息列表的服务没有开启,无法添加任务");
        return false;
    }

    public static void post(Runnable runnable) {
		if (mls != null) {
			mls.post(runnable);
		} else {
			LogUtils.e("最近消息列表的服务没有开启,无法添加任务");
		}
	}

	public static void postDelay(Runnable runnable, long delayMillis) {
		if (mls != null) {
			mls.postDelay(runnable, delayMillis);
		} else {
			LogUtils.e("最近消息列表的服务没有开启,无法添加任务");
		}
	}
	
	/**
     * 退出并释放消息列表服务
     */
    @Override
    protected void doDestroy() {
        // mls is static, so after this exit every instance drops queued work until initFragment
        // starts the service again.
        if (mls != null) {
            mls.serviceExit();
            mls = null;
        }
    }

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 is handled. Its "selectResult" extra must
		// hold a SelectBean.
		if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			SelectBean selectBean = (SelectBean) bundle.getSerializable("selectResult");
			ToastUtils.show(getContext(), "人员数："+selectBean.getSelectedUsers().size()+"/n 部门数"+selectBean.getSelectGroups().size());
		}
	}
	
	
}
