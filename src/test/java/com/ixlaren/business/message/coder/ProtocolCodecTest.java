/*
 * Tests the socket line codec with a fixed key. An encoded line must stay on one line, hide its
 * JSON and decode back only with the same key. After the key exchange the decoder must refuse
 * plain JSON, except the encryptKey reply. An empty key must leave text unchanged. A last test
 * checks that MessageBuff flushes a single added message by itself.
 */
package com.ixlaren.business.message.coder;

import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageBuff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The socket lines after the key exchange: JSON, DES with the server's key, Base64 on one line.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolCodecTest {

    /**
     * Any fixed text works as the key; the tests only need encoder and decoder to share it.
     */
    private static final String KEY = "k3y-0f-s3rv3r";

    @Test
    public void encodedLineDecodesBackWithTheKey() throws Exception {
        // The payload mixes Chinese and ASCII text, so the round trip also covers multi-byte
        // UTF-8.
        String json = "{\"id\":\"1\",\"type\":\"message\",\"action\":\"request\",\"code\":\"0000\","
                + "\"data\":{\"txt\":\"你好 hello\"}}";
        String line = EncoderMessage.encode(json, KEY);
        // The peer reads with readLine, which would split a line at either CR or LF and break the
        // message.
        assertFalse("a line must not hold a line break", line.contains("\n") || line.contains("\r"));
        // The field name "type" missing from the line shows that the JSON does not travel in
        // clear.
        assertFalse(line.contains("type"));
        BaseReceiveMode mode = DecoderMessage.decode(line, KEY, BaseReceiveMode.class);
        assertEquals("message", mode.getType());
        assertEquals("0000", mode.getCode());
        // The data is turned back into text and parsed again so the nested "txt" value is checked
        // exactly.
        assertEquals("你好 hello", com.alibaba.fastjson.JSON.parseObject(mode.getData().toString()).getString("txt"));
        // another key does not read it
        try {
            // Decoding with the wrong key must throw; returning normally reaches fail().
            DecoderMessage.decode(line, "another-key", BaseReceiveMode.class);
            fail("read with another key");
        } catch (Exception expected) {
        }
    }

    @Test
    public void plainLinesAfterTheKeyAreRefusedButTheKeyExchangePasses() throws Exception {
        try {
            DecoderMessage.decode("{\"type\":\"login\",\"code\":\"0000\"}", KEY, BaseReceiveMode.class);
            fail("an unencrypted message was taken");
        } catch (Exception expected) {
            // The refusal is recognised by the marker text in the decoder's exception message.
            assertTrue(expected.getMessage().contains("未加密"));
        }
        // A plain encryptKey reply still decodes even though a key is given, because the key
        // arrives in that very message.
        BaseReceiveMode key = DecoderMessage.decode(
                "{\"type\":\"encryptKey\",\"code\":\"0000\",\"data\":{\"key\":\"" + KEY + "\"}}", KEY,
                BaseReceiveMode.class);
        assertEquals("encryptKey", key.getType());
        // before the key exchange nothing is encrypted
        assertEquals("{\"a\":1}", EncoderMessage.encode("{\"a\":1}", ""));
    }

    /** The message buffer is built at once and flushes a lone message on its own thread. */
    @Test(timeout = 8000)
    public void messageBuffBuiltAtOnceThenFlushesALoneMessage() throws Exception {
        MessageBuff buff = MessageBuff.getInstance();
        buff.add("m1");
        // Polls up to 60 times at 50 ms, about 3 s, staying well inside the 8 s timeout.
        for (int i = 0; i < 60 && !buff.isIsflus(); i++) {
            Thread.sleep(50);
        }
        assertTrue(buff.isIsflus());
    }
}
