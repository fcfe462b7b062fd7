/*
 * Builds and binds the list row for one chat message. A static factory picks a subclass by message
 * type, inflates a sender or receiver layout, wires the shared child views and adds the subclass's
 * own body view. fillContent then rebinds the holder to a message and refreshes the avatar, name,
 * send status and body. For file messages, an existence check keyed by MD5 decides whether to
 * upload. Upload and download callbacks look up the holder currently registered for the message's
 * server id in a shared static map, so a row rebuilt for the same message still receives progress.
 * Outcomes leave through static and per-instance callbacks that the host sets.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileAddBean;
import com.android.miracle.app.bean.FileLoadBean;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.CallbackReturnInterface;
import com.android.miracle.app.interfaces.HolderFillImgCallBack;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.BeanResolveUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.TaskManager;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.imageview.CircleImageView;
import com.app.coreutillib.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ChatBaseHolder implements View.OnClickListener {
    protected static CallbackInterface callbackInterface;
    /**
     * Shared by every holder. It receives the entity after each upload outcome and at the end of
     * writeToDB, so it can store the new status. When null, that storing step is skipped.
     */
    protected static CallbackInterface dbCallbackInterface;
    protected static CallbackInterface clickBackInterface;
    /**
     * Shared by every holder. writeToDB calls it with the GETJSON key and expects back the JSON
     * part of a picture or video message's content as a String.
     */
    protected static CallbackReturnInterface getFromEntityCallback;
    /**
     * Maps a message server id to the holder last registered for that message's upload or
     * download. It is static, so all holders share it, and every access locks on the map itself.
     * put overwrites, so the newest holder for a message wins.
     */
    protected static final Map<String, ChatBaseHolder> httpTask = new HashMap<String, ChatBaseHolder>();
    /**
     * Turns a user id into a head image URL in fillUserPic. When null, the URL stays empty and an
     * error is logged.
     */
    public static HolderFillImgCallBack fillImgCallback;
    /**
     * Called with the entity at the start of downloadFile, before the entity's URL is read, so it
     * can update that URL first.
     */
    public static CallbackInterface refreshUrlCallback;
    /**
     * Key passed to getFromEntityCallback to ask for the JSON part of a message's content.
     */
    public static final String GETJSON = "getjson";
    /**
     * Called from uploadSuccess only when isfailedOnClick is true. It is static, so one setting
     * applies to all holders.
     */
    protected static CallbackInterface ResendCallback;
    protected ViewGroup contentParentView;
    private RelativeLayout timeStampView;
    /**
     * Starts as an empty map. setEffectionCollection only ever replaces it with a non-empty map.
     */
    public static Map<String, Integer> effectionCollection = new HashMap<String, Integer>();
    private CallbackInterface headImgClick;
    /**
     * Stays null until initContent builds it.
     */
    private JSONObject content;
    protected ChatMessageEntity messageEntity;
    protected CircleImageView senderPic;
    protected RelativeLayout messageContentView;
    private TextView time;
    protected ProgressBar progressBar;
    protected View parentView;
    protected Context context;
    protected TextView nameView;
    protected ImageView errorImg;
    /**
     * Read by uploadSuccess. When true, a finished upload is handled as a resend: ResendCallback
     * is invoked and the message time is reset.
     */
    protected boolean isfailedOnClick;
    protected View unreadMark;
    protected TextView voiceTime;
    protected CheckBox checkBox;
    protected View lastestDivider;
    protected TextView lastestTxt;
    protected View rootView;
    protected int position;
    protected ChatBaseDialog dialogReq;
    protected int backgroundId;
    /**
     * Used by addCallback when the server already has the file, and by removeTaskFromwaitNetQueue.
     * startUploadFileAdd takes its own task argument instead of reading this field.
     */
    protected TaskBean chatTask;
    /** The download that downloadFile started for this holder, so a tap can pause or resume it. */
    protected HttpHandler<File> httpHandler;
    private CallbackInterface forwardCallback;
    private CallbackInterface deleteCallback;
    private CallbackInterface removemessageCallback;
    private CallbackInterface saveImageCallback;
    /**
     * The holder's own source type. It is set only through setSourceType and is not derived from
     * the message entity.
     */
    private MessageBaseEntity.MESSAGE_SOURCE_TYPE sourceType;
    /**
     * Built on the first tap of the error icon and reused for every later tap.
     */
    private ChatBaseDialog resendAskDialog;

    /**
     * Static, so the resend callback set here applies to every holder, including ones already
     * built.
     */
    public static void setResendCallback(CallbackInterface resendCallback) {
        ResendCallback = resendCallback;
    }

    public static void setRefreshUrlCallback(CallbackInterface callback) {
        refreshUrlCallback = callback;
    }

    public static void setGetFromEntityCallback(CallbackReturnInterface callback) {
        getFromEntityCallback = callback;
    }

    public void setForwardCallback(CallbackInterface forwardCallback) {
        this.forwardCallback = forwardCallback;
    }

    public void setDeleteCallback(CallbackInterface deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public void setRemovemessageCallback(CallbackInterface setRemovemessageCallback) {
        removemessageCallback = setRemovemessageCallback;
    }

    public void setsaveImageCallback(CallbackInterface saveImageCallback) {
        this.saveImageCallback = saveImageCallback;
    }

    public void setHeadImgClick(CallbackInterface headImgClick) {
        this.headImgClick = headImgClick;
    }

    public static void setClickBackInterface(CallbackInterface clickBackInterface) {
        ChatBaseHolder.clickBackInterface = clickBackInterface;
    }

    /**
     * Returns null until initContent has run at least once.
     */
    public JSONObject getContent() {
        return content;
    }

    /**
     * Returns the holder's sourceType field, not the entity's getmSourceType.
     */
    public MessageBaseEntity.MESSAGE_SOURCE_TYPE getmSource_TYPE() {
        return getSourceType();
    }

    public static void setDbCallbackInterface(CallbackInterface dbCallbackInterface) {
        ChatBaseHolder.dbCallbackInterface = dbCallbackInterface;
    }

    public RelativeLayout getTimeStampView() {
        return timeStampView;
    }

    public TextView getTime() {
        return time;
    }

    /**
     * A null or empty map is ignored, so the previous collection stays in place.
     */
    public static void setEffectionCollection(Map<String, Integer> effectionCollection) {
        if (effectionCollection != null && !effectionCollection.isEmpty()) {
            ChatBaseHolder.effectionCollection = effectionCollection;
        }

    }

    public static void setCallbackInterface(CallbackInterface callbackInterface) {
        ChatBaseHolder.callbackInterface = callbackInterface;
    }

    public static Map<String, Integer> getEffectionCollection() {
        return effectionCollection;
    }

    /**
     * Only stores the context and message. Views are built later by getTypeInstance through
     * standardRootView. That method is private, so a holder made any other way has no rootView.
     */
    protected ChatBaseHolder(Context context, ChatMessageEntity entity) {
        this.context = context;
        this.messageEntity = entity;

    }

    /**
     * Chooses the holder subclass from the message type and then builds its views.
     * DELETE_CHAT_MESSAGE_BACK and SYSTEM both produce a SystemChatHolder. Any other unlisted type
     * is rewritten on the entity itself into a TEXT message carrying a not-supported notice, so
     * callers see that change on the entity.
     */
    public static ChatBaseHolder getTypeInstance(Context context, ChatMessageEntity messageEntity) {
        ChatBaseHolder holder;
        switch (messageEntity.getMessageType()) {
            case TEXT:
                holder = new TextChatHolder(context, messageEntity);
                break;
            case PICTRUE:
                holder = new ImageChatHolder(context, messageEntity);
                break;
            case VOICE:
                holder = new VoiceChatHolder(context, messageEntity);
                break;
            case VIDEO:
                holder = new VideoChatHolder(context, messageEntity);
                break;
            case FILE:
                holder = new FileChatHolder(context, messageEntity);
                break;
            case LOCATIONMAP:
                holder = new LocationMapChatHolder(context, messageEntity);
                break;
            case MsgMediaTypeScreenShock:
                holder = new MsgMediaTypeScreenShockChatHolder(context, messageEntity);
                break;
            case DELETE_CHAT_MESSAGE_BACK:
                holder = new SystemChatHolder(context, messageEntity);
                break;
            case SYSTEM:
                holder = new SystemChatHolder(context, messageEntity);
                break;
            case CARD:
                holder = new CardChatHolder(context, messageEntity);
                break;
            default:
                messageEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
                holder = new TextChatHolder(context, messageEntity);
                // Group messages keep their prefix up to and including the first colon before the
                // notice. Example: "u1@Ann:hello" becomes "u1@Ann:" plus the notice. With no
                // colon, indexOf gives -1, the +1 makes it 0, and the prefix is empty.
                if (MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE.equals(messageEntity.getChatObjectType())) {
                    String content = messageEntity.getMessageContent();
                    content = content.substring(0, content.indexOf(":") + 1);
                    messageEntity.setMessageContent(content + "暂不支持该消息类型！");
                } else {
                    messageEntity.setMessageContent("暂不支持该消息类型！");
                }
                break;
        }
        // Views are built only after the subclass constructor has finished, so the subclass's
        // getChildView can use its own fields.
        holder.standardRootView(messageEntity);
        return holder;
    }

    /**
     * Each call replaces content with a fresh snapshot of the message's time, targetId and
     * filePath.
     */
    public void initContent(ChatMessageEntity messageEntity) {
        content = new JSONObject();
        content.put("time", messageEntity.getTime());
        content.put("targetId", messageEntity.getTargetId());
        content.put("filePath", messageEntity.getFilePath());
    }

    /**
     * Only RECEIVER and SEND choose a layout. initRootView dereferences rootView, so the entity's
     * source type must be one of these two.
     */
    private void standardRootView(ChatMessageEntity entity) {
        switch (entity.getmSourceType()) {
            case RECEIVER:
                rootView = View.inflate(context, R.layout.chat_base_holder_view_recevier, null);
                break;
            case SEND:
                rootView = View.inflate(context, R.layout.chat_base_holder_view_sender, null);
                break;
            default:
                break;
        }
        initRootView(rootView, entity);
        // Must come after initRootView, because fillChildView adds the body into
        // messageContentView, which initRootView looks up.
        fillChildView(getChildView(entity), entity);
        // Lets code that holds only the row view get this holder back through getTag.
        rootView.setTag(this);
    }


    /**
     * Looks up the shared child views. It registers this holder as the click listener for the
     * avatar and error icon, and longClickListener for the avatar. It hides the error icon, unread
     * mark, voice time, checkbox and latest-message divider, leaving them hidden until later code
     * shows them.
     */
    private void initRootView(View view, ChatMessageEntity entity) {
        contentParentView = (ViewGroup) view.findViewById(R.id.content_parent_view);
        timeStampView = (RelativeLayout) view.findViewById(R.id.chat_holder_view_timestamp);
        // The time text is searched inside timeStampView, so its id must sit inside that container
        // in both layouts.
        time = (TextView) timeStampView.findViewById(R.id.chat_item_time_text);
        senderPic = (CircleImageView) view.findViewById(R.id.chat_content_user_photo);
        senderPic.setOnClickListener(this);
        senderPic.setOnLongClickListener(longClickListener);

        messageContentView = (RelativeLayout) view.findViewById(R.id.chat_content_view);
        progressBar = (ProgressBar) view.findViewById(R.id.chat_message_status);
        parentView = view.findViewById(R.id.chat_content_view_parent);

        nameView = (TextView) view.findViewById(R.id.message_sender_text);

        errorImg = (ImageView) view.findViewById(R.id.chat_file_error_img);
        errorImg.setOnClickListener(this);
        errorImg.setVisibility(View.GONE);

        unreadMark = view.findViewById(R.id.message_unread_mark);
        unreadMark.setVisibility(View.GONE);

        // Sets the first visibility from the chat type only. fillName later also hides the name on
        // sent rows.
        nameViewHide(nameView, entity);

        voiceTime = (TextView) view.findViewById(R.id.voice_sound_time);
        voiceTime.setVisibility(View.GONE);

        checkBox = (CheckBox) view.findViewById(R.id.chat_record_check);
        checkBox.setVisibility(View.GONE);

        lastestDivider = view.findViewById(R.id.lastest_notify_divider);
        lastestTxt = (TextView) lastestDivider.findViewById(R.id.lastest_message);
        lastestDivider.setVisibility(View.GONE);
    }

    /**
     * Only GROUP_NOTICE chats show the sender name. Every other chat type hides it.
     */
    private void nameViewHide(View nameView, ChatMessageEntity entity) {
        switch (entity.getChatObjectType()) {
            case GROUP_NOTICE:
                nameView.setVisibility(View.VISIBLE);
                break;
            default:
                nameView.setVisibility(View.GONE);
                break;
        }
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns the subclass's message body view. A null return adds nothing to the row.
     */
    protected abstract View getChildView(ChatMessageEntity entity);

    /**
     * When the new entity is equal to the held one, the held object is kept. In that case
     * fillName, fillStatus and the subclass body read the older object, while fillUserPic reads
     * the argument. Steps then run in order: avatar, name, status, body.
     */
    public void fillContent(ChatMessageEntity entity) {
        if (messageEntity == null || !messageEntity.equals(entity)) {
            messageEntity = entity;
        }
        fillUserPic(entity);
        fillName();
        fillStatus();
        fillMessage();
    }

    /**
     * The subclass fills its body view from messageEntity. It is reached through fillMessage.
     */
    protected abstract void embodyMessageToHolder();

    /**
     * Runs when the user confirms the resend dialog opened from the error icon.
     */
    protected abstract void failedOnClick();


    /**
     * A name appears only for received messages in group chats. It is parsed from the content, so
     * "u1@Ann:hi" shows "Ann". Sent group rows and all non-group rows hide it.
     */
    protected void fillName() {
        if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
            nameView.setVisibility(View.VISIBLE);
            String name = getUserName(messageEntity);
            if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
                nameView.setVisibility(View.GONE);
            } else {

                nameView.setVisibility(View.VISIBLE);
                nameView.setText(name);
            }

        } else {
            nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Received rows always hide the spinner. Sent rows map their status to the error icon and
     * spinner. A status outside the three cases leaves both views as they were.
     */
    protected void fillStatus() {
        if (messageEntity != null) {
            if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                switch (messageEntity.getStatus()) {
                    case MESSAGE_FAILED:
                        sendMessageFailed();
                        break;
                    case MESSAGE_SENDED:
                        sendMessageSuccess();
                        break;
                    case MESSAGE_SENDING:
                        sendMessageing();
                        break;
                }
            }

        }
    }

    /**
     * Failed shows the error icon, sending shows the spinner, and sent hides both. The spinner is
     * made INVISIBLE, keeping its layout space, while the icon is made GONE.
     */
    private void sendMessageFailed() {
        errorImg.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void sendMessageing() {
        errorImg.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void sendMessageSuccess() {
        errorImg.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    //设置头像
    protected void fillUserPic(ChatMessageEntity entity) {
        // For group chats, uid and name are parsed from content shaped "id@name:...", so
        // "u1@Ann:hi" gives "u1" and "Ann". For personal chats they come from the entity. Other
        // chat types leave both empty before the head image is loaded.
        if (entity != null) {
            String uid = "";
            String name = "";
            String url = "";
            switch (entity.getChatObjectType()) {
                case GROUP_NOTICE:
                    uid = getUserId(entity);
                    name = getUserName(entity);
                    break;

                case PERSONAL_NOTICE:
                    uid = entity.getUserId();
                    name = entity.getUserName();
                    break;
            }


            // Without the callback the URL passed on stays the empty string.
            if (fillImgCallback != null) {
                url = fillImgCallback.getHeadImgUrl(uid);
            } else {
                LogUtils.e("获取头像地址的回调接口不存在！");
            }
            UserHeadImageUtils.loadUserHead(context, uid, url, name, senderPic);
        }
    }

    /**
     * Hook between fillContent and the subclass body. Overriding it changes how the body is
     * filled.
     */
    protected void fillMessage() {
        embodyMessageToHolder();
    }

    /**
     * The body is added with wrap-content size in both directions. A null view is skipped.
     */
    protected void fillChildView(View view, ChatMessageEntity entity) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            messageContentView.addView(view, layoutParams);

        }
    }

    /**
     * Updates the row's views only when this holder currently shows the same server id. The entity
     * is always marked failed, given a fileId, stored through dbCallbackInterface and removed from
     * httpTask. fileId is the text after the last dot of the media id, so "abc.jpg" gives "jpg",
     * and an id without a dot is used whole.
     */
    protected synchronized void uploadFailed(ChatMessageEntity entity) {
        if (entity.getMesSvrID().equals(this.messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.INVISIBLE);
            errorImg.setVisibility(View.VISIBLE);
        }
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
        entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
        String[] strs = entity.getMediaId().split("\\.");
        entity.setFileId(strs[strs.length - 1]);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(entity);
        }
        removeHolderFromHttpTask(entity);
        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates the row's views only when the server ids match. On a resend, ResendCallback sees the
     * entity before its time is reset to now. The entity is then marked sent, stored through
     * writeToDB and removed from httpTask.
     */
    protected synchronized void uploadSuccess(final ChatMessageEntity entity) {
        if (entity.getMesSvrID().equals(this.messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        //如果重发
        if (!isfailedOnClick) {
            if (entity.getMesSvrID().equals(this.messageEntity.getMesSvrID())) {
                errorImg.setVisibility(View.GONE);
            }

        } else {
            if (ResendCallback != null) {
                ResendCallback.onCallback(entity);
            }
            entity.setTime(System.currentTimeMillis());
        }
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
        entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
        writeToDB(entity);
        removeHolderFromHttpTask(entity);
    }

    /**
     * For picture and video messages, the content is rebuilt as the prefix left after removing the
     * returned JSON text, followed by that JSON with size fields added. Example: content
     * "u1@Ann:{...}" with "{...}" returned gives the prefix "u1@Ann:". Video messages get width
     * and height, pictures get thumbw and thumbh. The entity is passed to dbCallbackInterface in
     * every case.
     */
    protected void writeToDB(ChatMessageEntity messageEntity) {
        if (getFromEntityCallback != null) {
            if (messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.PICTRUE || messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VIDEO) {
                Object json = getFromEntityCallback.onCallback(GETJSON, messageEntity);
                if (json != null) {
                    JSONObject data = messageEntity.getData();
                    String oldContent = (String) json;
                    // replace removes every occurrence of the returned text, not only the first.
                    String idName = messageEntity.getMessageContent().replace(oldContent, "");
                    if (data != null) {
                        if (messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VIDEO) {
                            int width = messageEntity.getWidth();
                            int height = messageEntity.getHeight();
                            data.put("width", width);
                            data.put("height", height);
                        } else {
                            int width = messageEntity.getThumbwidth();
                            int height = messageEntity.getThumbheight();
                            data.put("thumbw", width);
                            data.put("thumbh", height);
                        }
                        messageEntity.setMessageContent(idName + data.toJSONString());
                    } else {
                        // Used when the entity has no data object. Content is rewritten only when
                        // the returned text parses as a JSON object. Otherwise it is stored
                        // unchanged.
                        if (JsonUtil.getJSONType(oldContent) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                            JSONObject obj = JSONObject.parseObject(oldContent);//type为视频或图片
                            int width;
                            int height;
                            if (messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VIDEO) {
                                width = messageEntity.getWidth();
                                height = messageEntity.getHeight();
                                obj.put("width", width);
                                obj.put("height", height);
                            } else {
                                width = messageEntity.getThumbwidth();
                                height = messageEntity.getThumbheight();
                                obj.put("thumbw", width);
                                obj.put("thumbh", height);
                            }
                            messageEntity.setMessageContent(idName + obj.toString());
                        }
                    }
                } else {
                    LogUtils.e("Json字符串获取失败！");
                }
            }
        } else {
            LogUtils.e("缺少获取Json字符串的方法回调");
        }

        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }
    }

    /**
     * Shows the spinner and hides the error icon only when this holder shows the message being
     * uploaded.
     */
    protected synchronized void startUpload(ChatMessageEntity entity) {
        if (entity.getMesSvrID().equals(this.messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.VISIBLE);
            errorImg.setVisibility(View.GONE);
        }

    }

    /**
     * Empty hook that addCallback calls when the existence-check request starts.
     */
    protected synchronized void startFileAdd() {

    }

    /**
     * For sent messages, the entity's own user name is used. For received messages, the text
     * between the first '@' and the first ':' is used, so "u1@Ann:hi" gives "Ann". Otherwise the
     * result is the empty string.
     */
    private String getUserName(ChatMessageEntity entity) {
        String name = "";
        if (entity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
            name = entity.getUserName();
        } else if (!StringUtils.isBlank(entity.getMessageContent()) && entity.getMessageContent().indexOf("@") > -1 && entity.getMessageContent()
                .indexOf(":") > -1) {
            int start = entity.getMessageContent().indexOf("@") + 1;
            int end = entity.getMessageContent().indexOf(":");
            name = entity.getMessageContent().substring(start, end);
        }
        return name;
    }

    /**
     * The group test reads the holder's messageEntity, not the argument. Parsed ids are the text
     * before the first '@', so "u1@Ann:hi" gives "u1". Every fallback uses the held message's user
     * id.
     */
    private String getUserId(ChatMessageEntity entity) {
        String userId = "";
        if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
            if (!StringUtils.isBlank(entity.getMessageContent()) && entity.getMessageContent().indexOf("@") > -1 && entity.getMessageContent()
                    .indexOf(":") > -1) {
                int end = entity.getMessageContent().indexOf("@");
                userId = entity.getMessageContent().substring(0, end);
            } else {
                userId = messageEntity.getUserId();
            }
        } else {
            userId = messageEntity.getUserId();
        }
        return userId;
    }

    /**
     * Unlike getUserId, the group test reads the argument. The fallback for group content without
     * '@' and ':' still uses the held message's user name.
     */
    private String getName(ChatMessageEntity entity) {
        String name = "";
        if (entity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
            if (!StringUtils.isBlank(entity.getMessageContent()) && entity.getMessageContent().indexOf("@") > -1 && entity.getMessageContent()
                    .indexOf(":") > -1) {
                int start = entity.getMessageContent().indexOf("@") + 1;
                int end = entity.getMessageContent().indexOf(":");
                name = entity.getMessageContent().substring(start, end);
            } else {
                name = messageEntity.getUserName();
            }
        } else {
            name = entity.getUserName();
        }
        return name;
    }

    /**
     * The error icon opens the resend dialog. The avatar passes code 1 with the user id and name
     * to headImgClick, and does nothing when that callback is unset.
     */
    @Override
    public void onClick(View v) {
        if (v == errorImg) {
            showResendDialog();
        } else if (v == senderPic) {
            if (headImgClick != null) {
                String userId = getUserId(messageEntity);
                String userName = getName(messageEntity);
                headImgClick.onCallback(1, userId, userName);
            }
        }
    }

    /**
     * Runs the server existence check only when the task is in neither the waiting-for-network
     * queue nor the run queue. Any exception is printed and swallowed, so callers get no error
     * signal.
     */
    protected final void startUploadFileAdd(TaskBean chatTask, final ChatMessageEntity entity) {

        try {
            if (chatTask != null) {
                //如果任务池中没有当前任务，则上传
                if (!TaskManager.getInstance().containTaskInWaitNetQueue(chatTask) && !TaskManager.getInstance().containTaskInQueue(chatTask)) {
                    // Removes the task from the waiting-task queue before the check is sent.
                    TaskManager.getInstance().removeTaskInWaitTaskQueue(chatTask);

                    // Computes the MD5 only when it is exactly the empty string. A missing file
                    // stops here with a toast and sends nothing.
                    if ("".equals(entity.getMd5())) {
                        File file = new File(entity.getFilePath());
                        if (!file.exists()) {
                            ToastUtils.showShort(context, "文件不存在，无法重新发送！");
                            return;
                        }

                        String md5 = MD5StringUtil.fileToMD5(file);
                        entity.setMd5(md5);
                    }
                    // The file type is the text after the last dot of the media id, so "clip.mp4"
                    // gives "mp4".
                    String[] types = entity.getMediaId().split("\\.");
                    String fileType = types[types.length - 1];
                    FileAddBean bean = new FileAddBean(entity.getMd5(), entity.getLength(), entity.getMediaId(), fileType, "offline", entity
                            .getTargetId(), "");
                    HttpReq req = new HttpReq(ChatMessageEntity.getUpload_check_address(), BeanResolveUtils.fillParams(bean));

                    // addCallback captures the holder's current messageEntity when it is created,
                    // not the entity argument. That captured object is the message it updates.
                    MyHttpUtils.post(context, req, new addCallback());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a multipart upload, under the form key "file", only when httpTask has no entry for
     * this message, and marks the entity uploading. The second step then registers this holder
     * whenever the entity is uploading. So a repeat call for a message already in flight starts
     * nothing new but points its callbacks at this holder.
     */
    protected final synchronized void upload(final ChatMessageEntity entity) {
        try {
            if (!isHttpTaskContain(entity)) {
                String filePath = entity.getFilePath();
                String targetId = entity.getTargetId();
                String[] types = entity.getMediaId().split("\\.");
                String fileType = types[types.length - 1];
                FileLoadBean bean = new FileLoadBean(context, filePath, fileType, "offline", targetId, "");

                FileUpLoadReq req = new FileUpLoadReq();
                req.setFileKey("file");
                req.setFile(new File(filePath));
                req.setUrl(ChatMessageEntity.getUpload_address());
                req.setParam(BeanResolveUtils.fillParams(bean));
                req.setCallBack(new uploadRequest(entity));
                FileLoadUtils.uploadFile(context, req);
                entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOADING);
            }
            if (ChatMessageEntity.File_Status.FILE_UPLOADING.equals(entity.getFileStatus())) {
                putHolderToHttpTask(entity, this);
            }
        } catch (FileNotFoundException e) {
            // A missing file shows a toast. The entity's status and the map are left unchanged.
            Toast.makeText(context, "当前文件资源找寻不到", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that receives upload progress as total and current byte counts.
     */
    protected synchronized void fileLoading(long total, long current) {
    }

    /**
     * Empty hook that runs when an upload is cancelled.
     */
    protected synchronized void cancelLoadTask() {

    }

    public void setCheckVisible(boolean show) {
        if (show) {
            checkBox.setVisibility(View.VISIBLE);

        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setLastestMessageDividerShow(boolean show) {
        if (show) {
            lastestDivider.setVisibility(View.VISIBLE);
        } else {
            lastestDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback looks up the holder now registered for the captured entity's server id and
     * forwards to it. When none is registered, the holder that started the upload handles the
     * event itself.
     */
    private class uploadRequest extends RequestCallBack<Object> {
        /**
         * Captures the entity being uploaded when the request was created. A later fillContent that
         * rebinds this holder to another message does not change which entity this callback updates.
         */
        private ChatMessageEntity entity;

        uploadRequest(ChatMessageEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // Only a code of "0000" counts as success. Its data.id becomes the fileId. Any other
            // or missing code is treated as a failed upload.
            JSONObject obj = JSONObject.parseObject(responseInfo.result.toString());
            String code = obj.getString("code");
            if (!StringUtils.isEmpty(code) && code.equals("0000")) {

                JSONObject Data = obj.getJSONObject("data");
                String id = Data.getString("id");
                entity.setFileId(id);
                ChatBaseHolder holder = getHolderFromHttpTask(entity);
                if (holder != null) {
                    holder.uploadSuccess(entity);
                } else {
                    uploadSuccess(entity);
                }
            } else {
                ChatBaseHolder holder = getHolderFromHttpTask(entity);
                if (holder != null) {
                    holder.uploadFailed(entity);
                } else {
                    uploadFailed(entity);
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ChatBaseHolder holder = getHolderFromHttpTask(entity);
            if (holder != null) {
                holder.uploadFailed(entity);
            } else {
                uploadFailed(entity);
            }
        }

        @Override
        public void onStart() {
            ChatBaseHolder holder = getHolderFromHttpTask(entity);
            if (holder != null) {
                holder.startUpload(entity);
            } else {
                startUpload(entity);
            }
        }

        @Override
        public void onCancelled() {
            ChatBaseHolder holder = getHolderFromHttpTask(entity);
            if (holder != null) {
                holder.cancelLoadTask();
            } else {
                cancelLoadTask();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            ChatBaseHolder holder = getHolderFromHttpTask(entity);
            if (holder != null) {
                holder.fileLoading(total, current);
            } else {
                fileLoading(total, current);
            }
        }
    }

    /**
     * Handles the server's answer to the existence check for the holder's messageEntity as it was
     * when this callback was created.
     */
    private class addCallback implements HttpCallBackInterface<Object> {
        private ChatMessageEntity entity = messageEntity;

        @Override
        public void handlerData(Object t, String requestData) {
            String content = t.toString();
            JSONObject object = JSONObject.parseObject(content);
            // On "0000" the server's id becomes the fileId. If the server reports the file exists,
            // no bytes are sent, the holder's chatTask leaves the waiting queue, and the message
            // is marked sent. If not, upload runs. Any other code is a failure.
            if (object.getString("code").equals("0000")) {
                JSONObject data = object.getJSONObject("data");
                boolean exist = data.getBooleanValue("exists");
                String id = data.getString("id");
                entity.setFileId(id);
                if (exist) {
                    if (chatTask != null) {
                        TaskManager.getInstance().removeTaskInWaitTaskQueue(chatTask);
                    }
                    uploadSuccess(entity);
                } else {
                    upload(entity);
                }
            } else {
                uploadFailed(entity);
            }
        }

        @Override
        public void failedMessage(Exception e, String msg) {
            // A failed check request marks the message failed like a failed upload.
            uploadFailed(entity);
        }

        @Override
        public void startConnection() {
            startFileAdd();
        }
    }

    /**
     * Returning null means the row has no long-press menu. Subclasses return the menu body to
     * enable it.
     */
    protected View getSelectItemView() {
        return null;
    }

    /**
     * Builds a new dialog on every call and replaces dialogReq, so closeDialog dismisses only the
     * most recent one.
     */
    protected final void showSelectItem() {
        dialogReq = new ChatBaseDialog(context, true, true);
        dialogReq.setBodyView(getSelectItemView());
        dialogReq.setTitleVisible(View.GONE);
        dialogReq.setBtnVisible(View.GONE);
        dialogReq.show();
    }

    /**
     * Closes the menu before handing the message to deleteCallback. Nothing happens when no
     * message is bound.
     */
    protected final void deleteMsg() {
        if (messageEntity != null) {

            closeDialog();
            if (deleteCallback != null) {

                deleteCallback.onCallback(messageEntity);
            }
        }

    }

    /**
     * 消息撤回
     */
    protected final void removeMsg() {
        // Closes the menu, then hands the message to removemessageCallback when it is set.
        if (messageEntity != null) {

            closeDialog();
            if (removemessageCallback != null) {

                removemessageCallback.onCallback(messageEntity);
            }
        }

    }

    /**
     * Hands the message on only when it has a non-blank file path and saveImageCallback is set.
     * The menu closes in either case.
     */
    protected final void saveImage() {
        if (messageEntity != null) {

            closeDialog();
            if (!StringUtils.isBlank(messageEntity.getFilePath()) && saveImageCallback != null) {

                saveImageCallback.onCallback(messageEntity);
            }
        }

    }

    /**
     * Safe to call before any menu was shown, because it checks for null first.
     */
    protected final void closeDialog() {
        if (dialogReq != null) {
            dialogReq.dismiss();
        }
    }

    /**
     * Long-pressing the avatar on a received row passes code 2, the sender name and the view to
     * headImgClick. On other views, the menu opens unless the file is downloading. The listener
     * returns false when no menu is shown, so the press is not consumed.
     */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            boolean isLongClick = true;
            if (v == senderPic) {
                if (headImgClick != null && messageEntity.getmSourceType().equals(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER)) {
                    String userName = getName(messageEntity);
                    headImgClick.onCallback(2, userName, v);
                }

            } else {
                if (getSelectItemView() != null) {
                    if (messageEntity.getFileStatus().equals(ChatMessageEntity.File_Status.FILE_DOWNLOADING)) {
                        isLongClick = false;
                    } else {
                        showSelectItem();
                    }

                } else {
                    isLongClick = false;
                }
            }

            return isLongClick;
        }
    };

    /**
     * Closes the menu before forwarding starts.
     */
    protected View.OnClickListener forwardClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            closeDialog();
            forwardingMsg();
        }
    };
    protected View.OnClickListener deleteMsgClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deleteMsg();
        }
    };
    protected View.OnClickListener removeMessageBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeMsg();
        }
    };
    protected View.OnClickListener saveImageToPhone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveImage();
        }
    };

    /**
     * 转发消息
     */
    protected final void forwardingMsg() {
        // For pictures, a background thread prepares the original-size file. forwardCallback
        // receives this holder right away, without waiting for that thread.
        if (messageEntity != null) {
            if (messageEntity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.PICTRUE) {
                new Thread() {
                    @Override
                    public void run() {
                        String filePath = messageEntity.getFilePath();
                        // Only gif paths inside the thumbnail folder are handled. The original
                        // path swaps the thumbnail folder name for the original one. An original
                        // whose size differs from the thumbnail is deleted, then a missing
                        // original is recreated by copying the thumbnail. mkdir creates only the
                        // last folder level.
                        if (filePath.endsWith(".gif")) {
                            File file = new File(filePath);
                            if (filePath.contains(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName())) {
                                String OriginalfilePath = filePath.replace(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName(),
                                        FilePathConfigUtil.FileTypeName.Img_original.getName());
                                File originalFile = new File(OriginalfilePath);
                                if (file.length() != originalFile.length()) {
                                    originalFile.delete();
                                }
                                if (!originalFile.exists()) {
                                    if (!FileUtil.getImageType(OriginalfilePath).equals("gif")) {
                                        originalFile.delete();
                                    }
                                    String OriginalDirPath = OriginalfilePath
                                            .substring(0, OriginalfilePath.lastIndexOf("/"));
                                    File OriginalDir = new File(OriginalDirPath);
                                    if (!OriginalDir.exists()) {
                                        OriginalDir.mkdir();
                                    }
                                    FileUtil.copyFileToFile(filePath, OriginalfilePath, null);
                                }
                            }
                        }
                    }
                }.start();
            }

            if (forwardCallback != null) {
                forwardCallback.onCallback(this);
            }

        }
    }

    /**
     * Uses the holder's chatTask field, which may differ from the task of the message shown.
     */
    protected void removeTaskFromwaitNetQueue() {
        TaskManager.getInstance().removeTaskFromwaitNetQueue(chatTask);
    }

    /** Removes the task of the message that finished, which need not be the one shown. */
    protected void removeTask(ChatMessageEntity entity) {
        TaskManager.getInstance().removeTaskFromQueue(ChatMessageEntityToTask.chatMessageTurnTask(entity));
    }


    /**
     * Keyed by server id. A later put for the same message replaces the earlier holder.
     */
    protected static void putHolderToHttpTask(ChatMessageEntity entity, ChatBaseHolder holder) {
        synchronized (httpTask) {
            httpTask.put(entity.getMesSvrID(), holder);
        }
    }

    /**
     * Called after each upload outcome, so later callbacks for that message fall back to the
     * holder that started the request.
     */
    protected static void removeHolderFromHttpTask(ChatMessageEntity entity) {
        synchronized (httpTask) {
            httpTask.remove(entity.getMesSvrID());
        }
    }

    protected static boolean isHttpTaskContain(ChatMessageEntity entity) {
        synchronized (httpTask) {
            return httpTask.containsKey(entity.getMesSvrID());
        }
    }

    /**
     * After clearing, upload and downloadFile no longer find existing entries, so they start new
     * transfers for messages already in flight.
     */
    public static void clearHttpTask() {
        synchronized (httpTask) {
            httpTask.clear();
        }
    }

    /**
     * An instance method that reads the shared static map. It returns null when no holder is
     * registered.
     */
    protected ChatBaseHolder getHolderFromHttpTask(ChatMessageEntity entity) {
        synchronized (httpTask) {
            return httpTask.get(entity.getMesSvrID());
        }
    }

    /**
     * 填充图片接口。 如果需头像，需设置。
     */
    public static void setFillImgCallBack(HolderFillImgCallBack callBack) {
        fillImgCallback = callBack;
    }

    /**
     * Offers recall for sent rows in the sent state, or for messages marked as coming from the
     * user's own PC. The && binds tighter than the ||, so the PC flag alone is enough. The message
     * must also be under 5 minutes old, which is 300000 ms. Example: a message sent 4 minutes ago
     * gives 240000, so recall is added.
     */
    public void initRemoveBackItem(ArrayList<String> arrayList, ArrayList<View.OnClickListener> listeners) {
        if (messageEntity != null && messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND && messageEntity.getStatus() == ChatMessageEntity.MESSAGE_STATUS
                .MESSAGE_SENDED || messageEntity.isMyPCMessage()) {
            long currtime = System.currentTimeMillis();
            long count = currtime - messageEntity.getTime();
            long alltime = 5 * 60 * 1000l;
            if (count < alltime) {
                arrayList.add("撤回");
                listeners.add(removeMessageBackClick);
            }

        }

    }

    /**
     * Runs refreshUrlCallback before reading the URL. For gif paths it forces "s=false": URLs
     * without "s=" get that text appended, and "s=true" is replaced. A new download starts only
     * when the message is not in httpTask. A null handler returns false, and otherwise the handler
     * is stored and the entity is marked downloading. The method returns true even when no new
     * download started. Being static synchronized, it locks on the class, not on any holder.
     */
    protected static synchronized boolean downloadFile(Context context, final ChatMessageEntity entity, ChatBaseHolder
            holder, RequestCallBack<File> request) throws
            IllegalAccessException {
        if (refreshUrlCallback != null) {
            refreshUrlCallback.onCallback(entity);
        }
        if (entity.getFilePath().endsWith(".gif")) {
            String gifUrl = entity.getUrl();
            if (!gifUrl.contains("s=")) {
                gifUrl = gifUrl + "s=false";
            }
            if (gifUrl.contains("s=")) {
                gifUrl = gifUrl.replace("s=true", "s=false");
            }
            entity.setUrl(gifUrl);
        }
        if (!isHttpTaskContain(entity)) {
            HttpHandler<File> handler = FileNetWorkUtils.downloadFile(context, entity.getUrl(), entity.getFilePath(), null,
                    request, true);
            if (handler == null) {
                return false;
            }
            holder.httpHandler = handler;
            entity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOADING);
        }
        // Registers the passed holder for any entity marked downloading, so an already running
        // download reports to the newest holder.
        if (ChatMessageEntity.File_Status.FILE_DOWNLOADING.equals(entity.getFileStatus())) {
            putHolderToHttpTask(entity, holder);
        }
        return true;
    }

    /**
     * Returns the value set through setSourceType, or null if it was never set.
     */
    public MessageBaseEntity.MESSAGE_SOURCE_TYPE getSourceType() {
        return sourceType;
    }

    public void setSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE sourceType) {
        this.sourceType = sourceType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The OK button calls failedOnClick, and the subclass decides how to resend.
     */
    private void showResendDialog() {
        if (resendAskDialog == null) {
            resendAskDialog = new ChatBaseDialog(context, true, false);
            resendAskDialog.setTitle("是否需要重发？");
            resendAskDialog.setOKListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    failedOnClick();
                }
            });
        }
        resendAskDialog.show();
    }
    public ChatMessageEntity getMessageEntity() {
        return messageEntity;
    }
}
