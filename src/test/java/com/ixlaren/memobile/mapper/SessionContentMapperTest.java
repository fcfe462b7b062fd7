/*
 * Builds messages with the sender name Bob and checks the preview text SessionContentMapper
 * returns. These are plain unit tests with no Robolectric runner.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The session list's preview of a last message: a text shows its text, an image "[图片]"; in a
 * group the sender's name goes first.
 */
public class SessionContentMapperTest {

    /**
     * The content key is left out when text is null, so the body map is empty rather than holding
     * a null value.
     */
    private static Message message(MsgType type, String chatType, String text) {
        Message message = new Message();
        message.setMsgType(type.getKeyCode());
        message.setType(chatType);
        message.setSourceName("Bob");
        Map<String, Object> body = new HashMap<>();
        if (text != null) {
            body.put("content", text);
        }
        message.setMessage(body);
        return message;
    }

    @Test
    public void textAndImagePreviews() {
        SessionContentMapper mapper = new SessionContentMapper();
        assertEquals("see you at 3", mapper.transform(message(MsgType.TXT, "user", "see you at 3")));
        assertEquals("Bob: see you at 3", mapper.transform(message(MsgType.TXT, "group", "see you at 3")));
        // A text message without content previews as an empty string. The image cases show an
        // image needs no content for its label.
        assertEquals("", mapper.transform(message(MsgType.TXT, "user", null)));
        assertEquals("[图片]", mapper.transform(message(MsgType.IMG, "user", null)));
        assertEquals("Bob: [图片]", mapper.transform(message(MsgType.IMG, "group", null)));
    }
}
