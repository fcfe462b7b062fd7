/*
 * Stores and updates local sessions while applying no-trace rules: a session marked no-trace is
 * not stored, and a no-trace last message is not saved as the session's last message. Delete first
 * asks the server to remove the contact. Only after a successful reply does it remove the local
 * session and, if asked, the session's messages, after saving the newest delivered message id in
 * settings. The other methods pass straight through to the injected SessionDao.
 */
package com.ixlaren.message.service.impl;

import com.google.inject.Inject;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.JimServiceException;
import com.ixlaren.global.service.IMServiceEntrance;
import com.ixlaren.message.dao.SessionDao;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.MsgTraceControl;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.settings.service.SettingService;
import com.ixlaren.settings.service.SettingType;
import com.ixlaren.transport.TransportService;

import java.util.List;

public class SessionServiceImpl extends IMServiceEntrance implements SessionService {

    @Inject
    MessageService messageService;

    @Inject
    SessionDao sessionDao;

    @Inject
    SettingService settingService;

    @Inject
    TransportService transportService;

    @Override
    public Session create(Session session) {
        // The last message is checked first, so a no-trace last message goes to
        // createNotAssociate, which still skips a no-trace session. Otherwise the session is
        // stored only if it is not no-trace; if it is, it comes back unchanged.
        if (session.getLastMessage() != null && MsgTraceControl.isNoTrace(session.getLastMessage())) { // 最后一条消息无痕时不关联
            session = this.createNotAssociate(session);
        } else if (!MsgTraceControl.isNoTrace(session)) {
            session = sessionDao.create(session);
        }
        return session;
    }

    @Override
    public Session createNotAssociate(Session session) {
        // A no-trace session is returned as given and not stored.
        if (!MsgTraceControl.isNoTrace(session))
            session = sessionDao.createNotAssociate(session);
        return session;
    }

    @Override
    public Session update(Session session) {
        if (!MsgTraceControl.isNoTrace(session)) {
            // Updates the other fields but keeps the stored last message: a copy takes the old
            // session's last message and is saved. This needs a stored session with this id. The
            // caller gets back the input session, not the DAO result.
            if (session.getLastMessage() != null && MsgTraceControl.isNoTrace(session.getLastMessage())) {
                // 最后一条消息不需要更新，更新其他字段
                Session oldSession = this.get(session.getSessionId());
                Session recreatedSession = session.recreate();
                recreatedSession.setLastMessage(oldSession.getLastMessage());
                sessionDao.update(recreatedSession);
            } else {
                session = sessionDao.update(session);
            }

        }
        return session;
    }

    @Override
    public Session get(String sessionId) {
        return sessionDao.get(sessionId);
    }

    @Override
    public void delete(final String type, final String sessionId, final boolean deleteLocalMessage, final ActionListener<Boolean> callback) {
        // Sends the server action "removeLastContact" with the session type and id.
        JimRequest request = JimRequest.newRequest("removeLastContact");
        request.putData("type", type);
        request.putData("id", sessionId);

        this.execute(request, new JimActionListener() {
            @Override
            public void onResponse(JimResponse jimResponse) {
                // A failed reply throws before anything local is deleted.
                if (!jimResponse.isSuccess()) {
                    throw new JimServiceException(jimResponse.getCode(), jimResponse.getMsg());
                }

                sessionDao.delete(type, sessionId);

                if (deleteLocalMessage) {
                    // Uses the newest message with SUCCESS transport status. Its id is saved under
                    // LIDCSWDLM before all of the session's messages are deleted.
                    Message latestMsg = messageService.latestMsgOfUser(sessionId, TransportStatus.SUCCESS.code());
                    if (latestMsg != null) {
                        // 记录删除本地消息时最新一条消息的id
                        settingService.create(SettingType.LIDCSWDLM, sessionId, latestMsg.getId());
                    }
                    messageService.deleteAll(sessionId);
                }
                // Answers true only after the local cleanup has finished.
                callback.onResponse(true);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public List<Session> localList(Long chagedAt) {
        return sessionDao.list(chagedAt);
    }

    /**
     * 删除会话
     */
    @Override
    public void deleteSessionById(String sessionId) {
        sessionDao.delete(sessionId);
    }

    @Override
    public void clearAllSessions() {
        sessionDao.clearAllSessions();
    }

    @Override
    public List<Session> listBySessionType(String type) {
        return sessionDao.listBySessionType(type);
    }
}
