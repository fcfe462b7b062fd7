/*
 * Backs a chat ListView with a list of message entities. Every getView call builds a new
 * type-specific holder from ChatBaseHolder, fills in its content, timestamp, new-message divider
 * and callbacks, and returns its root view. Access to the list is guarded by synchronizing on the
 * list object itself. getDatas hands out that live list, which cleanChatList and removeData change
 * in place. Voice message holders are also collected in a map keyed by server message id, and that
 * map is shared with every voice holder.
 */
package com.android.miracle.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.date.DateUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.holder.ChatBaseHolder;
import com.android.miracle.chat.holder.VoiceChatHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    private ChatBaseHolder holder;
    private CallbackInterface headImgClick;
    private CallbackInterface deleteCallback;
    private CallbackInterface removemessageCallback;
    private CallbackInterface forwardCallback;
    private CallbackInterface saveImageCallback;
    private ListView listView;
    private List<ChatMessageEntity> datas = new ArrayList<ChatMessageEntity>();
    private TreeMap<String, ChatBaseHolder> holders = new TreeMap<String, ChatBaseHolder>();

    /**
     * addHolder uses this map without a null check, so it must exist whenever a voice row is
     * built; cleanChatList sets it to null.
     */
    private TreeMap<String, VoiceChatHolder> voiceChatHolders = null;

    public ChatAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setHeadImgClick(CallbackInterface headImgClick) {
        this.headImgClick = headImgClick;
    }

    private boolean show = false;

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<ChatMessageEntity> datas) {
        // Locks on the parameter, which shadows the field, so a null argument throws
        // NullPointerException here. A new map replaces the old one, so voice holders from the
        // earlier list are no longer tracked.
        synchronized (datas) {
            this.datas = datas;
            if (datas != null && datas.size() > 0) {
                voiceChatHolders = new TreeMap<String, VoiceChatHolder>();
            }
        }
    }

    public void refreshDatas(List<ChatMessageEntity> datas) {
        synchronized (datas) {
            this.datas = datas;
            if (datas != null && datas.size() > 0) {
                voiceChatHolders = new TreeMap<String, VoiceChatHolder>();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 从尾部加入新的message
     *
     * @param message
     */
    public void addDatas(ChatMessageEntity message, boolean isOpen) {
        synchronized (datas) {
            datas.add(message);
            if (voiceChatHolders == null) {
                voiceChatHolders = new TreeMap<String, VoiceChatHolder>();
            }
        }
        // The list is always notified. With isOpen, it also jumps to the end.
        if (isOpen){
            notifyDataSetChanged();
            listView.setSelection(getCount());
        }else{
            notifyDataSetChanged();
        }
    }

    public List<ChatMessageEntity> getDatas() {
        synchronized (datas) {
            return datas;
        }
    }

    @Override
    public int getCount() {
        synchronized (datas) {
            return datas == null ? 0 : datas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (datas) {
            return datas.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: a fresh holder is created for every row on every call, and
        // everything below is applied to that new holder.
        ChatMessageEntity messageEntity = (ChatMessageEntity) getItem(position);
        ChatBaseHolder newholder = ChatBaseHolder.getTypeInstance(context, messageEntity);
        newholder.setSourceType(messageEntity.getmSourceType());
        newholder.initContent(messageEntity);
        newholder.setPosition(position);
        if (newholder.getBackgroundId() != 0) {// 新添背景
            newholder.getRootView().setBackgroundResource(newholder.getBackgroundId());
        }
        newholder.setCheckVisible(show);
        newholder.fillContent(messageEntity);// 获取相应信息
        if (headImgClick != null) {
            newholder.setHeadImgClick(headImgClick);
        }
        fillTimeStamp(newholder, messageEntity);// 填充时间戳信息
        addHolder(newholder);
        // With the default -1, no divider call is made and each holder keeps its own default;
        // otherwise only the row at lastestLocation shows the divider.
        if (lastestLocation != -1) {
            if (position == lastestLocation) {// 新消息分割线显示判断
                newholder.setLastestMessageDividerShow(true);
            } else {
                newholder.setLastestMessageDividerShow(false);
            }
        }

        if (deleteCallback != null){
            newholder.setDeleteCallback(deleteCallback);
        }
        if (removemessageCallback != null){
            newholder.setRemovemessageCallback(removemessageCallback);
        }
        if (forwardCallback != null) {
            newholder.setForwardCallback(forwardCallback);
        }
        if (saveImageCallback != null) {
            newholder.setsaveImageCallback(saveImageCallback);
        }
        return newholder.getRootView();
    }

    /**
     * Only the first holder built for a server id is stored and later ones for the same id are
     * not, yet each voice holder receives the shared map.
     */
    private void addHolder(ChatBaseHolder holder) {
        if (holder != null) {
            if (holder instanceof VoiceChatHolder) {
                String id = holder.getMessageEntity().getMesSvrID();
                if (!voiceChatHolders.containsKey(id)) {
                    voiceChatHolders.put(id, (VoiceChatHolder) holder);
                }
                ((VoiceChatHolder) holder).setVoiceLists(voiceChatHolders);
            }
        }
    }

    /**
     * The index comes from indexOf, so it is the first element equal to the entity, and -1 leaves
     * the stamp hidden. The first message always shows a stamp; any other shows one only when
     * getDiffMin to the previous message exceeds 5. Example: a gap of 7 minutes is shown, while
     * exactly 5 stays hidden.
     */
    private void fillTimeStamp(ChatBaseHolder holder, ChatMessageEntity messageEntity) {
        int position = getDatas().indexOf(messageEntity);
        holder.getTimeStampView().setVisibility(View.GONE);
        if (position != -1) {
            if (position == 0) {
                holder.getTimeStampView().setVisibility(View.VISIBLE);// 第一条消息始终显示时间
                showDiffStyleTime(messageEntity.getTime(), holder.getTime());
            } else {
                ChatMessageEntity previousEntity = getDatas().get(position - 1);
                long startTime = previousEntity.getTime();
                long endTime = messageEntity.getTime();
                long min = DateUtils.getDiffMin(startTime, endTime);
                if (min > 5) {
                    holder.getTimeStampView().setVisibility(View.VISIBLE);
                    showDiffStyleTime(endTime, holder.getTime());
                } else {
                    holder.getTimeStampView().setVisibility(View.GONE);
                }
            }
        }

    }

    public void setCheckShow(boolean isShow) {
        this.show = isShow;
        notifyDataSetChanged();
    }

    /**
     * 设置不同样式的时间（当天：上午8:00；1周以内：昨天或星期几 上午8:00；1周到1年以内：11月1日 上午8:00；
     * 1年以上或不在今年：显示年月日 上午8:00）
     */
    private void showDiffStyleTime(long time, TextView txtView) {
        // Branches are checked in order, so a date in another year gets the full year-month-day
        // form even when it is only 1 day back. Example: 1 day ago in this year gives 昨天
        // (yesterday) plus the time, 3 days gives the weekday, and 30 days gives month and day. A
        // negative differ in the current year matches no branch and keeps the bare time.
        int differ = DateUtils.getDifferDays(time);
        String hourmin = DateUtils.getHourMin(time);
        String dateTime = setTimeDesc(hourmin);
        String timeStamp = dateTime;
        if (differ == 0) {
            timeStamp = dateTime;
        } else if (DateUtils.isSameYear(time) == false) {
            String monthAndDay = DateUtils.getYearMonthDay(time);
            timeStamp = monthAndDay + "   " + dateTime;
        } else if ((differ <= 7) & (differ >= 1)) {
            if (differ == 1) {
                timeStamp = "昨天";
            } else {
                timeStamp = DateUtils.getChinaDayOfWeek(time);
            }
            timeStamp = timeStamp + "   " + dateTime;
        } else if ((differ <= 365) & (differ > 7)) {
            String monthAndDay = DateUtils.getMonthDay(time);
            timeStamp = monthAndDay + "   " + dateTime;
        } else if (differ > 365) {
            String monthAndDay = DateUtils.getYearMonthDay(time);
            timeStamp = monthAndDay + "   " + dateTime;
        }
        txtView.setText(timeStamp);
    }

    /**
     * Expects an H:mm string with one colon. Hours 0 to 12 keep the text and take the 上午 (morning)
     * prefix; later hours have 12 subtracted and take 下午 (afternoon). Example: 08:00 gives 上午08:00
     * and 15:30 gives 下午3:30.
     */
    private String setTimeDesc(String dataTime) {
        String[] times = dataTime.split(":");
        String minStr = times[1];
        String hourStr = times[0];
        int hour = Integer.parseInt(hourStr);
        if (hour >= 0 && hour <= 12) {
            return "上午" + dataTime;
        } else {
            return "下午" + (hour - 12) + ":" + minStr;
        }
    }

    // 最新消息显示标记
    private int lastestLocation = -1;

    public void setLastestViewShow(int location) {
        this.lastestLocation = location;
    }

    /**
     * 清空列表
     */
    public void cleanChatList() {
        // Clears the list object that the caller handed in, outside any lock. Dropping the map
        // leaves it null until the next setDatas, refreshDatas or addDatas recreates it.
        getDatas().clear();
        if (voiceChatHolders != null) {
            voiceChatHolders = null;
        }
        notifyDataSetChanged();
    }

    public void fixedPosition(int position) {
        // Positions past the end are clamped to getCount(). Example: with 10 messages, 15 becomes
        // 10; a negative position or an empty list does nothing.
        if (position < 0 || getDatas() == null || getDatas().size() == 0)
            return;
        if (position >= getCount()) {
            position = getCount();
        }
        listView.setSelection(position);
    }

    public void removeData(final ChatMessageEntity message) {
        // 非UI线程不能更新视图
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (datas) {
        if (getDatas() != null && getDatas().size() != 0) {
            int location = -1;
            // Matches by server id, skipping entries where either id is null; only the first match
            // is handled.
            for (int i = 0; i < getDatas().size(); i++) {
                ChatMessageEntity chatMsgEntity = getDatas().get(i);
                if (chatMsgEntity != null && chatMsgEntity.getMesSvrID() != null &&
                        message.getMesSvrID() != null && chatMsgEntity.getMesSvrID().equals(message.getMesSvrID())) {
                    location = i;
                    break;
                }
            }
            if (location != -1) {
                // A DELETE_CHAT_MESSAGE_BACK message replaces the entry at the same index, so the
                // row keeps its place; any other type just removes the entry.
                if (message.getMessageType() != MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK) {
                    getDatas().remove(location);
                } else {
                    getDatas().remove(location);
                    getDatas().add(location, message);
                }
                notifyDataSetChanged();
            }
        }
                }
            }
        });
    }

    public void setDeleteCallback(CallbackInterface deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public void setRemovemessageCallback(CallbackInterface removemessageCallback) {
        this.removemessageCallback = removemessageCallback;
    }

    public void setForwardCallback(CallbackInterface forwardCallback) {
        this.forwardCallback = forwardCallback;
    }

    public void setSaveImageCallback(CallbackInterface saveImageCallback) {
        this.saveImageCallback = saveImageCallback;
    }
}
