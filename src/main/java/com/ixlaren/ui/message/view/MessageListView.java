package com.ixlaren.ui.message.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.imageview.CircularImageView;
import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.android.miracle.widget.stickyview.sticky.StickyFlagView;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.data.EmoticonData;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HeadImageUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * item列表
 */
public class MessageListView extends ListView {
    /**
     * Kept so setDatas can cast it to Activity and post to the UI thread; refresh only posts when
     * it is an Activity.
     */
    Context context;
    /**消息列表*/
    private MessageAdapter adapter;

    public MessageListView(Context context) {
        this(context, null);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The adapter is attached before the first refresh, which posts notifyDataSetChanged to
        // the UI thread instead of calling it directly.
        adapter = new MessageAdapter();
        this.setAdapter(adapter);
        refresh();
    }

    /**
     * 更新Item列表
     *
     * @param datas
     */
    public void setDatas(final List<RecentMessage> datas, final View view) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The empty-state view is changed only when both arguments are non-null: an empty
                // list shows it, a non-empty list hides it.
                if (datas != null && view != null) {
                    if (datas.size() == 0) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }

                if (adapter != null) {
                    // The list is stored by reference, not copied. Later changes the caller makes
                    // to it show up on the next refresh.
                    adapter.addDatas(datas);
                    // Posts a second runnable, so the adapter is notified in a later UI pass, not
                    // inside this one.
                    refresh();
                }
            }
        });

    }

    /**
     * 获取数据列表
     */
    public List<RecentMessage> getDatas() {
        return adapter.getDatas();
    }


    /**
     * 适配器
     */
    private class MessageAdapter extends BaseAdapter {

        /**
         * 数据
         */
        private List<RecentMessage> datas = new ArrayList<>();

        /**
         * Replaces the list reference. The lock is taken on the list being replaced.
         */
        public void addDatas(List<RecentMessage> datas) {
            synchronized (this.datas) {
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            synchronized (datas) {
                // A null list counts as zero rows.
                return datas == null ? 0 : datas.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (datas) {
                // Returns null when the list is empty. Otherwise get(position) throws for a
                // position outside the list.
                return getCount() == 0 ? null : getDatas().get(position);
            }
        }

        public List<RecentMessage> getDatas() {
            synchronized (datas) {
                return datas;
            }
        }

        @Override
        public long getItemId(final int position) {
            // The id is the position, so ids do not follow an item when the list order changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so every branch below
            // must reset any view state it depends on.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.message_listview_item, null);
                holder = new ViewHolder();
                holder.headImg = (SelectableRoundedImageView) convertView.findViewById(R.id.message_listview_item_img);
                holder.mGroupHeadView = (CircularImageView) convertView.findViewById(R.id.groupheadview);
                holder.messager = (TextView) convertView.findViewById(R.id.message_listview_item_messager);
                holder.messageContent = (EmojiconTextView) convertView.findViewById(R.id.message_listview_item_message_content);
                holder.time = (TextView) convertView.findViewById(R.id.message_listview_item_time);
                holder.messageCount = (StickyFlagView) convertView.findViewById(R.id.message_notice_number_text);
                holder.message_listview_item_no_disturb = convertView.findViewById(R.id.message_listview_item_no_disturb);
                holder.message_no_disturb_unread_dian = (ImageView) convertView.findViewById(R.id.message_no_disturb_unread_dian);
                //消息状态
                holder.message_listview_item_message_status = (ImageView) convertView.findViewById(R.id.message_listview_item_message_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The whole bind runs while holding the lock on the current list.
            synchronized (datas) {
                RecentMessage data = (RecentMessage) getItem(position);
                if (data != null) {
                    //消息数量
                    int unreadCount = data.getUnreadNum();
                    //消息内容
                    String dataContent = analysisContent(data.getChatObjectType(), data.getMessageContent());
                    ChatMessageEntity.MESSAGE_STATUS messageStatus = data.getStatus();
                    //设置好友昵称
                    String username = data.getUserName();
                    UserInfo mUserInfo = ColleagueUtil.getUserInfo(context);
                    // If the row's user name equals the signed-in user's name, the name is taken
                    // from the colleague record for the row's user id. If there is no such record,
                    // the row's own name is kept.
                    if ((null != mUserInfo) && (data.getUserName().equals(mUserInfo.getName()))) {
                        Colleague mColleague = ColleagueUtil.getColleague(data.getUserId());
                        if ((null != mColleague)) {
                            username = mColleague.getName();
                        }
                    }
                    holder.messager.setText(username);
                    //设置时间
                    String timeStr;
                    // Pinned rows show temptime and the pinned background. Other rows show time
                    // and the selector. The background is set on every bind because recycled rows
                    // keep their old one.
                    if (data.isTop()) {
                        timeStr = TimeUtils.getFormatDate(new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(data.getTemptime()));
                        convertView.setBackgroundResource(R.drawable.tab_message_settop_bg);
                    } else {
                        timeStr = TimeUtils.getFormatDate(new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(data.getTime()));
                        convertView.setBackgroundResource(R.drawable.message_list_item_selector);
                    }
                    holder.time.setText(timeStr);

                    //消息未读数量
                    if (unreadCount >= 1) {
                        holder.messageCount.setVisibility(View.VISIBLE);
                        // Counts of 100 or more are capped: 150 shows "99+", 42 shows "42".
                        if (unreadCount >= 100) {
                            holder.messageCount.setFlagText("99+");
                        } else {
                            holder.messageCount.setFlagText("" + unreadCount);
                        }
                        //设置消息为已经阅读
                        holder.messageCount.setOnFlagDisappearListener(new StickyFlagView.OnFlagDisappearListener() {
                            @Override
                            public void onFlagDisappear(StickyFlagView stickyFlagView) {
                                RecentMessage entity = (RecentMessage) getItem(position);
                                BusinessBroadcastUtils.sendBroadcast(context, "sync_msg", entity);
                            }
                        });
                    } else {
                        holder.messageCount.setVisibility(View.GONE);
                    }

                    // The status icon is shown only for a non-null status with non-empty content,
                    // and never for APPREMIND or SYSTEM_NOTICE rows.
                    if (messageStatus != null && !StringUtils.isEmpty(data.getMessageContent()) &&
                            data.getChatObjectType() != MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND &&
                            data.getChatObjectType() != MessageBaseEntity.CHAT_OBJECT_TYPE.SYSTEM_NOTICE) {
                        setMessageStatus(messageStatus, data, holder.message_listview_item_message_status);
                    } else {
                        holder.message_listview_item_message_status.setVisibility(View.GONE);
                    }
                    //添加默认头像
                    if (data.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE ||
                            data.getChatObjectType() ==
                                    MessageBaseEntity.CHAT_OBJECT_TYPE.STRANGER_NOTICE) {//个人
                        // The per-user no-disturb flag is read under the key userId +
                        // MessageAction.noDisturb and defaults to false.
                        boolean user_noDisturb = SpUtils.getBoolean(getContext(), (data.getUserId() + MessageAction.noDisturb), false);
                        if (user_noDisturb) {
                            holder.message_listview_item_no_disturb.setVisibility(View.VISIBLE);
                            if (unreadCount > 0) {
                                holder.message_no_disturb_unread_dian.setVisibility(View.VISIBLE);
                            } else {
                                holder.message_no_disturb_unread_dian.setVisibility(View.GONE);
                            }
                            // This runs after the badge was made visible above, so in no-disturb
                            // mode only the dot signals unread messages.
                            holder.messageCount.setVisibility(View.GONE);
                        } else {
                            holder.message_listview_item_no_disturb.setVisibility(View.GONE);
                            holder.message_no_disturb_unread_dian.setVisibility(View.GONE);
                        }
                        //设置草稿信息（也可以是所@的信息）
                        setCaogaoOnLastItem(data, holder.messageContent, dataContent);
                        String imgUrl = ConfigUtil.getUrlByUserId(true, data.getUserId());
                        //圆形头像
                        holder.headImg.setOval(true);
                        holder.headImg.setVisibility(View.VISIBLE);
                        holder.mGroupHeadView.setVisibility(View.GONE);
                        UserHeadImageUtils.loadUserHead(context, data.getUserId(), imgUrl, data.getUserName(),
                                holder.headImg);
                    } else if (data.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {//群
                        // For group rows the user id serves as the key for the chat setting
                        // lookup.
                        if (!StringUtils.isBlank(data.getUserId())) {
                            //判断是否免打扰
                            ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(data.getUserId());
                            if (mChatSetting != null) {
                                // A value of 0 shows the no-disturb mark and hides the badge. A
                                // value of 1 hides the mark and the dot. Any other value changes
                                // neither.
                                if (mChatSetting.getNoDisturb() == 0) {
                                    holder.message_listview_item_no_disturb.setVisibility(View.VISIBLE);
                                    holder.messageCount.setVisibility(View.GONE);
                                    StringBuffer sb = new StringBuffer();
                                    // The count prefix is added only for more than one unread
                                    // message: 5 gives "[5条]", 120 gives "[99+]". A single unread
                                    // message shows only the dot.
                                    if (unreadCount > 1) {
                                        if (unreadCount >= 100) {
                                            sb.append("[99+]");
                                        } else {
                                            String unreadCountPrint = "[" + unreadCount + "条]";
                                            sb.append(unreadCountPrint);
                                        }
                                        dataContent = sb + dataContent;
                                    }
                                    if (unreadCount > 0) {
                                        holder.message_no_disturb_unread_dian.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.message_no_disturb_unread_dian.setVisibility(View.GONE);
                                    }
                                } else if (mChatSetting.getNoDisturb() == 1) {
                                    holder.message_listview_item_no_disturb.setVisibility(View.GONE);
                                    holder.message_no_disturb_unread_dian.setVisibility(View.GONE);
                                }
                            }
                        }
                        //设置草稿信息（也可以是所@的信息）
                        if (data.getPromptPosition() != -1 && data.isPrompt()) {
                            EffectionTextUtils.replace(getContext(), holder.messageContent,
                                    dataContent, true, "[有人@我]", "red", EmoticonData.getEmoctionMap());
                        } else {
                            setCaogaoOnLastItem(data, holder.messageContent, dataContent);
                        }

                        holder.headImg.setVisibility(View.GONE);
                        holder.mGroupHeadView.setVisibility(View.VISIBLE);
                        HeadImageUtils.loadGroupImageView(getContext(), data.getUserId(), holder.mGroupHeadView);
                    } else if (data.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND) {//提醒
                        // Overrides the time set above: reminders show time minus
                        // LastMessageUtils.WORK_REMIND_TIME.
                        String time = TimeUtils.getFormatDate(new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(data.getTime() -
                                LastMessageUtils.WORK_REMIND_TIME));
                        holder.time.setText(time);
                        holder.headImg.setVisibility(View.VISIBLE);
                        holder.mGroupHeadView.setVisibility(View.GONE);
                        //设置圆角
                        holder.headImg.setCornerRadiiDP(0, 0, 0, 0);
                        holder.messageContent.setText(data.getMessageContent());
                        holder.messageCount.setVisibility(View.GONE);
                        // Overrides the background chosen above, so reminder rows always use the
                        // pinned background.
                        convertView.setBackgroundResource(R.drawable.tab_message_settop_bg);
                        holder.headImg.setImageResource(R.drawable.tab_messages_work_remind_covers);
                        if (unreadCount > 0) {
                            holder.message_no_disturb_unread_dian.setVisibility(View.VISIBLE);
                        } else {
                            holder.message_no_disturb_unread_dian.setVisibility(View.GONE);
                        }
                    } else {//系统
                        //圆形头像
                        holder.headImg.setOval(true);
                        // System rows use a fixed local icon and never load a remote head.
                        holder.headImg.setVisibility(View.VISIBLE);
                        holder.mGroupHeadView.setVisibility(View.GONE);
                        holder.headImg.setImageResource(R.drawable.tab_messages_system_msg);
                    }
                }
            }
            return convertView;
        }

    }


    /**
     * One holder per inflated row, stored in the row's tag.
     */
    private class ViewHolder {
        SelectableRoundedImageView headImg;//头像 圆角
        CircularImageView mGroupHeadView;//圆形头像
        TextView messager;//消息发送人 用户名称
        EmojiconTextView messageContent;//消息内容
        TextView time;//消息时间
        StickyFlagView messageCount;//消息未阅读数量
        View message_listview_item_no_disturb;
        ImageView message_no_disturb_unread_dian;
        ImageView message_listview_item_message_status;
    }


    /**
     * Does nothing when the context is not an Activity. Otherwise the notify is posted to the UI
     * thread.
     */
    public void refresh() {
        if (context !=null &&context instanceof  Activity){
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * 解析 消息内容   @处理
     *
     * @param content
     */
    private String analysisContent(MessageBaseEntity.CHAT_OBJECT_TYPE type, String content) {

        // Only group content is rewritten. Other types, and null content, are returned unchanged.
        if (MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE.equals(type)) {
            //有@
            if (content != null && content.contains("@")) {
                // Text before the first "@" is taken as a user id. For example "u1@hi" gives id
                // "u1" and content "hi".
                int start = content.indexOf("@") + 1;
                String userId = content.substring(0, start - 1);
                //@我 所处理的显示内容
                if (userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                    // For the id compared here, the content is cut after the first ":". With no
                    // ":", indexOf gives -1, so the index becomes 0 and the whole string is kept.
                    int startIndex = content.indexOf(":") + 1;
                    content = content.substring(startIndex);
                } else {//@其余人 所处理的显示内容
                    content = content.substring(start);
                }
            }

        }

        return content;
    }

    /**
     * 设置草稿
     */
    private void setCaogaoOnLastItem(final RecentMessage data, TextView txt, String content) {
        // A blank draft shows the content with no prefix. Otherwise the draft is shown behind a
        // red "[草稿]" prefix.
        if (StringUtils.isBlank(data.getDraft())) {
            EffectionTextUtils.replace(getContext(), txt,
                    content, false, "", "", EmoticonData.getEmoctionMap());
        } else {
            EffectionTextUtils.replace(getContext(), txt,
                    data.getDraft(), true,
                    "[草稿]", "red", EmoticonData.getEmoctionMap());
        }
    }


    /**
     * 设置消息状态
     *
     * @param messageStatus
     */
    private void setMessageStatus(ChatMessageEntity.MESSAGE_STATUS messageStatus, RecentMessage data,
                                  ImageView message_listview_item_message_status) {
        // Statuses not listed here leave the icon's visibility and image as they are.
        switch (messageStatus) {
            case MESSAGE_SENDED:
                message_listview_item_message_status.setVisibility(View.GONE);
                break;
            case MESSAGE_SENDING:
                message_listview_item_message_status.setImageResource(R.drawable.sending_message);
                message_listview_item_message_status.setVisibility(View.VISIBLE);

                break;
            case MESSAGE_FAILED:
                message_listview_item_message_status.setImageResource(R.drawable.sending_message_failed);
                message_listview_item_message_status.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            // ACTION_DOWN is never intercepted, so child views always receive it. Later events go
            // through the normal ListView interception, which still allows scrolling.
            case MotionEvent.ACTION_DOWN:
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

}
