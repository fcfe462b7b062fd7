/*
 * Tests the parsers that build, read and display message bodies. SVideoParser builds an outgoing
 * body from a real temporary file and converts server maps to VideoFileBean and back.
 * ChatBuilder.File builds a file chat whose body comes from the file's name. The tests also check
 * the list-preview texts of the video and rich-text parsers, and the round trip of a red-packet
 * body through RedPacketParser.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.RedPacket;
import com.ixlaren.mmbusinesslogiclayer.message.bean.VideoFileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The message body parsers: raw file bodies, short video, red packet and rich text.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * The rule makes a new folder before each test and deletes it afterwards, so file names may
     * repeat between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes alternating key and value arguments, so it expects an even count and a String in every
     * even position. A later duplicate key overwrites an earlier one.
     */
    private static Map<String, Object> body(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void rawBodyIsBuiltFromTheFileAndReadBack() throws Exception {
        File clip = tmp.newFile("clip");
        // Writes 12 zero bytes so the built body's length is known to be 12.
        Files.write(clip.toPath(), new byte[12]);
        SVideoParser parser = new SVideoParser();
        // Only the raw path and the attachment id are given; the name, extension and length are
        // expected to be derived from the file.
        SimpleMap params = new SimpleMap(body(RawParser.RAW_PATH, clip.getPath(), RawParser.ATTACH_ID, "f1"));
        Map<String, Object> sent = parser.build(params);
        // The name "clip" has no extension, so ".mp4" is appended and the extension is "mp4".
        assertEquals("clip.mp4", sent.get(RawParser.ATTACH_NAME));
        assertEquals("mp4", sent.get(RawParser.ATTACH_EXT));
        assertEquals(12L, sent.get(RawParser.LENGTH));
        assertEquals("f1", sent.get(RawParser.ATTACH_ID));
        assertEquals(true, sent.get(RawParser.ALWAYS_COPY_RAW));
        // a path that names no file gives an empty body
        assertTrue(parser.build(new SimpleMap(body(RawParser.RAW_PATH, clip.getPath() + "x"))).isEmpty());

        // bodies from the server: numbers arrive as Double, the old format gives milliseconds
        VideoFileBean old = parser.transform(body("attachId", "f1", "attachName", "a.mp4", "attachExt", "mp4",
                "length", 12.0, "vediolength", 5000.0, "width", 320.0, "height", 240.0));
        // The Double values are narrowed: 12.0 becomes the long 12 and 320.0 becomes the int 320.
        assertEquals("f1", old.getFileId());
        assertEquals(12L, old.getFileLength());
        // The old "vediolength" key carries milliseconds, so 5000.0 becomes a duration of 5.
        assertEquals(5, old.getVideoDuration());
        assertEquals(320, old.getVideoWidth());
        // The newer "videolength" key is taken as is. Numbers given as strings ("10", "64", "48")
        // are parsed too.
        VideoFileBean now = parser.transform(body("attachId", "f2", "length", 1.0, "videolength", "10", "width", "64", "height", "48"));
        assertEquals(10, now.getVideoDuration());
        assertEquals(48, now.getVideoHeight());

        Map<String, Object> back = parser.untransformed(old);
        assertEquals("a.mp4", back.get(RawParser.ATTACH_NAME));
        // The duration goes back under the newer key in its own unit, 5, not in milliseconds.
        assertEquals(5, back.get("videolength"));
    }

    @Test
    public void aFileMessageIsBuiltWithTheFilesBody() throws Exception {
        File report = tmp.newFile("report.pdf");
        Files.write(report.toPath(), new byte[7]);
        // The file builder needs the path, the chat type and the target, and reads the name from
        // the path.
        ChatBean chat = new ChatBuilder.File().path(report.getPath()).chatType(ChatType.USER).targetId("u2").build();
        assertEquals(MsgType.FILE, chat.getMsgMediaType());
        // "report.pdf" gives the name "report.pdf" and the extension "pdf". The path is kept on
        // the bean as given.
        assertEquals("report.pdf", chat.getMessageBody().getString(RawParser.ATTACH_NAME));
        assertEquals("pdf", chat.getMessageBody().getString(RawParser.ATTACH_EXT));
        assertEquals(report.getPath(), chat.getFilePath());
    }

    @Test
    public void displaysNameTheGroupSenderAndTheRichTextTitle() {
        Message group = new Message();
        group.setType("group");
        group.setSourceName("Bob");
        // A group message puts the sender's name and a colon before the video text; the user
        // message that follows gets the text alone.
        assertEquals("Bob: [小视频]", new SVideoParser().buildSessionDisplay(group));
        Message single = new Message();
        single.setType("user");
        single.setSourceName("Bob");
        assertEquals("[小视频]", new SVideoParser().buildSessionDisplay(single));

        RichTextParser rich = new RichTextParser();
        single.setMessage(body("items", Arrays.asList(body("title", "Weekly report"), body("title", "second"))));
        // Only the first item's title is shown; the second is ignored.
        assertEquals("Weekly report", rich.buildSessionDisplay(single));
        single.setMessage(body("items", Collections.emptyList()));
        // An empty item list, and a bean with no body, both fall back to the same fixed text.
        assertEquals("工作提醒！", rich.buildSessionDisplay(single));
        ChatBean bean = new ChatBean();
        assertEquals("工作提醒！", rich.buildDisplaySession(bean));
        assertEquals(MsgType.RICH_TEXT, rich.getMsgType());
    }

    @Test
    public void redPacketBodyRoundTrips() {
        RedPacketParser parser = new RedPacketParser();
        RedPacket packet = parser.transform(body(RedPacketParser.ENVELOPE_ID, "e1", RedPacketParser.ENVELOPE_CONTENT, "Happy"));
        assertEquals("e1", packet.getEnvelopeId());
        assertEquals("Happy", packet.getEnvelopeContent());
        // Untransforming gives a map equal to the input, so it holds exactly the two envelope
        // keys.
        assertEquals(body(RedPacketParser.ENVELOPE_ID, "e1", RedPacketParser.ENVELOPE_CONTENT, "Happy"), parser.untransformed(packet));
        assertEquals("[红包消息]", parser.buildSessionDisplay(new Message()));
        // The parser's type code maps back to RED_PACKET through MsgType.create.
        assertEquals(MsgType.RED_PACKET, MsgType.create(parser.getMsgType().getKeyCode()));
    }
}
