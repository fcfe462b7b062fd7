/*
 * Builds the high-importance chat notifications for recent conversations and remembers which
 * notification id belongs to which conversation. buildNotification reads the saved notify settings
 * and returns nothing when receiving is off. Otherwise it fills a builder whose tap opens
 * WelComeActivity with the message id, type and extras. With details shown, each messageType_id
 * key keeps a stable id in mKeyIdMap; without details, every message shares one id. onResume
 * cancels and forgets the ids of one message type, onDestroy cancels them all, and subclasses
 * supply the channel id, description, sound and vibration.
 */
package com.ixlaren.memobile.fragment.recentcontacts.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.activity.WelComeActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.manager.MessageRemindManager;
import com.ixlaren.memobile.upgrade.NotificationFactory;
import com.ixlaren.mmbusinesslogiclayer.bean.NotifyBean;
import com.ixlaren.mmbusinesslogiclayer.statuscache.SettingStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class RecentNotification extends NotificationFactory.CommonNotification<RecentNotification.Params> {
    private static final String GROUP_ID = "消息提醒";
    private static final String GROUP_NAME = "消息提醒";
    /**
     * First id handed out to a conversation notification; it is one above NO_DETAIL_ID, so
     * counting up from here stays clear of the shared no-detail id.
     */
    private static final int ORIGIN = 2047483648;
    private static final int NO_DETAIL_ID = 2047483647; // 不显示消息详情时的id
    /**
     * Next free conversation id; only buildNotification advances it, and reset puts it back to
     * ORIGIN.
     */
    private int mIds = ORIGIN;
    /**
     * Maps a notify key such as CHAT_42 to its notification id, so one conversation keeps one slot
     * in the status bar.
     */
    private Map<String, Integer> mKeyIdMap = new HashMap<>();
    /**
     * Kept for onDestroy, which passes it to cancelAll.
     */
    private final int mType;

    RecentNotification(Context context, int notifyTips, int type) {
        super(context, notifyTips, type);
        this.mType = type;
    }

    @Override
    protected String getGroupId() {
        return GROUP_ID;
    }

    @Override
    protected String getGroupName() {
        return GROUP_NAME;
    }

    @Override
    protected int getChannelImportant() {
        return NotificationManager.IMPORTANCE_HIGH;
    }

    @Override
    protected String getChannelName() {
        String channelDescription = getChannelDescription();
        if (TextUtils.isEmpty(channelDescription)) {
            channelDescription = "无描述";
        }
        // Joins id and description, e.g. id 消息提醒1 with 声音:开,震动:开 gives 消息提醒1(声音:开,震动:开); an empty
        // or null description falls back to 无描述.
        return String.format(Locale.getDefault(), "%s(%s)", getChannelId(), channelDescription);
    }

    @Override
    public final Notification buildNotification(Params params, int type) {
        Context context = mContext;
        if (context == null) {
            return null;
        }
        NotifyBean notify = SettingStatus.get().getNotify();
        // With no saved settings every option defaults to on, so notifications still appear with
        // details, sound and vibration.
        if (notify == null) {
            notify = new NotifyBean();
            notify.setDisplayNotifyDetails(true);
            notify.setReceiveNotify(true);
            notify.setVibrateNotify(true);
            notify.setVoiceNotify(true);
        }
        if (!notify.isReceiveNotify()) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());
        Intent intent = new Intent(MyApplication.myApplication, WelComeActivity.class);

        // 添加数据
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putString("id", params.getId());
        bundle.putString("messageType", params.getMessageType());
        if (params.getExtras() != null) {
            bundle.putBundle("extras", params.getExtras());
        }
        intent.putExtras(bundle);
        // The request code is the low 32 bits of the current time, so calls in different
        // milliseconds get separate PendingIntents instead of FLAG_UPDATE_CURRENT rewriting the
        // extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)currentTime, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.theme_app_icon);
        if (notify.isDisplayNotifyDetails()) {
            // 某个人的消息展示在通知栏
            String notifyKey = params.getNotifyKey();
            // A known key reuses its id so the new message replaces the old notification; a new
            // key takes mIds and advances it, e.g. the first conversation gets ORIGIN and the next
            // ORIGIN+1.
            Integer id = mKeyIdMap.get(notifyKey);
            int notificationId;
            if (id != null) {
                notificationId = id;
            } else {
                notificationId = mIds++;
                mKeyIdMap.put(notifyKey, notificationId);
            }
            String messageContent = params.getMsg();
            if (messageContent == null) {
                messageContent = "";
            }
            String title = "";
            // Without a formatter the text is the unread prefix plus the message, e.g. 3 unread
            // and hi give [3条]hi while 0 unread gives just hi; with a formatter it alone builds
            // the text.
            if (params.builder == null) {
                int unreadNum = params.getUnreadNum();
                if (unreadNum > 0) {
                    // 是否需要格式化
                    title = String.format(Locale.getDefault(), "[%d条]", params.getUnreadNum());
                }
                title += messageContent;
            } else {
                title = params.builder.messageFormat(params.getUnreadNum(), messageContent);
            }
            builder.setContentTitle(params.getChatName());
            builder.setTicker(title);
            builder.setContentText(title);
            // The per-conversation id is forced before the inherited cancelNotify call; the
            // no-detail branch follows the same order with the shared id.
            forceSetNotifyId(notificationId);
            cancelNotify();
        } else {
            // 不显示消息详情
            String title = String.format(Locale.getDefault(), "你收到%d条消息", params.getUnreadCount());
            builder.setTicker(title);
            builder.setContentTitle(title);
            forceSetNotifyId(NO_DETAIL_ID);
            cancelNotify();
        }
        // The user setting can only switch sound off; when it is on, the subclass hook decides,
        // and the muted variants return null there.
        if (notify.isVoiceNotify()) {
            builder.setSound(getSound());
        } else {
            // 不提示
            builder.setSound((Uri)null);
        }
        if (notify.isVibrateNotify()) {
            builder.setVibrate(getVibrate());
        } else {
            // 不震动
            builder.setVibrate((long[])null);
        }
        builder.setWhen(currentTime);// 时间
        builder.setAutoCancel(true);//点击通知后通知消失 true 
        builder.setPriority(Notification.PRIORITY_HIGH);// 高优先级
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);// 锁屏时显示全部内容
        builder.setCategory("msg");
        return builder.build();
    }

    public final void onResume(MessageRemindManager.MessageType messageType) {
        // Null or NONE has no tracked notifications to clear.
        if (messageType == null || messageType == MessageRemindManager.MessageType.NONE) {
            return;
        }
        String messageTypeName = messageType.name();
        // 用户进入聊天消息页后，清除相关通知
        Iterator<Map.Entry<String, Integer>> iterator = mKeyIdMap.entrySet().iterator();
        // Removing through the iterator keeps the loop valid while entries are dropped; a key
        // matches when its text contains the type name anywhere, e.g. type CHAT matches CHAT_42.
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            if (key.contains(messageTypeName)) {
                int id = entry.getValue();
                iterator.remove();
                cancelNotifyById(id);
            }
        }
        // 重置Mapping
        if (mKeyIdMap.isEmpty()) {
            reset();
        }
    }

    public final void onDestroy() {
        // Cancels every notification of this type, then clears the mapping so the instance starts
        // fresh.
        cancelAll(mType);
        reset();
    }

    private void reset() {
        mKeyIdMap.clear();
        mIds = ORIGIN;
    }

    /**
     * Lets a caller replace the default [n条] prefix with its own text built from the unread count
     * and message.
     */
    public interface MessageFormatBuilder {
        String messageFormat(int unreadNum, String message);
    }

    /**
     * Values for one incoming message; buildNotification reads them through the private getters,
     * which the outer class can reach.
     */
    public static final class Params extends NotificationFactory.CommonNotification.Params {
        private String messageType;
        private String id;
        private String chatName;
        private String msg;
        private int unreadNum;
        private int unreadCount;
        private MessageFormatBuilder builder;
        private Bundle extras;

        public Params(String messageType, String id, String chatName, String msg, int unreadNum, int unreadCount, MessageFormatBuilder builder, Bundle extras) {
            this.messageType = messageType;
            this.id = id;
            this.chatName = chatName;
            this.msg = msg;
            this.unreadNum = unreadNum;
            this.unreadCount = unreadCount;
            this.builder = builder;
            this.extras = extras;
        }
        /**
         * Same as the full constructor but leaves extras null, so the intent gets no extras
         * bundle.
         */
        public Params(String messageType, String id, String chatName, String msg, int unreadNum, int unreadCount, MessageFormatBuilder builder) {
            this.messageType = messageType;
            this.id = id;
            this.chatName = chatName;
            this.msg = msg;
            this.unreadNum = unreadNum;
            this.unreadCount = unreadCount;
            this.builder = builder;
        }
        public String getMessageType() {
            return messageType;
        }

        private String getId() {
            return id;
        }

        private String getChatName() {
            return chatName;
        }

        private String getMsg() {
            return msg;
        }

        private int getUnreadNum() {
            return unreadNum;
        }

        private int getUnreadCount() {
            return unreadCount;
        }

        /**
         * Ties a conversation to its notification id, e.g. type CHAT and id 42 give CHAT_42; a
         * null part becomes the text null.
         */
        private String getNotifyKey() {
            return messageType + "_" + id;
        }

        public MessageFormatBuilder getBuilder() {
            return builder;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

}
