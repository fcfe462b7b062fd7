/*
 * Converts stored sessions into recent-chat list beans. Each session's type, unread count, pin
 * state, draft, @-prompt and do-not-disturb flag are copied. Id, name, time and preview are then
 * taken from the session itself or, when it has a last message, from that message. Sessions that
 * lack a type, or end up without both an id and a name, map to null, and the list transform drops
 * those. extraSet finally adds friend or system-group flags from the address-book services.
 */
package com.ixlaren.memobile.mapper;

import android.text.TextUtils;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.addressBook.service.UserRelationService;
import com.ixlaren.memobile.fragment.recentcontacts.bean.RecentContactsBean;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.MsgCallback;
import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;
import com.ixlaren.mmbusinesslogiclayer.mapper.SessionInfo;
import com.ixlaren.mmbusinesslogiclayer.mapper.SessionInfoMapper;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.AtBean;
import com.ixlaren.mmbusinesslogiclayer.utils.DateUtils;
import com.ixlaren.mmbusinesslogiclayer.utils.MsgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话与ChatBean转化
 */
public class SessionMapper extends AbstractMapper<Session, RecentContactsBean> {

    private UserRelationService relationService = getService(UserRelationService.class);
    private GroupService groupService = getService(GroupService.class);

    @Override
    public RecentContactsBean transform(Session session) {
        RecentContactsBean recent = new RecentContactsBean();
        // With no type the chat cannot be classified, so the whole session is discarded.
        if (TextUtils.isEmpty(session.getType())) {
            recent = null;
        } else {
            Message lastMsg = session.getLastMessage();
            // 映射type
            ChatType type = ChatType.create(session.getType());
            // unread
            int unread = session.getUnread();
            boolean top = session.isTop(); // 置顶逻辑由上层决断
            long topTime = session.getTopTime();
            recent.setChatType(type);
            recent.setNewMessageNum(unread);
            recent.setSticky(top);
            recent.setStickyTime(topTime);
            recent.setDraft(session.getDraft());
            recent.setDraftCreateTime(session.getDraftTime());
            // at时间位置提醒
            AtBean atBean = null;
            // A position below 1 means there is no pending @-prompt, and the bean gets a null
            // AtBean.
            if (session.getPromptPosition() >= 1) {
                atBean = new AtBean();
                atBean.setPrompt(true); // 默认为true
                atBean.setPromptPosition(session.getPromptPosition());
                atBean.setPromptUserId(session.getPromptUserId());
                atBean.setPromptUserName(session.getPromptUserName());
            }
            recent.setAtBean(atBean);
            // Only the value 1 counts as do-not-disturb; any other value is treated as off.
            recent.setDisturb(session.getDisturb() == 1);
            // chatid与chatName永远以session中的为主，因为lastMessage一旦生成就固定了
            String lastMsgId = "";
            String sessionId = session.getSessionId();
            String sessionName = session.getSessionName();
            // 设置会话内容至接口标明的session中
            if (lastMsg == null) {
                if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionName)) {
                    VLogger.e("sessionMapper lastMsg==null&& sessionId==null&&sessionName==null...");
                    recent = null;
                } else {
                    recent.setChatId(sessionId);
                    recent.setChatName(sessionName);
                    recent.setLastMessageId(lastMsgId);
                    recent.setLastMessageTime(session.getSessionTime());
                    recent.setLastMessageFormatTime(DateUtils.buildTimeSimple(session.getSessionTime()));
                    // 设置额外信息
                    extraSet(recent);
                }
            } else {
                // 设置是否是自己发出的
                recent.getExtras().put("isSend", MsgUtils.isSend(lastMsg.getSourceId()));
                lastMsgId = lastMsg.getId();
                // If the session id or name is missing, both are recomputed from the last message,
                // so a partly filled session takes its id and name from the message.
                if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionName)) {
                    SessionInfoMapper sessionInfoMapper = new SessionInfoMapper();
                    SessionInfo sessionInfo = sessionInfoMapper.transform(lastMsg);
                    sessionId = sessionInfo.getChatId();
                    sessionName = sessionInfo.getChatName();
                }
                // If either is still missing after the fallback, the row cannot be shown, so null
                // is returned.
                if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionName)) {
                    VLogger.e("sessionMapper lastMsg!=null&& sessionId==null||sessionName==null...");
                    recent = null;
                } else {
                    recent.setChatId(sessionId);
                    recent.setChatName(sessionName);
                    SessionContentMapper sessionContentMapper = new SessionContentMapper();
                    recent.setLastMessage(sessionContentMapper.transform(lastMsg));
                    recent.setLastMessageTime(lastMsg.getTime());
                    recent.setLastMessageFormatTime(DateUtils.buildTimeSimple(recent.getLastMessageTime()));
                    recent.setLastMessageId(lastMsgId);
                    recent.setMsgTpStatus(TransportStatus.create(lastMsg.getTransportStatus()));
                    // The read status is copied only when the message has one; otherwise the bean
                    // keeps its default.
                    if (lastMsg.isRead() != null) {
                        recent.setMsgReadStatus(lastMsg.isRead());
                    }
                    recent.setCallback(MsgCallback.create(lastMsg.getCallback()));
                    // 设置额外信息
                    extraSet(recent);
                }
            }
        }
        return recent;
    }

    /**
     * Adds flags that depend on the chat type: friend status for one-to-one chats, and the system
     * flag for groups found in the local group store. Other types get nothing.
     */
    private void extraSet(RecentContactsBean recent) {
        String chatId = recent.getChatId();
        ChatType chatType = recent.getChatType();
        if (chatType == ChatType.USER) {
            boolean friend = relationService.isFriend(chatId);
            recent.setFriend(friend);
        } else if (chatType == ChatType.GROUP) {
            Group group = groupService.get(chatId);
            if (group != null) {
                recent.setSystemGroup(group.isSystem());
            }
        }
    }

    @Override
    public List<RecentContactsBean> transform(List<Session> srcModelList) {
        List<RecentContactsBean> list = new ArrayList<>();
        // 进行转化
        for (Session srcModel : srcModelList) {
            RecentContactsBean mapping = transform(srcModel);
            if (mapping == null) continue;
            list.add(mapping);
        }
        return list;
    }
}
