/*
 * Folds an incoming message into its conversation session and stores it. The chat id and name come
 * from SessionInfoMapper; an existing session is loaded by that id, or a new one is created and
 * given the stored settings. The @-mention prompt fields are then updated from the message, the
 * message becomes the session's last message, and the session is saved. untransformed simply
 * returns a session's last message.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ApplySessionSettingHelper;
import com.ixlaren.mmbusinesslogiclayer.mapper.SessionInfo;
import com.ixlaren.mmbusinesslogiclayer.mapper.SessionInfoMapper;
import com.ixlaren.mmbusinesslogiclayer.message.bean.AtBean;
import com.ixlaren.mmbusinesslogiclayer.utils.MsgUtils;
import com.ixlaren.settings.service.SettingService;

import java.util.Arrays;

/**
 * 消息与Session转换器
 */
public class MSTransformer extends AbstractTransformer<Message, Session> {

    private SessionService sessionService = MMClient.get().getJimInstance(SessionService.class);
    private SettingService settingService = MMClient.get().getJimInstance(SettingService.class);

    @Override
    public Session transform(Message message) {
        // 判断会话是否存在
        SessionInfoMapper infoMapper = new SessionInfoMapper();
        SessionInfo sessionInfo = infoMapper.transform(message);
        String sessionId = sessionInfo.getChatId();
        String sessionName = sessionInfo.getChatName();

        // A new session gets type, name, time and settings only when no stored one exists; an
        // existing session keeps its own values.
        Session session = sessionService.get(sessionId);
        if (session == null) {
            session = new Session();
            session.setSessionId(sessionId);
            session.setType(message.getType());
            session.setSessionName(sessionName);
            session.setSessionTime(System.currentTimeMillis());

            ApplySessionSettingHelper.apply2Session(settingService, session);
        }
        // 判断是否是at了自己的消息
        int promptPosition = session.getPromptPosition();
        String promptUserName = session.getPromptUserName();
        String promptUserId = session.getPromptUserId();
        AtBean newlyAtBean = MsgUtils.recentlyAtInfo(Arrays.asList(message), true);
        if (newlyAtBean != null) {
            // The position counts from the session's unread total, e.g. 4 unread plus a prompt
            // position of 1 gives 5.
            promptPosition = session.getUnread() + newlyAtBean.getPromptPosition();
            promptUserId = newlyAtBean.getPromptUserId();
            promptUserName = newlyAtBean.getPromptUserName();
        }
        // set
        session.setPromptPosition(promptPosition);
        session.setPromptUserId(promptUserId);
        session.setPromptUserName(promptUserName);
        session.setLastMessage(message);
        sessionService.createNotAssociate(session);

        return session;
    }

    @Override
    public Message untransformed(Session srcModel) {
        return srcModel.getLastMessage();
    }

}
