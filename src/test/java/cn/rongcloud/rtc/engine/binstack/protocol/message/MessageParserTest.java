/*
 * Round-trips messages through the codec. Each test builds requests and responses with the message
 * classes, serializes them with getBytes, and feeds the bytes to MessageParser.parse in chosen
 * slices. It then checks the decoded method, fields and bodies.
 */
package cn.rongcloud.rtc.engine.binstack.protocol.message;

import org.junit.Test;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The codec the engine and the signalling server share: what one side writes the other reads. */
public class MessageParserTest {

    /**
     * Builds a method 2 request whose fields the first test reads back as type, errorField, from
     * and field 2, with the SDP as the raw body.
     */
    private static BinRequest offer(String sdp) {
        BinRequest req = new BinRequest((byte) 2);
        req.addField(new BinField((byte) 10, 1L));
        req.addField(new BinField((byte) 18, "call-1"));
        req.addField(new BinField((byte) 1, "alice"));
        req.addField(new BinField((byte) 2, "bob"));
        req.addField(new BinField(BinMessage.SEQ, 300L));
        req.setBody(sdp.getBytes());
        return req;
    }

    @Test
    public void messageSplitOverReadsIsKeptUntilComplete() {
        StringBuilder sdp = new StringBuilder();
        // 900 lines with multi-byte characters push the encoded message past 8192 bytes, so it
        // cannot arrive in a single slice.
        for (int i = 0; i < 900; i++) {
            sdp.append("a=line ").append(i).append(" 通话\r\n");
        }
        byte[] wire = offer(sdp.toString()).getBytes();
        assertTrue("longer than one 8 KiB read", wire.length > 8192);
        MessageParser parser = new MessageParser();
        LinkedList<BinMessage> got = new LinkedList<>();
        for (int pos = 0; pos < wire.length; pos += 8192) {
            int n = Math.min(8192, wire.length - pos);
            // Each slice sits in a full 8192-byte buffer with only n bytes valid, so the parser
            // must honour the length argument and keep the unfinished message until the last slice
            // arrives.
            byte[] chunk = new byte[8192];
            System.arraycopy(wire, pos, chunk, 0, n);
            got.addAll(parser.parse(chunk, n));
        }
        assertEquals(1, got.size());
        BinMessage m = got.get(0);
        assertTrue(m.isMessageType(MessageType.CinRequest));
        assertEquals(2, m.getMethod());
        assertEquals(1L, m.type.getLong());
        // Field 10 is read both as type and as the request's errorField, and both must give 1.
        assertEquals(1L, m.toRequest().errorField.getLong());
        assertEquals("alice", m.from.getString());
        assertEquals("bob", m.getField((byte) 2).getString());
        assertEquals(sdp.toString(), m.getBody().getString());
    }

    @Test
    public void severalMessagesInOneReadAndResponseEchoesTransaction() {
        BinResponse ok = new BinResponse(ResponseCodes.OK);
        ok.addField(new BinField(BinMessage.SEQ, 300L));
        ok.addBody(new BinBody("[]"));
        ok.addBody(new BinBody("[{\"userId\":\"bob\"}]"));
        BinRequest ping = new BinRequest((byte) 3);
        ping.addField(new BinField((byte) 13, 3L));
        ping.addField(new BinField((byte) -5, "bob"));
        byte[] a = ok.getBytes();
        byte[] b = ping.getBytes();
        // Both encodings are joined into one buffer, so a single parse call must return two
        // messages in order.
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);

        LinkedList<BinMessage> got = new MessageParser().parse(both, both.length);
        assertEquals(2, got.size());
        BinResponse resp = got.get(0).toResponse();
        assertTrue(resp.hasStatus((byte) -128));
        // The response's key is the SEQ it echoes, 300.
        assertEquals(300L, resp.getKey());
        assertEquals(2, resp.getBodies().size());
        assertEquals("[{\"userId\":\"bob\"}]", resp.getBodies().get(1).getString());
        assertEquals(3L, got.get(1).event.getLong());
        // A negative field id, -5, survives the round trip.
        assertEquals("bob", got.get(1).getField((byte) -5).getString());
    }
}
