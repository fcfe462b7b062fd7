/*
 * Checks that MessageMapper turns a stored Message into a ChatBean and back. setUp starts
 * InternalJim with the current user "u1", opens "mapper.db", and takes the MessageService that
 * stores the messages. Mapping a sent message still marked as uploading and sending is expected to
 * mark it failed, both in the bean and in the stored row. The chat id, the direction and the time
 * tag are each expected to follow from the message's type, its sender and its time.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.message.AttachmentStatus;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgSourceType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageMapperTest {

    private MessageService messages;

    @Before
    public void setUp() {
        InternalJim jim = InternalJim.initialize(Settings.EMPTY);
        // The current user is set before any mapping, so a message whose source is u1 counts as
        // sent and one from u3 as received.
        jim.getInstance(JimContext.class).setAttribute("user.id", "u1");
        // The database is opened before the service is taken, and the service's create and get are
        // expected to work against it.
        DbContext.open(RuntimeEnvironment.getApplication(), "mapper.db");
        messages = jim.getInstance(MessageService.class);
    }

    @After
    public void tearDown() {
        DbContext.close();
    }

    /**
     * The type "user" or "group" decides whether the chat is the target u2 or the group g1. The
     * body carries content "hi" so the round trip of the body can be checked.
     */
    private static Message message(String id, String type, String sourceId, long time) {
        Message message = new Message();
        message.setId(id);
        message.setType(type);
        message.setSourceId(sourceId);
        message.setSourceName(sourceId.toUpperCase());
        message.setTargetId("u2");
        message.setTargetName("Bob");
        message.setGroupId("g1");
        message.setGroupName("Team");
        message.setMsgType(MsgType.TXT.getKeyCode());
        message.setTime(time);
        Map<String, Object> body = new HashMap<>();
        body.put("content", "hi");
        message.setMessage(body);
        return message;
    }

    @Test
    public void aSentMessageWhoseUploadNoLongerRunsBecomesFailedAndIsStoredSo() {
        Message sent = message("m1", "user", "u1", 1_000_000L);
        sent.setAttachmentStatus(AttachmentStatus.Uploading.code());
        sent.setTransportStatus(TransportStatus.SENDING.code());
        // The message is stored first so that the status rewrite done during transform can be read
        // back through messages.get.
        messages.create(sent);

        MessageMapper mapper = new MessageMapper();
        ChatBean bean = mapper.transform(sent);

        // For a user chat sent by u1, the chat id and name are the target's, u2 and Bob.
        assertEquals("u2", bean.getChatId());
        assertEquals("Bob", bean.getChatName());
        assertEquals(MsgSourceType.SEND, bean.getMsgDirection());
        assertEquals(AttachmentStatus.UploadFail, bean.getFileBean().getFileStatus());
        assertEquals(TransportStatus.FAILURE, bean.getMsgStatus());
        // The first message mapped is expected to show a time tag.
        assertTrue(bean.isShowTimeTag());
        Message stored = messages.get("m1");
        // The stored row now holds the failure codes, and its body is unchanged.
        assertEquals(AttachmentStatus.UploadFail.code(), stored.getAttachmentStatus());
        assertEquals(TransportStatus.FAILURE.code(), stored.getTransportStatus());
        assertEquals("hi", stored.getMessage().get("content"));

        // Mapping back restores the id, target, message type, the chat type code of a user chat
        // and the failed attachment status.
        Message back = mapper.untransformed(bean);
        assertEquals("m1", back.getId());
        assertEquals("u2", back.getTargetId());
        assertEquals(MsgType.TXT.getKeyCode(), back.getMsgType());
        assertEquals(ChatType.USER.getCode(), back.getType());
        assertEquals(AttachmentStatus.UploadFail.code(), back.getAttachmentStatus());
        assertEquals("hi", back.getMessage().get("content"));

        // a group message of another user a minute later: the group's chat, received, no new time tag
        ChatBean received = mapper.transform(message("m2", "group", "u3", 1_060_000L));
        assertEquals("g1", received.getChatId());
        assertEquals(MsgSourceType.RECEIVE, received.getMsgDirection());
        // A message with no attachment status set is expected to map to Invalidate.
        assertEquals(AttachmentStatus.Invalidate, received.getFileBean().getFileStatus());
        // m3 comes 60,000 ms after m2 on the same mapper and is expected to show no time tag.
        ChatBean later = mapper.transform(message("m3", "group", "u3", 1_120_000L));
        assertFalse(later.isShowTimeTag());
    }
}
