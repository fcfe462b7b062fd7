/*
 * Chat screen for one person or group. It reads the target and unread counts from the launching
 * intent, loads the first page of stored messages on a worker thread and posts them into ChatView
 * on the UI thread. Scrolling to the top loads older pages, using the oldest loaded entry as the
 * anchor. Broadcasts arrive through getBroadcastReceiverMessage, keyed by a type string, and
 * update message status, the title, the unread label, or close the screen. Static hooks on
 * ChatBaseHolder, LastMessageUtils.targetId and ChatView.caogaocontent are shared state: they are
 * set while the screen is open and reset in onDestroy.
 */
package com.ixlaren.ui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.CallbackReturnInterface;
import com.android.miracle.app.interfaces.HolderFillImgCallBack;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.AndroidUtil;
import com.android.miracle.app.util.system.MediaUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.CHAT_OBJECT_TYPE_BEAN;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.holder.ChatBaseHolder;
import com.android.miracle.chat.holder.ImageChatHolder;
import com.android.miracle.chat.holder.MsgMediaTypeScreenShockChatHolder;
import com.android.miracle.chat.holder.OnCallback;
import com.android.miracle.chat.holder.RemoveMessageChatHolder;
import com.android.miracle.chat.holder.VideoChatHolder;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.MessageCount;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageResponeBean;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.chat.message.ForwardUtil.VideoForwardUtil;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.chat.message.util.CompletionMessageEntityCallBack;
import com.ixlaren.chat.message.util.RecentMsgTransformUtils;
import com.ixlaren.chat.message.util.SendChatImageUtil;
import com.ixlaren.data.EmoticonData;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.map.activity.LocationMapViewActivity;
import com.ixlaren.ui.chat.view.ChatInputBarView;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.friend.ContactsSelectFragment;
import com.ixlaren.ui.message.fragment.MessageFragment;
import com.ixlaren.ui.my.activity.PhotoPreViewActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.SelectFileBean;
import com.ixlaren.ui.my.widget.imageselect.FileSelectBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAct extends MyBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnCallback {

	public static final String FROM_CHAT_RECENT = "from_chat_recent";
	private String targeId;
	private String type;
	private String title;
	private UserInfo userInfo;
	public ChatView chatview;
	private MessageBaseEntity.CHAT_OBJECT_TYPE chatType;

	/**
	 * Page size used to advance index after each page load, and in the under-message click
	 * arithmetic as the step for each extra page.
	 */
	private int offset = 15;
	/**
	 * Row limit for the first load and the unit that the under-message click multiplies to load
	 * several pages at once.
	 */
	private int maxResult = 15;
	/**
	 * Running count of loaded rows. Page loads advance it, and each message ChatView adds through
	 * the add-data callback adds one.
	 */
	private int index = offset;
	/**
	 * Set false once a query returns fewer rows than asked for, or none. While false, scrolling to
	 * the top only removes the loading header and starts no query.
	 */
	private boolean isMore = true;
	/**
	 * Unread count for other chats, shown in the back-button label. Public and static, so its
	 * value outlives this instance.
	 */
	public static int otherMsg_count = 0;
	/**
	 * Unread count of this chat, passed in as NUMBER. It decides where the list positions the
	 * first unread message and whether the "more unread" view appears.
	 */
	private int underNumber;
	private Bundle bundle;
	private ChatBaseDialog customDialog;
	private boolean isShowUnread = false;
	private ProgressBar loadInfo;
	private LinearLayout loadLayout;
	private boolean isImageShow;
	private Vibrator vibrator;
	/**
	 * Position of a message that mentions the user, or -1 when there is none. Used together with
	 * promptUserId and promptUserName.
	 */
	private int promptPosition = -1;
	public static final String USER_DRAFT = "user_draft_";
	/**
	 * Cleared on the paths that drop the chat (group removal, non-member dialog, the "0110"
	 * dialog, empty list), so onDestroy stores no draft for them.
	 */
	private boolean isSaveDraft = true;
	/**
	 * Request code for the location picker. onActivityResult accepts its result only when paired
	 * with RESPONSE_LOCATION_INFO.
	 */
	public static final int REQUEST_LOCATION_INFO = 1111;
	public static final int RESPONSE_LOCATION_INFO = 2222;
	private String backButtonDesc;

	/**
	 * Oldest message loaded so far. Its server id is the start point of the next older page query,
	 * and every page load replaces it with that page's first entry.
	 */
	ChatMessageEntity offsetChatMessageEntity = null;
	/**
	 * Creates the ChatView and keeps it in chatview. initData dereferences chatview at once, so it
	 * must already be set when onCreate's body runs.
	 */
	@Override
	protected View getRootView() {
		chatview = new ChatView(this);
		return chatview;
	}

	/**
	 * Order matters: initData reads extras and installs views, initListener wires ChatView and
	 * holder callbacks, then the holder click hooks are registered. initData may call finish and
	 * return early, yet the next two calls still run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initListener();
		registerChatBaseHolderListener();
	}

	@Override
	public void initData() {
		// Without a logged-in user the screen shows a toast and closes before touching extras. The
		// later userInfo.getUserId and query calls rely on this check.
		userInfo = ColleagueUtil.getUserInfo(this);
		if (userInfo == null) {
			Toast.makeText(this, "当前登录用户信息为空,无法进入聊天！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		bundle = getIntent().getExtras();
		// 判断数据是否不合法
		if (bundle == null) {
			Toast.makeText(this, "缺少必要的参数，无法进入聊天！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			targeId = bundle.getString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue());
			// Marks this target as the open chat in static state. onResumeFragments sets it again
			// and onDestroy clears it.
			LastMessageUtils.targetId = targeId ;
			type = bundle.getString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue());
			title = bundle.getString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue());
			otherMsg_count = bundle.getInt(MessageBaseEntity.CHAT_DATA_TYPE.UNREAD_UNMBER.getValue());
			isShowUnread = bundle.getBoolean(FROM_CHAT_RECENT, false);
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
			promptUserId = bundle.getString("promptUserId");
			promptPosition = bundle.getInt("promptPosition", -1);
			promptUserName = bundle.getString("promptUserName");

			chatview.initTopBar(backButtonDesc);
			setLeftMsg(otherMsg_count);
			underNumber = bundle.getInt(MessageBaseEntity.CHAT_DATA_TYPE.NUMBER.getValue(), 0);
			// Any type other than "group" is treated as a one-to-one chat. A missing TYPE extra
			// makes this line throw.
			if (type.equals("group")) {
				chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE;
			} else {
				chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE;
				// Only one-to-one chats request the peer's avatar checksum, and only when the
				// network check passes.
				if (HttpMessageUtil.checkConnect(this, false))// 获取头像
				{
					SocketMessageUtil.sendGetUserMd5Message(targeId);
				}
			}
			chatview.setTitle(title);
			chatview.setTargetId(targeId);
			chatview.setChaType(chatType);
			chatview.setTargetName(title);
			updateDisturbStatus(chatType);
			// The table update, first page load and draft load run off the UI thread. loadMessage
			// and initCaogao post their view updates back with runOnUiThread.
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					ChatUtil.alterTableKeys(DbTableUtil.getTableName(Chat.class,targeId));
					loadMessage(maxResult,true);
					initCaogao();
				}
			});
			// Spinner row that is added as a list header while older pages can still be loaded,
			// and removed once they run out or a page arrives.
			loadLayout = new LinearLayout(this);
			loadLayout.setGravity(Gravity.CENTER);
			loadInfo = new ProgressBar(this, null,android.R.attr.progressBarStyleSmall);
			loadLayout.addView(loadInfo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			chatview.getListview().getListview().setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView arg0, int scrollState) {
							// Reacts only when the first row is visible. With no more history it
							// drops the spinner header; otherwise it shows the spinner and asks
							// for the next older page, unless a load is already running.
							if (chatview.getListview().getListview().getFirstVisiblePosition() == 0) {
								if (isMore != true) {
									chatview.getListview().getListview().removeHeaderView(loadLayout);
									chatview.refreshNotBottom();
								} else {
									if(!isloadingmsg){
										chatview.getListview().getListview().addHeaderView(loadLayout);
										chatview.refreshNotBottom();
										loadMsgFromDB(index, maxResult, false,-1);
									}
								}
							} 
						}

						@Override
						public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
							// Treats the list as at the bottom when the last row is visible, or
							// when at most one row remains below. For example, with 30 rows, 10
							// visible and the first at 19, 30-10=20 <= 20 counts as bottom and
							// hides the new-message hint.
							if (visibleItemCount + firstVisibleItem == totalItemCount) {
								chatview.setBottom(true);
								chatview.setAddData(false);
								chatview.setLastmsgNumVisiable(false);
							} else {
								if (chatview.isAddData()) {
									chatview.setLastmsgNumVisiable(true);
								} else {
									chatview.setLastmsgNumVisiable(false);
								}
								if (totalItemCount - visibleItemCount <= firstVisibleItem + 1) {
							        chatview.setLastmsgNumVisiable(false);
							        chatview.setAddData(false);
							        chatview.setBottom(true);
								} else {
									chatview.setBottom(false);
								}
							}
							// Video holders get every scroll position so they can react to which
							// rows are on screen.
							VideoChatHolder.onScroll(firstVisibleItem, visibleItemCount);
						}
					});
			}
	}

	/**
	 * Loads the first page (limit rows, empty start id) and merges it in front of what the view
	 * already holds. Called from the initData worker and directly from onResumeFragments. When
	 * isMore is false it does nothing, so onResumeFragments sets isMore before calling.
	 */
	private void loadMessage(int limit,boolean location) {
		if (isMore) {
			// Installs the emoticon map on ChatBaseHolder when it is missing or empty, so message
			// holders can render emoticons.
			if (ChatBaseHolder.getEffectionCollection() != null && ChatBaseHolder.getEffectionCollection().size() == 0
					|| ChatBaseHolder.getEffectionCollection() == null) {
				ChatBaseHolder.setEffectionCollection(EmoticonData.getEmoctionMap());
			}
			final List<ChatMessageEntity> entities = ChatUtil.queryLitmiChatMessageById(userInfo, chatType, targeId,
					true, "",limit,this , title);
			// Sends a read receipt for the newest loaded message, the last in the oldest-first
			// list. This happens only when the chat was opened with unread messages (underNumber,
			// the row's unread count handed on by the message list).
			if(underNumber > 0 && entities != null && entities.size() >0){
				ChatMessageEntity mChatMessageEntity = entities.get(entities.size()-1);
				SocketMessageUtil.sendHadReadMessage(targeId, type,
						mChatMessageEntity.getMesSvrID());
			}
			if (entities != null && entities.size() != 0) {
				// The first entry is kept as the anchor for the next older page. A short page,
				// such as 9 rows for limit 15, ends paging.
				offsetChatMessageEntity = entities.get(0);
				int count = entities.size();
				if (count < limit) {
					isMore = false;
				} else if (count == limit) {
					isMore = true;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The spinner header is added only when a full page suggests more history
						// exists.
						if (!isMore) {
						} else {
							chatview.getListview().getListview().addHeaderView(loadLayout);
							chatview.refreshNotBottom();
						}
						final List<ChatMessageEntity> datas = chatview.getData();
						// The existing rows go after the loaded ones, so the list order is loaded
						// page first, then what was already shown.
						entities.addAll(datas);
						if(underNumber != -1)
 						{
							if (promptUserId != null && promptPosition != -1) 
							{
								// A mention more than 10 rows back scrolls to the first unread
								// message (size minus underNumber) and shows the mention prompt.
								// Closer mentions, or no mention, fall back to
								// setLastMessageLocat.
								if (promptPosition > 10)
								{
									chatview.setLastMessageLocat(
											entities.size() - underNumber);
									chatview.showPrompt(promptPosition, promptUserId, promptUserName);
								} 
								else
								{
									setLastMessageLocat(entities);
								}
							} 
							else 
							{
								setLastMessageLocat(entities);
							}
						}
						chatview.setDatas(entities,location);

					}
				});
				index += offset;
			} else {
				isMore = false;
			}
		}
	}

	/**
	 * Acts only when more than 10 messages are unread. Example: 40 rows with underNumber 25 places
	 * the marker at row 15, and 25-15=10 shows the more-unread view with 10. For underNumber 12
	 * the marker is set, but 12-15 is negative, so no view appears.
	 */
	private void setLastMessageLocat(List<ChatMessageEntity> entities) {
		if (underNumber > 10) {
			chatview.setLastMessageLocat(entities.size()- underNumber);
			if (underNumber - offset > 0) {
				chatview.showMoreUnderView(underNumber
						- offset);
			}
		}
	}

	/**
	 * ChatView's text-send, add-data and under-message click events go to this activity's
	 * callbacks. Resend, shake and message-removal holders are also pointed here through their
	 * static setters.
	 */
	public void initListener() {
		chatview.setSendCallback(sendCallback);
		chatview.setOnRefreshListener(this);
		chatview.setAddDataCall(new CallbackInterface() {
			@Override
			public void onCallback(Object... objects) {
				index++;
			}
		});
		chatview.setUnderMsgViewListener(listener);
		ChatBaseHolder.setResendCallback(ResendCallback);
		MsgMediaTypeScreenShockChatHolder.setCallback(this);
		RemoveMessageChatHolder.setCallback(this);
		// set customview page finish activity click listener
		chatview.setCommonCallback(new CallbackInterface() {
			@Override
			public void onCallback(Object... objects) {
				// Only "type_finish" is handled: it broadcasts the last message so the message
				// list can refresh before the page closes.
				String type = (String) objects[0];
				if(type.equals("type_finish")){
					refreshMessageFragmentState();
				}
			}
		});
	}

	/**
	 * Click on the unread or mention view. It loads enough older pages at once to reach the target
	 * row and then scrolls there.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (promptPosition != -1
					&& !StringUtils.isBlank(promptUserId)
					&& !StringUtils.isBlank(promptUserName)) {
				if (promptPosition >= maxResult) {
					int loadTimes;
					// Rounds up the extra pages needed beyond the first page. Example:
					// promptPosition 40 gives (40-15)=25, 25%15=10, so 25/15+1=2 pages and limit
					// 2*15=30. promptPosition equal to maxResult gives limit 0.
					if ((promptPosition - maxResult)
							% offset == 0) {
						loadTimes = (promptPosition - maxResult)
								/ offset;
					} else {
						loadTimes = (promptPosition - maxResult)
								/ offset + 1;
					}
					int limit = loadTimes * maxResult;
						loadMsgFromDB(index, limit, true,
							promptPosition);
				} else {
					// The mention already lies inside the first page, so the view scrolls
					// directly. Position 5 becomes row 15-5=10.
					chatview.getListview().setPosition(
							maxResult - promptPosition);
				}
			} else {
				// Same rounding for unread messages. underNumber 50 gives 35, 35%15=5, so
				// 35/15+1=3 pages and limit 45.
				int limit = (((underNumber - maxResult)
						% offset == 0) ? (underNumber - maxResult)
						/ offset : (underNumber - maxResult)
						/ offset + 1)
						* maxResult;
				loadMsgFromDB(index, limit, true,-1);
			}
		}
	};

	private CallbackInterface sendCallback = new CallbackInterface() {

		@Override
		public void onCallback(Object... objects) {
			// Only the text function is handled here; objects[1] carries the typed content.
			ChatView.FuntionEnum type = (ChatView.FuntionEnum) objects[0];
			if (type.equals(ChatView.FuntionEnum.txt)) {
				String content = objects[1].toString();
				sendMessage(content);
			}
		}
	};
	private String promptUserId;
	private String promptUserName;

	/**
	 * Volatile because the UI thread sets it and the worker thread clears it.
	 */
	volatile boolean isloadingmsg = false;
	/**
	 * Loads up to limit messages older than the anchor. The offset parameter shadows the field of
	 * the same name, so the line that adds to index uses the value passed in. lastestPosition and
	 * prompt choose where the list scrolls after the merge.
	 */
	private void loadMsgFromDB(final int offset, final int limit,
			final boolean lastestPosition,final int prompt) {
		// Skips a new load while one is in progress. The flag is set here and cleared on the
		// worker thread.
		if(!isloadingmsg)
		{
			isloadingmsg = true;
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					// Without more history or without an anchor server id, the worker only clears
					// the loading flag.
					if (isMore && offsetChatMessageEntity != null && offsetChatMessageEntity.getMesSvrID() != null && !offsetChatMessageEntity.getMesSvrID().equals("")) {
						List<ChatMessageEntity> entities = ChatUtil.queryLitmiChatMessageById(userInfo,
								chatType, targeId, true,offsetChatMessageEntity.getMesSvrID(),limit, ChatAct.this ,title);
						if (entities == null || entities.size() == 0) {
							isMore = false;
						} else {
							offsetChatMessageEntity = entities.get(0);
							int count = entities.size();
							if (count < limit) {
								isMore = false;
							} else if (count == limit) {
								isMore = true;
							}
							index += offset;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final List<ChatMessageEntity> datas = chatview.getData();
									entities.addAll(datas);
									// Re-places the unread marker against the enlarged list, on
									// the same over-10 rule as setLastMessageLocat.
									if(underNumber != -1 && underNumber > 10)
											chatview.setLastMessageLocat(entities.size()- underNumber);
									ChatAct.this.chatview.getListview().getListview().removeHeaderView(loadLayout);
									chatview.setDatas(entities, false);
									// A mention position scrolls to that row counted from the end.
									// Otherwise a top-of-list load keeps the newly added rows
									// above the fold by selecting row count+1 at 120 pixels from
									// the top, and an unread jump goes to size minus underNumber.
									if (prompt != -1) {
										chatview.getListview().setPosition(
												entities.size() - prompt);
									} else {
										if (!lastestPosition) {
											chatview.getListview().getListview().setSelectionFromTop(count+1, 120);
										} else {
											chatview.getListview().setPosition(
													entities.size()-underNumber);
										}
									}
								}
							});
						}
					}
					isloadingmsg = false;
				}
			});
		}
	}

	/**
	 * Pull-to-refresh is registered but does nothing in either direction; older history loads
	 * through the scroll listener instead.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onShake() {
		shake();
	}

	@Override
	public void onRemoveMessage() {

	}

	/**
	 * Installs static callbacks on ChatBaseHolder. Each new ChatAct replaces the ones set by the
	 * previous screen.
	 */
	public void registerChatBaseHolderListener() {
		// 设置点击事件
		ChatBaseHolder.setClickBackInterface(new CallbackInterface() {

			@Override
			public void onCallback(Object... objects) {
				String type = objects[0].toString();
				// Image taps: a fast double tap is ignored. A missing local file or a destroyed
				// holder photo triggers completion of the entity, and the image is refilled on
				// success. Otherwise the browser opens.
				if (type.equals("image")) {

					if (CommonUtils.isFastDoubleClick()) {
						LogUtils.e("用户快速点击了两次图片");
						return;
					}
					final ImageChatHolder holder = (ImageChatHolder) objects[1];
					ChatMessageEntity clickitemEntity = holder.getMessageEntity();
					File file = new File(clickitemEntity.getFilePath());
					if (!file.exists() || holder.isPhotoDestroy()) {
							ChatMessageUtils.completionMessageEntity(ChatAct.this, userInfo.getUserId(), clickitemEntity,new CompletionMessageEntityCallBack() {

										@Override
										public void success(ChatMessageEntity entity) {
											holder.fillItemImg();
										}

										@Override
										public void fail(String reason) {
											ToastUtils.showShort(ChatAct.this, "该消息参数不全，无法获取图片");
										}
									});
					} else {
						// isImageShow allows only one browser launch at a time. The
						// "type_local_image_browse" broadcast resets it.
						if (isImageShow) {
							ToastUtils.showShort(ChatAct.this,"正在处理，请稍后...");
							return;
						} else {
							isImageShow = true;
						}
						final String mesSvrID = holder.getMessageEntity().getMesSvrID();
						final View v = (View) objects[2];
						ToImageBrowse(v, mesSvrID);
					}
				} else if(type.equals("map")){
					ChatMessageEntity entity = (ChatMessageEntity) objects[1];
					toLocationActivity(entity);
				}
			}

		});
		ChatBaseHolder.setFillImgCallBack(new HolderFillImgCallBack() {

			@Override
			public String getHeadImgUrl(String userId) {
				// Head images are resolved from the user id through ConfigUtil, with the first
				// argument set to true.
				return ConfigUtil.getUrlByUserId(true, userId);
			}
		});
		ChatBaseHolder.setRefreshUrlCallback(new CallbackInterface(){
			@Override
			public void onCallback(Object... objects) {
				ChatMessageEntity entity = (ChatMessageEntity) objects[0];
				ChatUtil.addUrlToEntity(entity,ChatAct.this);
			}
		});
		// Dispatches on the string key in objects[0]: entity JSON, video file rename, or pausing
		// and restarting visible videos (which return true). Unknown keys return null.
		ChatBaseHolder.setGetFromEntityCallback(new CallbackReturnInterface(){
			@Override
			public Object onCallback(Object... objects) {
				Object result = null;
				if("getjson".equals(objects[0])){
					 ChatMessageEntity entity = (ChatMessageEntity) objects[1];
				     result = ChatMessageUtils.getJsonFromEntity(entity);
				}
				else if("video_rename".equals(objects[0])){
					ChatMessageEntity entity = (ChatMessageEntity) objects[1];
				    result = VideoForwardUtil.modifyFileAndMessage(ChatAct.this,entity);
				}else if("video_pause".equals(objects[0])){
					controlVisibleVideo(VideoControl.PAUSE);
					result = true;
				}else if("video_restart".equals(objects[0])){
					controlVisibleVideo(VideoControl.RESTART);
					result = true;
				}
				return result;
			}
		});
	}


	/**
	 * Actions that controlVisibleVideo applies to the video holders on screen.
	 */
	public enum VideoControl
	{
		PAUSE,
		STOP,
		START,
		RESTART
	}

	/**
	 * Walks only the ListView's current child views, which are the rows on screen, and applies the
	 * action to those tagged with a VideoChatHolder. Recycled or off-screen holders are not
	 * touched.
	 */
	public void controlVisibleVideo(VideoControl control){
		ListView chatLV = chatview.getListview().getListview();
		for(int i = 0 ; i<chatLV.getChildCount() ; i++){
			Object viewObj = chatLV.getChildAt(i).getTag();
			if(viewObj != null){
				if(viewObj instanceof VideoChatHolder){
					switch(control){
					case PAUSE:
						((VideoChatHolder) viewObj).getVideoPriview().pauseVideoAsync();
						break;
					case STOP:
						((VideoChatHolder) viewObj).getVideoPriview().stopVideoAsync();
						break;
					case START:
						((VideoChatHolder) viewObj).getVideoPriview().startVideoAsync();
						break;
					case RESTART:
						((VideoChatHolder) viewObj).getVideoPriview().restartVideoAsync();
						break;
					}
				}
			}
		}
	}

	/**
	 * Entry point for broadcasts, dispatched on the type string. Each branch casts mode to the
	 * type that broadcast carries, so a mismatched payload fails with a cast error.
	 */
	public void getBroadcastReceiverMessage(String type, Object mode) {
		if (type.equals("MESSAGERESPONE")) {
			if (mode instanceof MessageResponeBean) {
				MessageResponeBean messageResponeBean = (MessageResponeBean) mode;
				// Send acknowledgement: finds the shown entry whose server id matches the sent
				// entity's, sets it to sent or failed with the matching file status, then swaps in
				// the server's new id. Only the first match is updated.
				String newMesSvrID = messageResponeBean.getNewMesSvrID();
				ChatMessageEntity oldChatMessageEntity = messageResponeBean
						.getEntity();
				String serSvrId = oldChatMessageEntity.getMesSvrID();
				List<ChatMessageEntity> datas = chatview.getData();
				for (ChatMessageEntity chatMessageEntity : datas) {
					if (chatMessageEntity != null
							&& chatMessageEntity.getMesSvrID() != null
							&& serSvrId != null
							&& chatMessageEntity.getMesSvrID().equals(serSvrId)) {
						ChatMessageEntity.MESSAGE_STATUS sta = oldChatMessageEntity.getStatus();
						if (sta == ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED) {
							chatMessageEntity
									.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
							chatMessageEntity
									.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
						} else {
							chatMessageEntity
									.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
							chatMessageEntity
									.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
						}
							chatMessageEntity.setMesSvrID(newMesSvrID);
						chatview.getListview().getChatAdapter()
								.refreshDatas(datas);
						break ;
					}
				}
			}
		} else if (type.equals("MESSAGEREQUEST")) {
			ChatMessageEntity messageEntity = (ChatMessageEntity) mode;
			// Incoming message: a shake-type message shakes the screen, except one from the user's
			// own PC while ContactsSelectFragment.mIsTranslate is set. The message is added in
			// every case.
			if (messageEntity.isMyPCMessage()) {
				if (!ContactsSelectFragment.mIsTranslate)
					refrestChatContent(messageEntity);
			} else {
				refrestChatContent(messageEntity);
			}
			chatview.addData(messageEntity, false);
		} else if (type.equals("flustChatAct")) {
			if (mode instanceof ChatMessageEntity) {
				ChatMessageEntity messageEntity = (ChatMessageEntity) mode;
				List<ChatMessageEntity> datas = chatview.getData();
				// Updates type and content of the first shown entry with the same server id, then
				// refreshes the adapter.
				for (ChatMessageEntity chatMessageEntity : datas) {
					if (chatMessageEntity != null
							&& chatMessageEntity.getMesSvrID() != null
							&& chatMessageEntity.getMesSvrID().equals(
									messageEntity.getMesSvrID())) {
						chatMessageEntity.setMessageType(messageEntity
								.getMessageType());
						chatMessageEntity.setMessageContent(messageEntity
								.getMessageContent());
						chatview.getListview().getChatAdapter()
								.refreshDatas(datas);
						break;
					}
				}
			}
		} else if (type.equals(MessageEnum.ChatEnum.TYPE_CLOSE.getStringValue())) {
			finish();
		} else if (type.equals(MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID
				.getStringValue())) {
			isSaveDraft = false;
			finish();// 清理对话界面
		} else if (type.equals("kick")) {
			finish();
		} else if (type
				.equals(MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME
						.getStringValue())) {
			if (chatType == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
				ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) mode;
				// Group renames apply only to this group, and only when the new name is non-empty
				// and differs from the current title.
				if (targeId.equals(mdata.getGroupId())&& !mdata.getName().equals(title)&& !StringUtils.isEmpty(mdata.getName())) {
					chatview.setTitle(mdata.getName());
				}
			}
		} else if (type.equals("reflesh_count_members")) {
			if (mode != null) {
				if (mode instanceof MessageCount) {
					MessageCount mMessageCount = (MessageCount) mode;
					MessageEnum.MESSAGE_COUNT_TYPE mtype = mMessageCount.getMessagetype();
					if (mtype == MessageEnum.MESSAGE_COUNT_TYPE.MESSAGE) {
						int count = mMessageCount.getCount();
						setLeftMsg(count);
					}
				}
			}
		} else if (type
				.equals(MessageEnum.ChatGroupSetting.TYPE_SET_DISTURB_STATUS
						.getStringValue())) {
			// Payload is the disturb flag itself, unlike updateDisturbStatus, which inverts the
			// group setting's stored value.
			int disturb = (Integer) mode;
			setNo_disturbStatus(disturb);
		} else if (type.equals("groupChatSystemNotice")) {
			if (mode != null) {
				if (mode instanceof ChatMessageEntity) {
					ChatMessageEntity entity = (ChatMessageEntity) mode;
					chatview.addData(entity, false);
				}
			}
		} else if (type.equals("delete_all_chat")) {// 清理单聊消息记录功能
			chatview.refresh();
			chatview.getListview().cleanList();
		} else if (type.equals("forward_chat_message")) {
			if (mode instanceof ChatMessageEntity) {
				ChatMessageEntity entity = (ChatMessageEntity) mode;
				if (entity.getTargetId().equals(targeId)) {
					chatview.addData(entity, true);
				}
				FragmentHelper.cleanAllFragement(ChatAct.this);
				Toast.makeText(ChatAct.this, "已转发", Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("chat_select_file_send")) {// 批量发送图片
			// 先将输入法收缩
			chatview.hideKeyBroad();
			chatview.getChatputBar().hideCollectionView();
			// The image batch is sent on a worker. A missing file is reported with a toast posted
			// to the UI thread.
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					if (mode != null) {
						if (mode instanceof FileSelectBean) {
							try {
								FileSelectBean selectBean = (FileSelectBean) mode;
								Object[] objects = new Object[] {
										selectBean.getType(),
										selectBean.getImageSelectList(),
										selectBean.getSendquality() };
								chatview.sendSomeImageMessage(objects,
										ChatAct.this);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showShort(ChatAct.this, "图片文件不存在，发送失败");
									}
								});
							}
						}
					}
				}
			});
		} else if (type.equals("head_update_broad")) {
			if (mode != null) {
				String userId = mode.toString();
				// Refreshes on an avatar change by the one-to-one peer, or by any member of this
				// group.
				if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE)
						&& targeId.equals(userId)) {
					chatview.refresh();
				} else if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
					boolean isContain = ChatGroupUtil.chatgroupContainsUser(
							userId, targeId);
					if (isContain) {
						chatview.refresh();
					}
				}
			}
		} else if (type.equals("modHead")) {
			chatview.refreshNotBottom();
		} else if (type
				.equals(MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE
						.getStringValue())) {
			String groupId = (String) mode;
			showDialog(groupId);
		} else if (type.equals("CHAT_ERROR_MESSAGE")) {
			if (mode != null) {
				if (mode instanceof String) {
					String s = (String) mode;
					ToastUtils.show(ChatAct.this, s);
				}
			}
		} else if (type.equals("modHead")|| type.equals("reflesh_userinfo")) {
			chatview.refreshNotBottom();
		} else if (type.equals("offineLine_sendPhoto_fresh")) { //离线发送图片广播监听刷新
			if (mode instanceof ChatMessageEntity) {
				ChatMessageEntity mChatMessageEntity = (ChatMessageEntity) mode;
				List<ChatMessageEntity> datas = chatview.getData();
				for (ChatMessageEntity chatMessageEntity : datas) {
					// Refreshes once when any shown entry has the same media id as the
					// offline-sent photo.
					String id = mChatMessageEntity.getMediaId();
					if (id.equals(chatMessageEntity.getMediaId())) {
						chatview.refresh();
						break;
					}
				}
			}
		} else if (type.equals("SHAKEREQUEST")) {
			// Shakes locally, builds a shock message to the peer with local text naming the title,
			// adds it at the bottom, and tells the recent list. The broadcast goes out even when
			// no entity was built.
			shake();
			UserInfo targetInfo = new UserInfo();
			targetInfo.setUserId(targeId);
			targetInfo.setName(title);
			SentMessageRequest mSentMessageRequest = new SentMessageRequest(ChatAct.this);
			mSentMessageRequest.setTargetName(title);
			ChatMessageEntity entity = mSentMessageRequest.getShockMessage(userInfo, targetInfo,chatType);
			if (entity != null) {
				entity.setMessageContent("你抖了"+title+"一下！");
				chatview.addData(entity, true);
			}
			BusinessBroadcastUtils.sendBroadcast(ChatAct.this, "last_chat_refresh"
					,entity);
		} else if (type.equals("local_Chat_Member_select")) {
			String name = (String) mode;
			if (!StringUtils.isBlank(name)) {
				chatview.addName(name + " ");
				chatview.postDelayed(new Runnable() {
					@Override
					public void run() {
						chatview.showKeyBroad();
					}
				}, 400);

			}
		}else if (type.equals("chat_activity_finish")){
			// mode is a delay in milliseconds (null means 0). The worker sleeps, then finishes on
			// the UI thread. onBackPressed sends 200 while the keyboard is up and 0 otherwise.
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Integer i = (Integer) ((mode==null)?0:mode);
						Thread.sleep(i);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (type.equals("removeMessage")){
			Toast.makeText(ChatAct.this,"撤回消息超时！",Toast.LENGTH_SHORT).show();
		}else if(type.equals("type_local_image_browse")){
			isImageShow = false;
		}else if(type.equals("Local_FileBrower_Mange_Home_Send_Mult_File")
				&& ChatAct.class.getName().equals(((SelectFileBean) mode).getFromClass())){
			// Only files picked for the chat (the file manager opened with "class" ChatAct) are
			// sent; the group files screen picks through the same broadcast.
			SelectFileBean selct = (SelectFileBean) mode;
			chatview.hideKeyBroad();
			final List<OfflineDbTrasmission> allsenDiskFiles = selct.getAllsenDiskFiles();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chatview.sendFileMessage(allsenDiskFiles);
					chatview.getListview().refresh();
				}
			});
		} else if (type.equals("message")) {
			BaseReceiveMode receiveMode = (BaseReceiveMode) mode;
			if (mode != null) {
				String msg = receiveMode.getMsg();
				String code = receiveMode.getCode();
				// Code "0110" shows a dialog that back and outside taps cannot dismiss. Its OK
				// button drops the draft, broadcasts deletion of this chat's messages and closes
				// the screen.
				if (code.equals("0110"))
				{
					ChatBaseDialog dialog = new ChatBaseDialog(this, true, false);
					dialog.setCancelByBack(false);
					dialog.getDialog().setCancelable(false);
					dialog.setTitle("提示");
					dialog.setTitleBold(true);
					if (msg != null) {
						dialog.setBodyText(msg);
					}
					dialog.getOkView().setVisibility(View.VISIBLE);
					dialog.getOkView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isSaveDraft = false;
							BusinessBroadcastUtils.sendBroadcast(ChatAct.this, "type_chat_del_msg",targeId);
							finish();
						}
					});
					dialog.getCancelView().setVisibility(View.GONE);
					dialog.show();
				}
			}
		}
	}

	/**
	 * Only screen-shock messages have an effect here; the recall type is matched but does nothing.
	 */
	private void refrestChatContent(ChatMessageEntity messageEntity) {
		if (messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock) {
			shake();
		}else if (messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK){

		}
	}

	private void shake() {
		Animation shake = AnimationUtils.loadAnimation(ChatAct.this,
				R.anim.windowshake);
		chatview.startAnimation(shake);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// 振动节奏（毫秒）：停100、振500，重复三次
		vibrator.vibrate(new long[] { 100, 500, 100, 500, 100, 500 }, -1);
	}

	/**
	 * The label is shown only when the chat was opened from the recent list. 100 or more shows
	 * "99+", for example 5 shows "(5)", and 0 or less shows the bare label.
	 */
	private void setLeftMsg(int otherMsg_count) {
		if (this.isShowUnread) {
			if (otherMsg_count >= 100) {
				chatview.setLeftUnReadMsgCount("消息(99+)");
			} else if (otherMsg_count > 0) {
				chatview.setLeftUnReadMsgCount("消息("
						+ otherMsg_count + ")");
			} else {
				chatview.setLeftUnReadMsgCount("消息");
			}
		}
	}

	/**
	 * The text message entity is built by SentMessageRequest and, if one comes back, appended at
	 * the bottom with scrolling.
	 */
	private void sendMessage(String content) {
		SentMessageRequest mSentMessageRequest = new SentMessageRequest(
				ChatAct.this);
		mSentMessageRequest.setTargetName(title);
		ChatMessageEntity entity = mSentMessageRequest.getTextMessage(
				userInfo, content, targeId, chatType,false);
		if (entity != null) {
			chatview.addData(entity, true);
		}
	}

	/**
	 * Reads duration, width and height from the recorded file, using 0 for missing values.
	 * Duration is in milliseconds and divided by 1000, so 12500 becomes 12. Any exception,
	 * including a parse failure, skips the message. The retriever is released in every case.
	 */
	private void sendVideoMessage(File videoFile) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(videoFile.getPath());

			String length = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if(length == null)
				length = "0";
			final int videoLength = Integer.parseInt(length);
			String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			if(width == null)
				width = "0";
			final int videoWidth = Integer.parseInt(width);
			String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if(height == null)
				height = "0";
			final int videoHeight = Integer.parseInt(height);

			SentMessageRequest videoMessageRequest = new SentMessageRequest(this);
			videoMessageRequest.setTargetName(title);
			ChatMessageEntity entity = videoMessageRequest.getVideoMessageEntity(userInfo,chatType, videoFile.getAbsolutePath(),videoFile.getName(),
					targeId, videoLength / 1000, videoWidth, videoHeight, false);
			if (entity != null) {
				chatview.addData(entity, true);
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the tapped view's screen position and size plus the band between the top bar's bottom
	 * and the input bar's top, so the browser can animate from and within the visible chat area.
	 * The -1 animation extras are passed on unchanged.
	 */
	private void ToImageBrowse(View v,String mesSvrID) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", userInfo);
		bundle.putSerializable("chatType", new CHAT_OBJECT_TYPE_BEAN(chatType));
		bundle.putString("targetID", targeId);
		bundle.putString("title", title);
		bundle.putString("mesSvrID",mesSvrID);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		bundle.putInt("locationX", location[0]);
		bundle.putInt("locationY", location[1]);
		int width = v.getWidth();
		int height = v.getHeight();
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		int minY = chatview.getTopbar().getBottom();
		int maxY = chatview.getChatputBar().getTop();
		bundle.putInt("maxY", maxY);
		bundle.putInt("minY", minY);
		bundle.putInt("Activity_anim_in", -1);
		bundle.putInt("Activity_anim_out", -1);
		
		ActivityHelper.toAct(this, ImageBrowseActivity.class, bundle);
		
	}
	
	private void toLocationActivity(ChatMessageEntity entity){
		// Coordinates are stored as strings; a null or non-numeric value throws here before the
		// map opens.
		double latitude = Double.valueOf(entity.getLatitude());
		double longitude = Double.valueOf(entity.getLongitude());
		String address = entity.getAddress();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSetlocationt", true);
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		bundle.putString("address", address);
		ActivityHelper.toAct(this,
						LocationMapViewActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: quality "1" selects original quality, anything else standard. The file
		// name is the last path segment, for example "/a/b/c.jpg" gives "c.jpg".
		if(requestCode==ChatInputBarView.WHAT_CAMERA && resultCode==RESULT_OK)
		{
			if(data != null)
			{
				String quality = data.getStringExtra(PhotoPreViewActivity.bound_String_sendquality);
				String filePath = data.getStringExtra(PhotoPreViewActivity.bound_String_filePath);
				int width = data.getIntExtra(PhotoPreViewActivity.bound_String_width, 0);
				int higth = data.getIntExtra(PhotoPreViewActivity.bound_String_higth, 0);
				ImageOprateUtils.IMAGE_QUAITY mquaity = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
				if(quality.equals("1"))
				{
					mquaity = ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;
				}
				String strs[] = filePath.split("/");
				if (strs != null) {
					String name = strs[strs.length - 1];
					chatview.sendTakeOnePhotoMessage(ChatView.FuntionEnum.takePicture,
							filePath, name, mquaity, width, higth);
				}
			}
		}else if(requestCode == REQUEST_LOCATION_INFO && resultCode == RESPONSE_LOCATION_INFO){
			if(data != null){
				String jsonResult = data.getStringExtra("jsonResult");
				JSONObject obj = null;
				try {
					// The picker returns JSON with latitude, longitude and street.
					// sendLocationMessage takes longitude first.
					obj = new JSONObject(jsonResult);
					if(obj != null){
						double la = obj.getDouble("latitude");
						double lo = obj.getDouble("longitude");
						String address = obj.getString("street");
						chatview.sendLocationMessage(lo, la, address);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == ChatView.PROMPT_REQUEST && resultCode == ChatView.PROMPT_RESPONE){
			// Mention picker: the chosen name is inserted with a trailing space, and the keyboard
			// opens 400 ms later.
			String name = data.getStringExtra("data");
			if (!StringUtils.isBlank(name)) {
				chatview.addName(name + " ");
				chatview.postDelayed(new Runnable() {
					@Override
					public void run() {
						chatview.showKeyBroad();
					}
				}, 400);

			}
		}else if(requestCode==ChatInputBarView.REQUEST_CODE_VIDEORECORD && resultCode==VideoRecordActivity.FINISH_CODE)//拍摄短视频
		{
			if(data != null){
				File videoFile = (File) data.getSerializableExtra("finish_url");//得到拍摄的视频文件全路径
				sendVideoMessage(videoFile);
			}
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// After a global message sync the list is emptied, paging re-enabled and the first page
		// reloaded on the calling thread, then the flag is cleared so this happens once per sync.
		if(MyApplication.isSycMessage)
		{
			if(chatview.getData()!=null && chatview.getData().size()>0)
			{
				chatview.getData().clear();
			}
			isMore = true;
			loadMessage(maxResult,true);
			MyApplication.isSycMessage = false;
		}
		// Restores the open-chat marker each time fragments resume, since another chat screen's
		// onDestroy sets it to null.
		LastMessageUtils.targetId = targeId ;
	}

	/**
	 * 收起键盘和表情面板，停止可见视频的播放
	 */
	@Override
	protected void onPause() {
		if(chatview.getKeyboardVisiable()==1) 
		{
			chatview.hideKeyBroad();
		}
		chatview.getChatputBar().hideCollectionView();
		controlVisibleVideo(VideoControl.STOP);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back keeps the keyboard closed and resumes the videos on screen that onPause
		// stopped.
		if(chatview.getKeyboardVisiable()==1) 
		{
			chatview.hideKeyBroad();
		}
		controlVisibleVideo(VideoControl.START);
	}

	@Override
	public void onDestroy() {
		// The non-member dialog is dismissed before the window goes away.
		if (customDialog != null) {
			customDialog.dismiss();
		}
		super.onDestroy();
		RecentMessage lastOnemsg = null;
		// The draft is stored with the last shown message as its recent entry. An empty list turns
		// off draft saving entirely.
		if(chatview.getData().size() != 0)
		{
			ChatMessageEntity lastOneMessage = chatview.getData().get(chatview.getData().size() -1);
			lastOnemsg = RecentMsgTransformUtils.chatMessageToRecentMsg(this , lastOneMessage,false);
			lastOnemsg.setTargetName(title);
			lastOnemsg.setUserName(title);
		}else{
			isSaveDraft = false;
		}
		if (isSaveDraft) {
			LastMessageUtils.getInstance(this).updataCaogao(ChatAct.this , targeId,ChatView.caogaocontent,chatType , lastOnemsg);
		}
		// The draft text is static on ChatView, so it is cleared here to keep it from reaching the
		// next chat.
		ChatView.caogaocontent = "";
		// Holder caches and pending HTTP tasks are static and are cleared on a worker after the
		// screen closes.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				ChatBaseHolder.clearHttpTask();
				ImageChatHolder.imgChates.clear();
				VideoChatHolder.clearVideoFrames();
				VideoChatHolder.clearVideoHolders();
			}
		});
		MediaUtils.stopPlay();
		LastMessageUtils.targetId = null ;
		MyApplication.isSycMessage = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// After process recreation the adapter starts empty, and in that case the screen closes
		// instead of showing an empty chat.
		if (this.chatview.getListview().getChatAdapter().getDatas().size() == 0) {
			finish();
		}
	}

	/**
	 * The draft is read and applied on the UI thread, even though this method is called from the
	 * initData worker.
	 */
	private void initCaogao() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String caogao = LastMessageUtils.getInstance(ChatAct.this).getCaogao(targeId);
				chatview.setDraft(caogao);
			}
		});
	}

	private void updateDisturbStatus(MessageBaseEntity.CHAT_OBJECT_TYPE chatType) {
		// For groups the stored noDisturb value is swapped 0↔1 before display; other values pass
		// through unchanged. For one-to-one chats the flag comes from shared preferences under
		// targetId plus MessageAction.noDisturb.
		if (chatType == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
			ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(targeId);
			if (mChatSetting != null) {
				int disturb = mChatSetting.getNoDisturb();
				if (disturb == 0) {
					disturb = 1;
				} else if (disturb == 1) {
					disturb = 0;
				}
				setNo_disturbStatus(disturb);
			}
		} else if (chatType == MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE) {
			boolean user_noDisturb = SpUtils.getBoolean(this, targeId+ MessageAction.noDisturb, false);
			int disturb = user_noDisturb==true?1:0;
			setNo_disturbStatus(disturb);
		}
	}

	/**
	 * 1 puts the do-not-disturb icon right of the title; any other value removes it. The title is
	 * then measured again because its drawable width changed.
	 */
	private void setNo_disturbStatus(int disturb) {
		if (disturb == 1) {
			Drawable drawable = getResources().getDrawable(R.drawable.tab_message_no_disturb);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			chatview.getTopbar().getMid_title().setCompoundDrawables(null, null, drawable,null);
		} else {
			chatview.getTopbar().getMid_title().setCompoundDrawables(null, null, null,null);
		}
		chatview.getTopbar().measureMidText(chatview.getTopbar().getTitleText());

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isVolumeDown = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
		boolean isVolumeUp = (keyCode == KeyEvent.KEYCODE_VOLUME_UP);
		boolean result = true;
		// Back while the bottom panel is open closes the panel, broadcasts the event and consumes
		// the key, so the screen stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && chatview.getBottomView()){
			chatview.getChatputBar().hideCollectionView();
			BusinessBroadcastUtils.sendBroadcast(ChatAct.this, "chatact_onBackPressed", null);
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// When the config does not ask to return to the previous screen and this is the top
		// activity with no fragments, a delayed finish is broadcast: 200 ms if the keyboard is up.
		// The last message is broadcast either way before the default back handling.
		if(ClientConfigInfo.isBackToLastAct()){
			finish();
		}else{
			if (FragmentHelper.getFragementCount(this) == 0&& AndroidUtil.isTopActivity(this)) {
				int key = this.chatview.getKeyboardVisiable();
				BusinessBroadcastUtils.sendBroadcast(ChatAct.this, "chat_activity_finish",key==1?200:0);
			}
		}
		refreshMessageFragmentState();
		super.onBackPressed();
	}

	/**
	 * Sends the last shown message so the message list can update its row. An empty list sends
	 * nothing.
	 */
	private void refreshMessageFragmentState() {
		List<ChatMessageEntity> data = chatview.getData() ;
		int size = data.size() ;
		if (size > 0) {
			ChatMessageEntity entity = data.get(size - 1) ;
			BusinessBroadcastUtils.sendBroadcast(this, "chat_finish_last_chat_refresh", entity);
		}
	}

	/**
	 * The parameter shadows the title field and is not shown in the dialog. OK closes the dialog
	 * and the screen without saving a draft.
	 */
	private void showDialog(String title) {
		customDialog = new ChatBaseDialog(this, false, false);
		customDialog.setTitle(getResources().getString(R.string.notice));
		customDialog.setBodyText(getResources().getString(R.string.you_are_not_this_groupmember));
		customDialog.setOKVisible(View.VISIBLE);
		customDialog.setCancelVisible(View.GONE);
		customDialog.setTitleLineVisible(View.GONE);
		customDialog.setOKListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				isSaveDraft = false;
				finish();
			}
		});
		customDialog.show();
	}

	/**
	 * Retry for a failed message: refreshes the entity's fields, then, when online, removes the
	 * same instance (matched by reference) and re-adds it at the bottom. Offline, only the fields
	 * change.
	 */
	CallbackInterface ResendCallback = new CallbackInterface() {

		@Override
		public void onCallback(Object... objects) {
			ChatMessageEntity messageEntity =(ChatMessageEntity) objects[0];
			if(messageEntity==null)
			{
				LogUtils.e("重发回调的messageEntity为空！");
				return;
			}
			SendChatImageUtil.getInstance(ChatAct.this).updateMessageEntityFields(messageEntity);
			
	
			if(HttpMessageUtil.checkConnect(ChatAct.this, true))
			{ //有网络情况
				
				for(int i = 0 ; i< chatview.getData().size() ; i++){
					if(messageEntity == chatview.getData().get(i)){
						chatview.getData().remove(i);
						break;
					}
				}
				chatview.addData(messageEntity, true);
				
			}

		}
	};

}
