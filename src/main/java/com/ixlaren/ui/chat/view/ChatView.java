/*
 * Hosts one conversation screen: a top bar, a pull-to-refresh ChatListView of messages and a
 * ChatInputBarView, all inflated from chat_view into this FrameLayout. Outgoing voice, location,
 * image and file messages are built with SentMessageRequest from userInfo, targetId, targetName
 * and chatType, then added to the list. Callbacks handed to the list handle delete, recall,
 * forward, image save, avatar taps and link taps. The soft keyboard is tracked in onGlobalLayout
 * by comparing the visible window frame with the first one measured; its height is stored in
 * SpUtils, and this view switches between originalHeight and resizeHeight. Layout-change listeners
 * on the list and the input bar shift the list's top margin so the newest message stays above the
 * input bar. The host must call setChaType, setTargetId and setTargetName before messages are sent
 * or settings are opened, because those paths read the three fields.
 */
package com.ixlaren.ui.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.interfaces.AsyncTaskCallBack;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.thread.SimpleAsyncTask;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.holder.ChatBaseHolder;
import com.android.miracle.chat.holder.ImageChatHolder;
import com.android.miracle.chat.holder.TextChatHolder;
import com.android.miracle.chat.view.ChatListView;
import com.android.miracle.widget.dialog.LoadingDialogHelper;
import com.android.miracle.widget.imageview.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.msg.removemessage.RemoveMessageAction;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.chat.message.ForwardUtil.ForwardHandleResult;
import com.ixlaren.chat.message.ForwardUtil.ForwardUtils;
import com.ixlaren.chat.message.util.SendChatImageUtil;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.fragment.ChatSelectGroupMemberFragement;
import com.ixlaren.ui.chat.fragment.ChatSettingFragment;
import com.ixlaren.ui.chat.widget.AudioRecordButton;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.contacts.fragment.friend.ContactsSelectFragment;
import com.ixlaren.ui.contacts.fragment.group.GroupSettingFragment;
import com.ixlaren.ui.contacts.util.GroupSettingUtil;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The view is its own listener for layout changes of the list and input bar, global layout of the
 * window, clicks on the top-bar buttons and the latest-message badge, pull-to-refresh, touches on
 * the list and key presses in the input field; initView registers each of these.
 */
public class ChatView extends FrameLayout implements View.OnLayoutChangeListener, ViewTreeObserver.OnGlobalLayoutListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnTouchListener, View.OnKeyListener {

    private ChatListView listview;
    private ChatInputBarView chatputBar;
    private TopNavigationBarView topbar;
    private UserInfo userInfo;
    private CallbackInterface addDataCall;
    /**
     * Set to true when a message is added without jumping to the newest one. The host reads and
     * resets it through isAddData and setAddData.
     */
    private boolean addData = false;

    private String targetId;
    private String targetName;
    /**
     * Stays null until setChaType runs. onClick, headImgClick, onKey and the send paths compare or
     * pass it, so the host must set it before the user can interact.
     */
    private MessageBaseEntity.CHAT_OBJECT_TYPE chatType;
    private TextView lastestMsgNum;
    /**
     * Only the pull-down event is forwarded to this external listener; pull-up is handled locally
     * in onPullUpToRefresh.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener;
    /**
     * 未读消息提示布局
     */
    private View moreUnderMsgView;
    /**
     * KEYBOARD_HIDE and KEYBOARD_SHOW are the values stored in keyboardVisibility. That field
     * starts at 0, which is neither, until keyboardListener has seen a second global layout.
     */
    public final static int KEYBOARD_HIDE = -1;
    public final static int KEYBOARD_SHOW = 1;
    /**
     * SpUtils key for the last measured keyboard height in pixels. A stored 0 means no height is
     * known yet, and changeViewGroupHeight then does nothing.
     */
    public final static String KEYBOARD_HEIGHT = "keyBoardHeight";
    public static final int PROMPT_REQUEST = 10101;
    public static final int PROMPT_RESPONE = 10100;
    private TextView underNumView;
    /**
     * what-codes for the handler below; SHOW slides the unread banner in and HIDE slides it out.
     */
    private static final int SHOW_MORE_UNDER_VIEW = 112;
    private static final int HIDE_MORE_UNDER_VIEW = 113;
    private CircleImageView promptHeadImg;
    /**
     * Supplied by the host through setBottom and combined with the toLastest flag in addData.
     */
    private boolean isBottom = true;

    //录音完成后发送语音消息
    private AudioRecordButton.AudioFinishRecorderListener audioListener = new AudioRecordButton.AudioFinishRecorderListener() {

        @Override
        public void onFinished(float seconds, String filePath) {
            // A voice message is created only when the recorder actually left a file at filePath;
            // otherwise the user gets a failure toast and nothing is added.
            File file = new File(filePath);
            if (file.exists()) {
                SentMessageRequest mSentMessageRequest = new SentMessageRequest(getContext());
                mSentMessageRequest.setTargetName(targetName);
                // The entity is built from the current target and chat type and then added with
                // scroll-to-bottom set to true.
                ChatMessageEntity entity = mSentMessageRequest.getVoiceMessageEntity(seconds, filePath, userInfo, targetId, chatType);
                /**
                 * 添加到列表中
                 */
                listview.addDatas(entity, true);

            } else {
                Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
            }


        }

    };

    /**
     * originalHeight is this view's height with no keyboard. resizeHeight is that height minus the
     * saved keyboard height; for example 1800 − 700 = 1100 pixels while the keyboard is up.
     */
    private int originalHeight = 0;
    private int resizeHeight = 0;
    private Context context;

    /**
     * Used only by sendTakeSomePhotoMessage. doInBackground uploads the image entity on the task's
     * worker thread, and the other callbacks are empty.
     */
    AsyncTaskCallBack mAsyncTaskCallBack = new AsyncTaskCallBack() {

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Void result) {

        }

        @Override
        public Void doInBackground(Object obj, Void... params) {
            if (obj instanceof ChatMessageEntity) {
                ChatMessageEntity messageEntity = (ChatMessageEntity) obj;
                SendChatImageUtil.getInstance(MyApplication.myApplication).sendImageChatMessage(messageEntity);
            }
            return null;
        }
    };

    private CallbackInterface headImgClick = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            int type = Integer.parseInt(objects[0].toString());
            if (type == 1) {
                if (!CommonUtils.isFastDoubleClick()) {
                    String userId = objects[1].toString();
                    String name = objects[2].toString();
                    Bundle bundle = new Bundle();

                    bundle.putString("userId", userId);
                    bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), userId);
                    bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "user");
                    bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), name);
                    bundle.putInt("replace", 1);
                    RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(userId);
                    // The relation defaults to 0 when no RelationColleague row exists for the
                    // user.
                    int relation = 0;
                    if (relationColleague != null) {
                        relation = relationColleague.getRelation();
                    }
                    bundle.putString("userId", userId);
                    bundle.putInt("resourceId", R.id.chart_fragment_layout);
                    bundle.putString("backDesc", getResources().getString(R.string.chat));
                    bundle.putInt("relation", relation);
                    //点击头像聊天框隐藏
                    hideKeyBroad();
                    //利用fragment实现
                    FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.chart_fragment_layout, new PersonInformationFragment(), bundle);
                }
            } else if (type == 2) {
                if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
                    CircleImageView sender_pic = (CircleImageView) objects[2];
                    // Hooking the avatar ensures that lifting the finger from it clears atingLock
                    // again.
                    sender_pic.setOnTouchListener(senderPicListener);
                    String name = objects[1].toString();
                    String content = "@" + name + " ";
                    EditText et = chatputBar.getInputBar().getContentET();
                    et.append(content);
                    et.requestFocus();
                    // While atingLock is true, onTouch does not hide the keyboard, so the touch
                    // gesture that inserted the mention cannot immediately close the keyboard that
                    // showKeyBroad opens.
                    atingLock = true;
                    showKeyBroad();
                }
            }

        }
    };
    private boolean atingLock;

    private OnTouchListener senderPicListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Action 1 is MotionEvent.ACTION_UP. Returning false leaves the avatar's own touch and
            // click handling untouched.
            if (1 == event.getAction()) {
                atingLock = false;
            }
            return false;
        }
    };
    /**
     * The input bar calls this when it shows the keyboard, and hideKeyBroad calls it with "hide".
     * "hide" restores originalHeight. Any other call shrinks the view to resizeHeight, closes the
     * collection panel, enables the effect and more buttons and colours the input underline green.
     */
    private CallbackInterface showBroadKeyCall = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {
            if (objects.length > 0 && "hide".equals(objects[0].toString())) {
                changeViewGroupHeight(ChatView.this, originalHeight);
            } else {
                chatputBar.hideCollectionView();
                changeViewGroupHeight(ChatView.this, resizeHeight);
                chatputBar.setEffectClickStatus(true);
                chatputBar.setMoreClickStatus(true);
                chatputBar.getInputBar().getLine().setBackgroundColor(getResources().getColor(com.app.coreutillib.R.color.chat_input_editext_bottom_line_green_color));
            }
        }
    };

    /**
     * Created while the view is being constructed, so messages are handled on that thread's
     * looper. It gives the unread banner its 100 ms start delay and 5 s hide delay.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /***显示有多少条未读消息**/
                case SHOW_MORE_UNDER_VIEW:
                    displayUnderView();
                    break;
                case HIDE_MORE_UNDER_VIEW:
                    hideUnderView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registered as the empty-list click: tapping an empty conversation closes both the keyboard
     * and the attachment panel.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            hideKeyBroad();
            chatputBar.hideCollectionView();
        }
    };

    /**
     * Static, so it is shared by every ChatView. It holds the last text the watcher saw while a
     * chat type was set.
     */
    public static String caogaocontent = "";

    public boolean isFirstinit() {
        return firstinit;
    }

    public void setFirstinit(boolean firstinit) {
        this.firstinit = firstinit;
    }

    /**
     * True from construction so the first text change seen in a group chat never opens the member
     * picker; the watcher clears it after that first change.
     */
    public boolean firstinit = true;

    /**
     * context is stored before initView because inflation and every SpUtils lookup use it.
     */
    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFirstinit(true);
        initView();
    }

    public void setAddDataCall(CallbackInterface addDataCall) {
        this.addDataCall = addDataCall;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public TopNavigationBarView getTopbar() {
        return topbar;
    }

    public ChatInputBarView getChatputBar() {
        return chatputBar;
    }

    public void setDraft(String draft) {
        chatputBar.setDraft(draft);
    }

    public ChatListView getListview() {
        return listview;
    }

    public ChatView(Context context) {
        this(context, null);
    }

    /**
     * Only group chats pass the type on to the input bar. Every other type gets the
     * person-settings icon, and the input bar keeps whatever type it had.
     */
    public void setChaType(MessageBaseEntity.CHAT_OBJECT_TYPE chatType) {
        this.chatType = chatType;
        if (chatType == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
            topbar.getRight_btn().setLeftImageResource(R.drawable.tab_messages_group_settings);
            chatputBar.setChatType(chatType);//设置是群组类型
        } else {
            topbar.getRight_btn().setLeftImageResource(R.drawable.tab_messages_person_settings);
        }
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // attachToRoot is true, so chat_view's children become children of this FrameLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.chat_view, this, true);

        listview = (ChatListView) findViewById(R.id.chat_view_list);
        listview.setOnRefreshListener(this);
        listview.setHeadImgClick(headImgClick);//头像点击事件
        listview.addOnLayoutChangeListener(this);//listView位置改变
        chatputBar = (ChatInputBarView) findViewById(R.id.chat_input_bar_collection_view);
        chatputBar.setAudioFinishedListener(audioListener);
        chatputBar.addOnLayoutChangeListener(this);


        topbar = (TopNavigationBarView) findViewById(R.id.chat_view_topbar);
        // Loaded once. It is the sender of every outgoing message and supplies the user id for
        // every storage path built here.
        userInfo = ColleagueUtil.getUserInfo(getContext());
        topbar.getLeft_btn().setOnClickListener(this);
        topbar.getRight_btn().setOnClickListener(this);
        //listview的触摸监听
        listview.setListTouchListener(this);
        //显示软键盘监听
        chatputBar.setShowBroadKeyCall(showBroadKeyCall);
        //当listview没有数据的时候，隐藏键盘和附加的布局
        listview.setEmptyClick(listener);
        lastestMsgNum = (TextView) findViewById(R.id.lastest_msg_notify);
        lastestMsgNum.setVisibility(View.GONE);
        moreUnderMsgView = findViewById(R.id.more_under_msg_view);
        underNumView = (TextView) moreUnderMsgView.findViewById(R.id.more_under_msg);
        promptHeadImg = (CircleImageView) moreUnderMsgView.findViewById(R.id.prompt_user_head);
        promptHeadImg.setVisibility(View.GONE);
        // The unread banner and its avatar start hidden. displayUnderView makes the banner visible
        // when its slide-in animation starts.
        moreUnderMsgView.setVisibility(GONE);
        lastestMsgNum.setOnClickListener(this);
        //删除
        listview.setDeleteCallback(deleteCallback);
        //转发
        listview.setForwardCallback(forwardCallback);
        //保存图片
        listview.setSaveImageCallback(saveImageCallback);
        //撤回回调
        listview.setRemovemessageCallback(removemessageCallback);
        // A transparent drawable blanks the pull-to-refresh spinner image.
        listview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(com.app.zxing.R.drawable.transparent));
        //输入框监听
        chatputBar.setMonitorWatcher(watcher);
        //edit添加键盘监听
        edittext = chatputBar.getInputBar().getContentET();
        // The key listener on the input field drives onKey's deletion of a whole @mention.
        edittext.setOnKeyListener(this);
        //监听键盘是否改变
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        //监听listview的位置变化
        listview.addOnLayoutChangeListener(this);
        // The posted runnable runs after the first layout pass, so getHeight returns the laid-out
        // height. It recomputes the same two values that onLayout may already have set.
        post(new Runnable() {
            @Override
            public void run() {
                //取得原始布局高度
                originalHeight = getHeight();
                int keyBoardHeight = SpUtils.getInt(context, KEYBOARD_HEIGHT, 0);
                // With no keyboard height saved yet, resizeHeight equals originalHeight, for
                // example 1800 − 0 = 1800.
                resizeHeight = originalHeight - keyBoardHeight;
            }
        });
        initWebClick();
    }

    /**
     * 初始化bar
     */
    public void initTopBar(String backDesc) {
        // In back-to-last-activity mode the label is always the generic "back" string. Otherwise
        // the caller's label is used, or the "message" string when that label is empty.
        if (ClientConfigInfo.isBackToLastAct()) {
            backDesc = getResources().getString(R.string.back);
        } else {
            if (StringUtils.isEmpty(backDesc)) {
                backDesc = getResources().getString(R.string.message);
            }
        }
        topbar.setCalculateBackDesc(false);
        // The right button starts with the person-settings icon; setChaType swaps it for group
        // chats.
        topbar.initView(backDesc, R.drawable.public_topbar_back_arrow, 0, "", "", R.drawable.tab_messages_person_settings, 0);
    }

    /**
     * 设置top的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        topbar.setTitle(title);
    }

    /**
     * 左上角的未读消息数，由外界设置
     *
     * @param count
     */
    public void setLeftUnReadMsgCount(String count) {
        topbar.getLeft_btn().setRightText(count);
    }

    public void setSendCallback(CallbackInterface inter) {
        chatputBar.setSendCallback(inter);
    }


    /**
     * 设置聊天数据, 这里是设置所有数据，注意
     *
     * @param location
     */
    public synchronized void setDatas(List<ChatMessageEntity> datas, boolean location) {
        // Replaces the whole message list. The method is synchronized on this view, the same
        // monitor used by refresh and refreshNotBottom.
        listview.setDatas(context, datas, location);
    }

    /**
     * 有新增的数据，从底部插入
     *
     * @param data
     */
    public void addData(ChatMessageEntity data, boolean toLastest) {
        if (isBottom && !toLastest) {
            listview.addDatas(data, true);
        } else if (!isBottom && toLastest) {
            listview.addDatas(data, false);
        } else {
            listview.addDatas(data, toLastest);
        }

        // addDataCall is notified after the row is in the list but before the badge or refresh
        // step.
        if (addDataCall != null) {
            addDataCall.onCallback();
        }
        if (!toLastest) {
            addData = true;
            checkFirstItemVisiable();
        } else {
            refresh();
        }
    }

    public List<ChatMessageEntity> getData() {
        return listview.getDatas();
    }


    /**
     * 刷新列表
     */
    public synchronized void refresh() {
        listview.refresh();
    }

    /**
     * 刷新列表，不滚动到底部
     */
    public synchronized void refreshNotBottom() {
        listview.refreshNotBottom();
    }

    /**
     * Location messages go through addData with toLastest=true, so the list is refreshed. The
     * entity is also recorded in LastChatMessages under its server message id.
     */
    public void sendLocationMessage(double longititue, double latitue, String address) {
        SentMessageRequest mSentMessageRequest = new SentMessageRequest(getContext());
        mSentMessageRequest.setTargetName(targetName);
        ChatMessageEntity entity = mSentMessageRequest.sendLocationMessage(userInfo, longititue, latitue, targetId, address, chatType);
        addData(entity, true);
        BusinessBroadcastUtils.LastChatMessages().put(entity.getMesSvrID(), entity);
    }

    public int getKeyboardVisibility() {
        return keyboardVisibility;
    }

    /**
     * The back button broadcasts chat_activity_finish with 200 when the keyboard is showing and 0
     * otherwise. When not in back-to-last-activity mode, it also resets
     * MainFragmentActivity.m_setCurrentItem to 0 and sends TYPE_FINISH to mCommonCallback.
     */
    @Override
    public void onClick(View view) {
        if (view == topbar.getLeft_btn()) {//返回按钮
            if (ClientConfigInfo.isBackToLastAct()) {
                BusinessBroadcastUtils.sendBroadcast(getContext(), "chat_activity_finish", keyboardVisibility == KEYBOARD_SHOW ? 200 : 0);
            } else {
                MainFragmentActivity.m_setCurrentItem = 0;
                BusinessBroadcastUtils.sendBroadcast(getContext(), "chat_activity_finish", keyboardVisibility == KEYBOARD_SHOW ? 200 : 0);
                if (mCommonCallback != null) {
                    mCommonCallback.onCallback(TYPE_FINISH);
                }
            }
            hideKeyBroad();
        } else if (view == topbar.getRight_btn()) {//聊天设置
            // The keyboard state is read before hideKeyBroad. The settings page then opens after a
            // 200 ms pause only if the keyboard was up, so the keyboard has time to close.
            int isVisible = keyboardVisibility;
            hideKeyBroad();

            //放入线程池
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isVisible == ChatView.KEYBOARD_SHOW) {
                            Thread.sleep(200);
                        }

                        Bundle bundle = new Bundle();
                        // Personal chats open ChatSettingFragment and group chats open
                        // GroupSettingFragment; any other chat type opens nothing.
                        if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE)) {
                            //个人
                            bundle.putString("userId", targetId);
                            bundle.putString("userName", targetName);
                            bundle.putInt("type", 0);
                            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat));

                            FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.chart_fragment_layout, new ChatSettingFragment(), bundle);
                        } else if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
                            //群
                            bundle.putString("groupId", targetId);
                            bundle.putInt("type", 1);

                            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat));
                            bundle.putInt(GroupSettingFragment.bound_resourceId, R.id.chart_fragment_layout);

                            //跳入Fragment
                            FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.chart_fragment_layout, new GroupSettingFragment(), bundle);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (view == lastestMsgNum) {
            // 显示最新消息
            listview.setPosition(listview.getRefreshableView().getCount());
        }
    }


    /**
     * Does nothing until the first global layout has recorded originalWindowHeight. It then closes
     * the IME using the input field's window token and restores originalHeight through
     * showBroadKeyCall.
     */
    public void hideKeyBroad() {
        if (originalWindowHeight != 0) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            EditText contentET = chatputBar.getInputBar().getContentET();
            imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
            showBroadKeyCall.onCallback("hide");
        }
    }

    /**
     * objects must hold, in order, a FuntionEnum, a List of ImageItem and an IMAGE_QUAITY. Each
     * item is prepared and queued for upload by sendTakeSomePhotoMessage, and the results are
     * added straight to the list's backing data. The refresh is then posted to the UI thread
     * through the given Activity context.
     */
    public void sendSomeImageMessage(final Object[] objects, final Context context) throws FileNotFoundException {
        final FuntionEnum type = (FuntionEnum) objects[0];
        List<ImageItem> list = (List<ImageItem>) objects[1];
        ImageOprateUtils.IMAGE_QUAITY sendquality = (ImageOprateUtils.IMAGE_QUAITY) objects[2];
        if (null != list) {
            final List<ChatMessageEntity> imageDatas = new ArrayList<ChatMessageEntity>();
            for (ImageItem item : list) {
                ChatMessageEntity messageEntity = sendTakeSomePhotoMessage(type, item.getImagePath(), item.getName(), sendquality, item.getWidth(), item.getHeight());
                imageDatas.add(messageEntity);
            }
            // The entities go straight into the list returned by getData, bypassing addDatas, so
            // the posted listview.refresh is what makes them appear.
            getData().addAll(imageDatas);
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listview.refresh();
                    for (ChatMessageEntity messageEntity : imageDatas) {
                        // Each new non-null entity is registered once in
                        // ImageChatHolder.imgChates; contains stops it from being added twice.
                        if (ImageChatHolder.imgChates != null && messageEntity != null) {
                            if (!ImageChatHolder.imgChates.contains(messageEntity)) {
                                ImageChatHolder.imgChates.add(messageEntity);
                            }
                        }
                    }
                }
            });

        }
    }


    /**
     * A blank fileName returns null. For takePicture, the photo is compressed into the thumbnail
     * folder at the chosen quality and also copied to the original folder at ORIGINAL quality. The
     * message points at thumbnailPath/fileName. The entity is returned without being added to the
     * list; its upload is queued separately. An exception is logged, and the method returns
     * whatever entity had been assigned by then.
     */
    public ChatMessageEntity sendTakeSomePhotoMessage(FuntionEnum type, String filePath, String fileName, ImageOprateUtils.IMAGE_QUAITY sendquality, int widht, int height) {
        ChatMessageEntity messageEntity = null;
        try {
            if (StringUtils.isBlank(fileName)) {
                messageEntity = null;
            } else {
                String thumbnailPath = FilePathConfigUtil.getInstance(getContext()).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_thumbnail, true);
                if (type == FuntionEnum.takePicture) {
                    ImageOprateUtils.copyImageAndCompressByAsk(filePath, thumbnailPath, fileName, sendquality, null);
                    String originalPath = FilePathConfigUtil.getInstance(getContext()).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_original, true);
                    ImageOprateUtils.copyImageAndCompressByAsk(filePath, originalPath, fileName, ImageOprateUtils.IMAGE_QUAITY.ORIGINAL, null);
                }
                SentMessageRequest mSentMessageRequest = new SentMessageRequest(getContext());
                mSentMessageRequest.setTargetName(targetName);
                //用缩略图路径生成消息
                messageEntity = mSentMessageRequest.getImageMessageEntity(userInfo, this.chatType,
                        thumbnailPath + "/" + fileName, fileName, targetId, widht, height, false);
                //发送图片
                if (messageEntity != null) {
                    final SimpleAsyncTask task = new SimpleAsyncTask(mAsyncTaskCallBack, messageEntity);
                    // SERIAL_EXECUTOR runs these tasks one at a time, so a batch of images uploads
                    // in the order it was chosen.
                    task.executeOnExecutor(SimpleAsyncTask.SERIAL_EXECUTOR, new Void[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageEntity;
    };

    /****
     * 发送图片或拍照
     *
     * @param filePath 自带的原图路径
     * @param fileName 文件名称
     */
    public ChatMessageEntity sendTakeOnePhotoMessage(FuntionEnum type, String filePath, String fileName, ImageOprateUtils.IMAGE_QUAITY sendquality, int widht, int height) {
        ChatMessageEntity messageEntity = null;
        try {
            if (StringUtils.isBlank(fileName)) {
                messageEntity = null;
            } else {
                String thumbnailPath = FilePathConfigUtil.getInstance(getContext()).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_thumbnail, true);
                if (type == FuntionEnum.takePicture) {
                    ImageOprateUtils.copyImageAndCompressByAsk(filePath, thumbnailPath, fileName, sendquality, null);
                    String originalPath = FilePathConfigUtil.getInstance(getContext()).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_original, true);
                    ImageOprateUtils.copyImageAndCompressByAsk(filePath, originalPath, fileName, ImageOprateUtils.IMAGE_QUAITY.ORIGINAL, null);
                }

                SentMessageRequest mSentMessageRequest = new SentMessageRequest(getContext());
                mSentMessageRequest.setTargetName(targetName);
                //用缩略图路径生成消息
                messageEntity = mSentMessageRequest.getImageMessageEntity(userInfo, this.chatType,
                        thumbnailPath + "/" + fileName, fileName, targetId, widht, height, false);
                //发送图片


                if (messageEntity != null) {
                    listview.addDatas(messageEntity, true);
                    SendChatImageUtil.getInstance(MyApplication.myApplication).sendImageChatMessage(messageEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageEntity;
    }

    /**
     * 发送选中的文件
     *
     * @param list
     */
    public void sendFileMessage(List<OfflineDbTrasmission> list) {
        if (null != list) {
            for (OfflineDbTrasmission data : list) {
                // The path is rebuilt on every pass because a successful copy appends "/name" to
                // desPath further down.
                String desPath = FilePathConfigUtil.getInstance(context).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.FILE_RECV, true);
                String src = data.getFilepath();
                String name = data.getFileName();
                //将收到的文件拷贝到我们自定义的文件夹中
                if (FileUtil.copyFileToFile(src, desPath, name, null)) {
                    desPath += "/" + name;
                    SentMessageRequest mSentMessageRequest = new SentMessageRequest(getContext());
                    mSentMessageRequest.setTargetName(targetName);
                    ChatMessageEntity entity = mSentMessageRequest.getFileMessageEntity(userInfo, chatType, desPath, name, targetId, false);
                    listview.addDatas(entity, true);
                }
            }

        }
    }

    public void compelete() {
        // Delegates to the list's setCompleteMsg; nothing else here depends on it.
        listview.setCompleteMsg();

    }

    /**
     * Transcript mode is disabled so older messages loaded by the pull-down do not make the list
     * jump to the bottom. The external listener is then given the same refresh view.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        chatputBar.hideAll();
        refreshView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        if (onRefreshListener != null) {
            onRefreshListener.onPullDownToRefresh(refreshView);
        }
    }

    /**
     * Pull-up only closes the input panels and is not forwarded.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        chatputBar.hideAll();
    }

    /**
     * objects[0] is the entity to delete. The database row is deleted first. With a single message
     * in the list, the last argument is null. Otherwise it is the list's last entry, for example
     * datas.get(4) in a list of 5, or null when that entry is a SYSTEM message. The row leaves the
     * list, and its local file is deleted, only when the database call succeeds.
     */
    private CallbackInterface deleteCallback = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {
            ChatMessageEntity entity = (ChatMessageEntity) objects[0];

            //先删除数据库记录
            boolean isDeletDbSucess;
            List<ChatMessageEntity> datas = listview.getDatas();
            if (datas.size() == 1) {
                isDeletDbSucess = ChatUtil.deleteOneChatData(getContext(), targetId, entity.getMesSvrID(), userInfo.getUserId(), null);
            } else {
                // This is the last element of the whole list, not the element after the one being
                // deleted.
                ChatMessageEntity nextEntity = datas.get(datas.size() - 1);
                if (nextEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.SYSTEM) {
                    nextEntity = null;
                }
                isDeletDbSucess = ChatUtil.deleteOneChatData(getContext(), targetId, entity.getMesSvrID(), userInfo.getUserId(), nextEntity);
            }
            if (isDeletDbSucess) {
                listview.removeData(entity);
                if (!StringUtils.isBlank(entity.getFilePath())) {
                    File file = new File(entity.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                ToastUtils.show(context, getResources().getString(R.string.delete_error));
            }
        }
    };
    /**
     * Instance field written by the recall worker and read in its UI runnable. It is separate from
     * the local variable of the same name in deleteCallback.
     */
    boolean isDeletDbSucess = false;


    /**
     * 撤回
     */
    private CallbackInterface removemessageCallback = new CallbackInterface() {

        @Override
        public void onCallback(final Object... objects) {
            hideKeyBroad();
            ThreadPoolUtils.execute(new Runnable() {


                @Override
                public void run() {

                    ChatMessageEntity entity = (ChatMessageEntity) objects[0];

                    // A recall is attempted only for a non-null entity while the network is
                    // connected and the user ticket is non-empty. It also needs a server message
                    // id and status MESSAGE_SENDED; every other case ends as a failure toast.
                    if (entity != null && NetWorkUtils.getInstance(getContext()).isConnected() && BusinessBroadcastUtils.USER_VALUE_TICKET != null && !BusinessBroadcastUtils.USER_VALUE_TICKET.equals("")) {
                        if (entity.getMesSvrID() != null && entity.getStatus() == ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED) {
                            // Blocks this pool thread, with no timeout, on the monitor of the
                            // interned "" literal, until another thread calls notify on that same
                            // literal object. The request is sent while the monitor is held, so a
                            // quick reply cannot notify before the wait. The loading dialog is
                            // shown first so the user sees progress during the wait. Only after
                            // waking is RemoveMessageAction.isRemoveback read as the result.
                            synchronized ("") {
                                SocketMessageUtil.sendDeleteChatMessage(entity.getMesSvrID(), true, entity);
                                LoadingDialogHelper.showDialogForLoading(getContext(), "正在撤回消息", false);
                                try {
                                    "".wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // On success the entity becomes a DELETE_CHAT_MESSAGE_BACK notice with
                            // the "you recalled a message" text and is stored over the old row.
                            // Only when that update succeeds is the row removed from the list and
                            // its local file deleted.
                            if (RemoveMessageAction.isRemoveback) {
                                entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK);
                                entity.setMessageContent("您撤回了一条消息");
                                isDeletDbSucess = ChatUtil.changeOneChatDataToRemoveBackMessage(getContext(), targetId, entity.getMesSvrID(), entity);
                                if (isDeletDbSucess) {
                                    listview.removeData(entity);
                                    if (!StringUtils.isBlank(entity.getFilePath())) {
                                        File file = new File(entity.getFilePath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            } else {
                                isDeletDbSucess = false;
                            }

                        } else {
                            isDeletDbSucess = false;
                        }
                    } else {
                        isDeletDbSucess = false;
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingDialogHelper.delayhideDialogForLoading(getContext(), 500);
                            if (isDeletDbSucess) {
                                ToastUtils.show(context, "撤回成功！");
                            } else {
                                ToastUtils.show(context, "撤回失败！");
                            }
                        }
                    });

                }
            });

        }
    };
    /**
     * ContactsSelectFragment.mIsTranslate is set before anything else. Received messages are
     * forwarded directly. Sent messages are refused with a toast when their file failed to upload,
     * is still uploading or failed to download. Other source types do nothing. A successful
     * forward opens the contact selector through goToForwardFragment.
     */
    private CallbackInterface forwardCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            ContactsSelectFragment.mIsTranslate = true;
            final ChatBaseHolder holder = (ChatBaseHolder) objects[0];
            final ChatMessageEntity messageEntity = holder.getMessageEntity();
            MessageBaseEntity.MESSAGE_SOURCE_TYPE sourceType = messageEntity.getmSourceType();
            if (sourceType.equals(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER)) {//收到的类型
                ForwardUtils.handleForward(context, chatType, messageEntity, userInfo, new ForwardHandleResult() {

                    @Override
                    public void success(ChatMessageEntity entity) {
                        if (MessageBaseEntity.MESSAGE_TYPE.PICTRUE.equals(entity.getMessageType())) {
                            // Picture entities are assumed to be shown by an ImageChatHolder. If
                            // its bitmap has been released, it is refilled before the selector
                            // covers it.
                            ImageChatHolder imgHolder = (ImageChatHolder) holder;
                            if (imgHolder.isPhotoDestroy()) {
                                imgHolder.fillItemImg();
                            }
                        }
                        goToForwardFragment(entity);
                    }

                    @Override
                    public void fail(String failReason) {
                        ToastUtils.showShort(context, failReason);
                    }
                });
            } else if (sourceType.equals(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND)) {
                // Any exception while checking or forwarding a sent message is logged and reported
                // as a cancelled forward.
                try {
                    if (messageEntity.getFileStatus() == ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED) {
                        ToastUtils.showShort(context, "消息没有发送成功，不能转发！");
                    } else if (messageEntity.getFileStatus() == ChatMessageEntity.File_Status.FILE_UPLOADING) {
                        ToastUtils.showShort(context, "消息发送中，不能转发！");
                    } else if (messageEntity.getFileStatus() == ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED) {
                        ToastUtils.showShort(context, "该消息下载失败，不能转发！");
                    } else {
                        ForwardUtils.handleForward(context, chatType, messageEntity, userInfo, new ForwardHandleResult() {

                            @Override
                            public void success(ChatMessageEntity entity) {
                                if (MessageBaseEntity.MESSAGE_TYPE.PICTRUE.equals(entity.getMessageType())) {
                                    ImageChatHolder imgHolder = (ImageChatHolder) holder;
                                    if (imgHolder.isPhotoDestroy()) {
                                        imgHolder.fillItemImg();
                                    }

                                }
                                goToForwardFragment(entity);
                            }

                            @Override
                            public void fail(String failReason) {
                                ToastUtils.showShort(context, failReason);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(context, "转发过程发生错误，转发取消！");
                }

            }
        }
    };
    /**
     * Named as a dialog, but showOperateDialog copies the image straight to external storage
     * without asking.
     */
    private CallbackInterface saveImageCallback = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {
            ChatMessageEntity messageEntity = (ChatMessageEntity) objects[0];
            showOperateDialog(messageEntity.getFilePath());
        }
    };
    /**
     * Only onTextChanged does work. In a group chat, non-blank text ending in "@" (for example "hi
     * @") closes the keyboard and opens the member picker, except on the first change after
     * construction. Once chatType is set, each change is saved as the shared draft.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            if (chatType != null) {
                //是群组chat
                if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
                    if (!StringUtils.isBlank(s) && content.endsWith("@") && !isFirstinit()) {
                        hideKeyBroad();
                        showGroupMember();
                    }
                    setFirstinit(false);
                }
                //保存草稿
                caogaocontent = content;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * edittext is the input bar's content field, saved in initView for getEdittext and as the
     * onKey source. mRootBottom is the root view's bottom from the first global layout.
     * originalWindowHeight is the first visible-frame height, taken to be the height with the
     * keyboard hidden.
     */
    EditText edittext = null;
    private int mRootBottom = 0;
    private int originalWindowHeight = 0;
    private int keyboardVisibility = 0;

    /**
     * Sent to mCommonCallback when the back button is pressed outside back-to-last-activity mode.
     */
    public static final String TYPE_FINISH = "type_finish";
    CallbackInterface mCommonCallback;


    public void setCommonCallback(CallbackInterface mCommonCallback) {
        this.mCommonCallback = mCommonCallback;
    }


    /**
     * Among these values, only takePicture changes behaviour in the image send methods; the others
     * are passed along unchanged.
     */
    public static enum FuntionEnum {
        txt,
        file,
        photo,
        video,
        takePicture;
    }

    public void setLastMessageLocat(int location) {
        listview.setLastMessageLocation(location);
    }

    /***有新消息进来,处于中间位置，有多少条未读消息*
     * @param count 未读消息条数
     */
    public void showMoreUnderView(int count) {
        Message msg = handler.obtainMessage();
        msg.arg1 = count;
        msg.what = SHOW_MORE_UNDER_VIEW;
        String underNumString = "还有" + count + "条未读消息";
        underNumView.setText(underNumString);
        promptHeadImg.setVisibility(View.GONE);
        handler.sendMessageDelayed(msg, 100);
    }

    /***有人@我时显示提示*
     * @param position 消息位置
     */
    public void showPrompt(int position, String userId, String promptName) {
        Message msg = handler.obtainMessage();
        msg.arg1 = position;
        msg.what = SHOW_MORE_UNDER_VIEW;
        promptHeadImg.setVisibility(View.VISIBLE);
        UserHeadImageUtils.loadUserHead(context, userId, ConfigUtil.getUserIdImgUrl(true, userId), promptName, promptHeadImg);
        String underNumString = "@我";
        underNumView.setText(underNumString);
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * 显示有多少条未读消息
     */
    private void displayUnderView() {
        int left = moreUnderMsgView.getLeft();
        int top = moreUnderMsgView.getTop();
        int[] screent = DisPlayUtil.getScreenDispaly(getContext());
        Animation translateAnimation = new TranslateAnimation(screent[0], left, top, top);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(0);//动画重复次数
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                moreUnderMsgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 1000 × 5 = 5000 ms, so the banner stays on screen for five seconds after sliding
                // in.
                handler.sendEmptyMessageDelayed(HIDE_MORE_UNDER_VIEW, 1000 * 5);
            }
        });
        moreUnderMsgView.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    /**
     * Any running animation is cleared, then the banner slides right by its own width over 800 ms
     * and is set to GONE at the end.
     */
    private void hideUnderView() {
        int width = moreUnderMsgView.getWidth();
        moreUnderMsgView.clearAnimation();
        Animation translateAnimation = new TranslateAnimation(0, width, 0, 0);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(0);//动画重复次数
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreUnderMsgView.setVisibility(View.GONE);
            }
        });
        moreUnderMsgView.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    public void setUnderMsgViewListener(OnClickListener listener) {
        moreUnderMsgView.setOnClickListener(listener);
    }

    public void setBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }

    /**
     * Despite its name, this only shows the latest-message badge.
     */
    private void checkFirstItemVisiable() {
        lastestMsgNum.setVisibility(View.VISIBLE);
    }

    public void setLastmsgNumVisiable(boolean isvisiable) {
        if (isvisiable) {
            lastestMsgNum.setVisibility(View.VISIBLE);
        } else {
            lastestMsgNum.setVisibility(View.GONE);
        }
    }

    public EditText getEdittext() {
        return edittext;
    }

    /**
     * The keyboard is hidden first. keyboardVisibility changes only in keyboardListener, so the
     * value read on the pool thread reflects the last global layout. A 300 ms pause is added when
     * it still reads SHOW, before the contact selector opens with the entity to forward.
     */
    private void goToForwardFragment(final ChatMessageEntity entity) {
        hideKeyBroad();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyboardVisibility == ChatView.KEYBOARD_SHOW) {
                        Thread.sleep(300);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "转发");
                    bundle.putInt("resource", R.id.chart_fragment_layout);
                    bundle.putSerializable("messageEntity", entity);
                    bundle.putString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue(), MessageEnum.ChoiceMemberType.SEND_TYPE.getStringValue());

                    bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat));

                    FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.chart_fragment_layout, new ContactsSelectFragment(), bundle);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the group by targetId and toasts when it is missing. Otherwise it passes the member
     * string from GroupSettingUtil, the managers string, the group id and the group itself to the
     * member picker, after hiding the keyboard.
     */
    private void showGroupMember() {
        ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(targetId);
        if (mChatGroup == null) {
            ToastUtils.showShort(context, "获取群组信息失败");
        } else {
            String managers = mChatGroup.getManagers();
            String allMembers = mChatGroup.getMembers();
            String membersDetachManager = GroupSettingUtil.getMembersStringData(allMembers, managers);
            Bundle bundle = new Bundle();
            bundle.putString("members", membersDetachManager);
            bundle.putString("groupManagerMembers", managers);
            bundle.putString("groupId", targetId);
            bundle.putSerializable("group", mChatGroup);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat));
            hideKeyBroad();
            ChatSelectGroupMemberFragement<Object> showFragment = new ChatSelectGroupMemberFragement<Object>();

            FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.chart_fragment_layout, showFragment, bundle);
        }
    }

    /****
     * @功能描述 点击@名字接口
     */
    public void addName(String name) {

        chatputBar.getInputBar().getContentET().append(name);
        chatputBar.getInputBar().requestFocus();

    }

    /****
     * @功能描述 关于web的拦截事件
     */
    private void initWebClick() {
        TextChatHolder.setWebClickCallback(new CallbackInterface() {

            @Override
            public void onCallback(Object... objects) {
                Object object = objects[0];
                if (object instanceof String) {
                    String type = (String) object;
                    //自己跳转网页
                    if ("openlink".equals(type)) {
                        // "openlink" carries the URL in objects[1]. The keyboard is hidden and the
                        // web page opens 250 ms later with its top bar shown.
                        final String url = (String) objects[1];
                        hideKeyBroad();
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                bundle.putBoolean("isShownTopBar", true);
                                ActivityHelper.toAct((Activity) getContext(), WebViewJSBridgeActivity.class, bundle);
                            }
                        }, 250);
                    } else {
                        // Any other string is itself the URL and opens at once with "chat" as the
                        // back label.
                        String url = objects[0].toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat));

                        ActivityHelper.toAct((Activity) getContext(), WebViewJSBridgeActivity.class, bundle);
                    }

                }
                //处理重发

                else if (object instanceof ChatMessageEntity) {
                    ChatMessageEntity failentity = (ChatMessageEntity) object;
                    // A failed message passed back by the holder is sent again through a new
                    // SentMessageRequest built from that entity.
                    new SentMessageRequest(getContext(), failentity).sendChatMessage();
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v instanceof EmojiconEditText) {
                EmojiconEditText text = (EmojiconEditText) v;
                String data = text.getText().toString();
                //判断聊天@群成员的界面
                if (chatType.equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
                    if (!StringUtils.isBlank(data) && data.endsWith(" ") && data.contains("@")) {
                        int start = data.indexOf("@");
                        String content = data.substring(0, start);
                        text.setText(content);
                        text.setSelection(content.length());
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isAddData() {
        return addData;
    }

    public void setAddData(boolean addData) {
        this.addData = addData;
    }

    /***
     * 显示软键盘
     */
    public void showKeyBroad() {
        chatputBar.showKeyBroad();
    }

    public boolean getBottomView() {
        return chatputBar.bottomoView();
    }

    public void hideBottomView() {
        chatputBar.hideBottom();
    }

    /*************************************
     * 描述:改变组件的高度
     *
     * @param view   要改变高度的组件
     * @param height 要重置的高度数值
     */
    private void changeViewGroupHeight(View view, int height) {
        if (SpUtils.getInt(context, KEYBOARD_HEIGHT, 0) != 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * A down or move on the list disables transcript mode, closes the keyboard (unless a mention
     * was just inserted) and closes the collection panel. Up (action 1) clears atingLock.
     * Returning false lets the list scroll normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            listview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            if (keyboardVisibility == ChatView.KEYBOARD_SHOW && !atingLock) {
                hideKeyBroad();
            }
            chatputBar.hideCollectionView();
        }
        if (1 == event.getAction()) {
            atingLock = false;
        }
        return false;
    }

    /**
     * 全局布局回调：记录软键盘高度并调整布局高度
     */
    @Override
    public void onGlobalLayout() {

        if (mRootBottom == 0) {
            mRootBottom = getRootView().getBottom();
        }
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        keyboardListener(r);
        //获取当前聊天的底部
        int mChatBottom = r.bottom;


        if (mChatBottom < mRootBottom) {// 软键盘出现
            final int keyBoardHeight = mRootBottom - mChatBottom;
            int spKeyBoardHeight = SpUtils.getInt(context, KEYBOARD_HEIGHT, 0);
            if (keyBoardHeight != spKeyBoardHeight) {
                SpUtils.putInt(context, KEYBOARD_HEIGHT, keyBoardHeight);
                resizeHeight = originalHeight - keyBoardHeight;
                changeViewGroupHeight(this, resizeHeight);
                chatputBar.resizeCollectionView(new ResizeCollectionView() {
                    @Override
                    public void resizeView(View view) {
                        changeViewGroupHeight(view, keyBoardHeight);
                    }
                });
            }
        }
    }

    /**
     * 显示保存操作框
     *
     * @param filePath
     */
    private void showOperateDialog(final String filePath) {
        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            ToastUtils.show(getContext(), getResources().getString(R.string.save_faile_photo_not_exit));
        } else {
            File mediaStorageDir = Environment.getExternalStorageDirectory();
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                ToastUtils.show(getContext(), getResources().getString(R.string.failed_to_access_sd_card));
            } else {
                String Images_name = File.separator + "miracle_Images";
                String Images_path = mediaStorageDir.getPath() + File.separator + Images_name;
                File ImagesFile = new File(Images_path);
                if (!ImagesFile.exists()) {
                    ImagesFile.mkdirs();
                }
                // The random UUID name means repeated saves of the same image never overwrite each
                // other.
                String copyPath = mediaStorageDir.getPath() + File.separator + Images_name + File.separator + UUID.randomUUID() + ".jpg";
                final File copyFile = new File(copyPath);
                FileUtil.copyFileToFile(srcFile, copyFile, new FileOperatiorUtils.IFileCopyCallback() {
                    @Override
                    public void success() {
                        ToastUtils.show(getContext(), getResources().getString(R.string.save_success));
                        // The media-scanner broadcast asks the system to index the new file so
                        // gallery apps can see it.
                        Uri fileUri = Uri.fromFile(copyFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(fileUri);
                        getContext().sendBroadcast(mediaScanIntent);
                    }

                    @Override
                    public void failed(Exception e) {
                        ToastUtils.show(getContext(), getResources().getString(R.string.save_faile));
                    }

                    @Override
                    public void startCopy() {
                    }
                });
            }
        }
    }

    /**
     * The first layout that reports a change records this view's full height and derives
     * resizeHeight from the saved keyboard height, the same values the runnable posted in initView
     * computes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (originalHeight == 0 && changed) {
            originalHeight = bottom - top;
            int keyBoardHeight = SpUtils.getInt(context, KEYBOARD_HEIGHT, 0);
            resizeHeight = originalHeight - keyBoardHeight;
        }
    }

    /**
     * The first call stores the frame height as the no-keyboard baseline. A smaller later height
     * marks the keyboard shown. An equal height marks it hidden and restores originalHeight if the
     * view is still shrunk. A larger height changes nothing; for example, baseline 1800 then 1080
     * means shown.
     */
    private void keyboardListener(Rect r) {
        int nowWindowHeight = r.height();
        if (originalWindowHeight == 0) {
            originalWindowHeight = nowWindowHeight;
        } else {
            if (nowWindowHeight < originalWindowHeight && keyboardVisibility != KEYBOARD_SHOW) {
                keyboardVisibility = KEYBOARD_SHOW;
            }
            if (nowWindowHeight == originalWindowHeight && keyboardVisibility != KEYBOARD_HIDE) {
                if (getHeight() != originalHeight) {
                    changeViewGroupHeight(this, originalHeight);
                }
                keyboardVisibility = KEYBOARD_HIDE;
            }
        }
    }

    public int getKeyboardVisiable() {
        return keyboardVisibility;
    }

    /**
     * 根据listview和输入栏的布局变化调整listview的位置
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        //listview和chatInputBar
        if (view == listview && (right != oldRight && bottom != oldBottom)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(listview.getWidth(), listview.getHeight());
            listview.setLayoutParams(params);
        }

        //下面主要是listview和chatbar的高度跟随变化。

        else if (view == chatputBar) {
            synHeight(top, oldTop);
        } else if (view == listview && chatputBar != null) {
            int[] chatputBarLo = new int[2];
            chatputBar.getLocationOnScreen(chatputBarLo);
            int[] lvLo = new int[2];
            listview.getLocationOnScreen(lvLo);
            int lvLoBottom = lvLo[1] + listview.getHeight();

            if (lvLoBottom > chatputBarLo[1]) {
                ListView realLV = listview.getRefreshableView();
                View firstItem = realLV.getChildAt(0);
                View lastItem = realLV.getChildAt(realLV.getChildCount() - 1);
                if (firstItem != null && lastItem != null) {
                    int[] firstItemLo = new int[2];
                    firstItem.getLocationOnScreen(firstItemLo);
                    int[] lastItemLo = new int[2];
                    lastItem.getLocationOnScreen(lastItemLo);
                    int lastItemBottom = lastItemLo[1]
                            + lastItem.getHeight();

                    // For example, with the bar top at 1500 and the last item bottom at 1600,
                    // visible items spanning 800 px in a 1400 px list move the list up by 100.
                    // Content taller than the list instead moves it by the list bottom's overlap.
                    if (lastItemBottom > chatputBarLo[1]) {
                        if (lastItemBottom - firstItemLo[1] < realLV.getHeight()) {
                            moveBy(0, chatputBarLo[1] - lastItemBottom);
                        } else {
                            moveBy(0, chatputBarLo[1] - lvLoBottom);
                        }
                    }
                }
            }
        }
    }

    /**
     * The input bar's top from its first layout; synHeight resets the list to margin 0 whenever
     * the bar returns to this position.
     */
    private int originalChatputBarTop = 0;

    /**
     * 同步chatputBar和listview的顶部或底部距离
     *
     * @param top
     * @param oldTop
     */
    private void synHeight(int top, int oldTop) {
        if (oldTop == 0) {
            originalChatputBarTop = top;
        } else {
            if (listview != null) {
                ListView realLV = listview.getRefreshableView();
                if (realLV != null) {
                    // Dispatching ACTION_CANCEL ends the list's current gesture, so a drag does
                    // not continue against a list that is about to move.
                    MotionEvent event = MotionEvent.obtain(SystemClock
                                    .uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    realLV.dispatchTouchEvent(event);
                    event.recycle();

                    if (top == originalChatputBarTop) {
                        moveTo(0, 0);
                    } else {
                        int realLVCount = realLV.getChildCount();
                        if (realLVCount != 0) {
                            View firstItem;
                            View lastItem;
                            if (realLVCount == 1) {
                                firstItem = realLV.getChildAt(0);
                                lastItem = firstItem;
                            } else {
                                firstItem = realLV.getChildAt(0);
                                lastItem = realLV.getChildAt(realLVCount - 1);
                            }
                            int[] firstItemLo = new int[2];
                            firstItem.getLocationOnScreen(firstItemLo);
                            int[] lastItemLo;
                            if (firstItem == lastItem) {
                                lastItemLo = firstItemLo;
                            } else {
                                lastItemLo = new int[2];
                                lastItem.getLocationOnScreen(lastItemLo);
                            }
                            int lastItemBottom = lastItemLo[1]
                                    + lastItem.getHeight();
                            int[] chatpurBarLo = new int[2];
                            chatputBar.getLocationOnScreen(chatpurBarLo);
                            int[] realLVLo = new int[2];
                            realLV.getLocationOnScreen(realLVLo);
                            int realLVBottom = realLVLo[1]
                                    + realLV.getHeight();

                            // There are three cases. The last item reaching the list bottom lifts
                            // the list by its overlap with the bar. The last item ending between
                            // the bar top and the list bottom either follows the bar's move (when
                            // the content overflows and the list is not at its last item) or
                            // aligns the item to the bar. The last item already above the bar is
                            // handled below.
                            if (lastItemBottom >= realLVBottom) {
                                moveBy(0, chatpurBarLo[1] - realLVBottom);
                            } else if (lastItemBottom < realLVBottom
                                    && lastItemBottom > chatpurBarLo[1]) {
                                if (lastItemBottom - firstItemLo[1] >= realLV
                                        .getHeight()
                                        && realLV.getLastVisiblePosition() != realLV
                                        .getCount() - 1) {
                                    if (oldTop != top) {
                                        moveBy(0, top - oldTop);
                                    }
                                } else {
                                    moveBy(0, chatpurBarLo[1] - lastItemBottom);
                                }
                            } else if (lastItemBottom <= chatpurBarLo[1]) {
                                int changeSize = top - oldTop;
                                int[] topbarLo = new int[2];
                                topbar.getLocationOnScreen(topbarLo);
                                int topbarBottom = topbarLo[1]
                                        + topbar.getHeight();

                                // If the first item would still sit below the top bar after the
                                // shift, the list simply returns to its origin.
                                if (firstItemLo[1] + changeSize > topbarBottom) {
                                    moveTo(0, 0);
                                } else {
                                    // The list moves with the bar only when the bar moved down and
                                    // the gap above it is at most one pixel more than the move.
                                    // For example, a 50 px drop with a 40 px gap moves the list 50
                                    // px.
                                    if (changeSize > 0 && chatpurBarLo[1] - lastItemBottom <= changeSize + 1) {
                                        moveBy(0, top - oldTop);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted so it runs after the current layout pass. The offsets are added to the list's current
     * left and top and stored as margins, so each call is relative to where the list sits when the
     * runnable runs.
     */
    private void moveBy(int x, int y) {
        final int xx = x;
        final int yy = y;
        post(new Runnable() {

            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listview
                        .getLayoutParams();
                params.topMargin = listview.getTop() + yy;
                params.leftMargin = listview.getLeft() + xx;
                listview.setLayoutParams(params);
            }
        });
    }

    /**
     * Sets absolute margins; moveTo(0, 0) puts the list back at the frame's origin.
     */
    private void moveTo(int x, int y) {
        final int xx = x;
        final int yy = y;
        post(new Runnable() {

            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listview
                        .getLayoutParams();
                params.topMargin = yy;
                params.leftMargin = xx;
                listview.setLayoutParams(params);
            }
        });
    }
}
