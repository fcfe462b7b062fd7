/*
 * Drives ChatAdapter with hand-built chat messages under Robolectric. message() fills every field
 * a row may read, and each test hands a list to setDatas. It then calls getView with no recycled
 * view and inspects the row's tag, which holds the holder chosen for the message type, and the
 * views inside the row.
 */
package com.android.miracle.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.holder.CardChatHolder;
import com.android.miracle.chat.holder.ChatBaseHolder;
import com.android.miracle.chat.holder.FileChatHolder;
import com.android.miracle.chat.holder.ImageChatHolder;
import com.android.miracle.chat.holder.LocationMapChatHolder;
import com.android.miracle.chat.holder.MsgMediaTypeScreenShockChatHolder;
import com.android.miracle.chat.holder.SystemChatHolder;
import com.android.miracle.chat.holder.TextChatHolder;
import com.android.miracle.chat.holder.VideoChatHolder;
import com.android.miracle.chat.holder.VoiceChatHolder;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.app.coreutillib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * n keeps server ids, file ids and names distinct and spaces the times one minute apart: n=1
     * gives 1_700_000_060_000 ms and n=2 gives 1_700_000_120_000 ms. The defaults describe a sent
     * message whose file is marked downloaded, and a test overrides what it needs.
     */
    private static ChatMessageEntity message(int n, MessageBaseEntity.MESSAGE_TYPE type,
                                             MessageBaseEntity.MESSAGE_SOURCE_TYPE source, String content) {
        ChatMessageEntity e = new ChatMessageEntity();
        e.setMesSvrID("m" + n);
        e.setMessageType(type);
        e.setmSourceType(source);
        e.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
        e.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
        e.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS);
        e.setMessageContent(content);
        e.setUserId("u1");
        e.setUserName("张三");
        e.setTargetId("u2");
        e.setTime(1_700_000_000_000L + n * 60_000L);
        e.setMediaId("f" + n + ".dat");
        e.setFileId("f" + n);
        e.setFilePath("/sdcard/none/f" + n + ".dat");
        e.setUrl("http://127.0.0.1/download?id=f" + n);
        return e;
    }

    /** Each message type is drawn by its holder inside the sender/receiver frame, with its time stamp. */
    @Test
    public void rendersEachMessageType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as MyApplication does at start
        ImageLoadUtils.initImageLoader(activity.getApplication());
        ListView list = new ListView(activity);
        ChatAdapter adapter = new ChatAdapter(activity, list);
        MessageBaseEntity.MESSAGE_SOURCE_TYPE send = MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND;
        MessageBaseEntity.MESSAGE_SOURCE_TYPE recv = MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER;
        List<ChatMessageEntity> datas = new ArrayList<ChatMessageEntity>();
        datas.add(message(1, MessageBaseEntity.MESSAGE_TYPE.TEXT, send, "你好"));
        datas.add(message(2, MessageBaseEntity.MESSAGE_TYPE.PICTRUE, recv, "{}"));
        datas.add(message(3, MessageBaseEntity.MESSAGE_TYPE.VOICE, recv, "{}"));
        datas.add(message(4, MessageBaseEntity.MESSAGE_TYPE.VIDEO, send, "{}"));
        datas.add(message(5, MessageBaseEntity.MESSAGE_TYPE.FILE, recv, "{\"title\":\"report.pdf\"}"));
        datas.add(message(6, MessageBaseEntity.MESSAGE_TYPE.LOCATIONMAP, send, "{}"));
        datas.add(message(7, MessageBaseEntity.MESSAGE_TYPE.CARD, recv, "{}"));
        datas.add(message(8, MessageBaseEntity.MESSAGE_TYPE.SYSTEM, recv, "张三加入了群聊"));
        datas.add(message(9, MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK, send, "你撤回了一条消息"));
        datas.add(message(10, MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock, recv, "{}"));
        // Only the voice message, at index 2, gets a voice time, set to 3.
        datas.get(2).setVoiceTime(3f);
        adapter.setDatas(datas);
        assertEquals(10, adapter.getCount());

        // Index-matched to datas. SYSTEM and DELETE_CHAT_MESSAGE_BACK both map to
        // SystemChatHolder, so two message types share one holder class.
        Class<?>[] expected = {TextChatHolder.class, ImageChatHolder.class, VoiceChatHolder.class,
                VideoChatHolder.class, FileChatHolder.class, LocationMapChatHolder.class, CardChatHolder.class,
                SystemChatHolder.class, SystemChatHolder.class, MsgMediaTypeScreenShockChatHolder.class};
        for (int i = 0; i < expected.length; i++) {
            // Passing null as convertView offers no earlier row for reuse, so each row is built
            // for its own message type.
            View row = adapter.getView(i, null, list);
            assertNotNull(row);
            // The failure message is the actual holder class name, showing which holder was picked
            // instead.
            assertTrue(row.getTag().getClass().getName(), expected[i].isInstance(row.getTag()));
            ChatBaseHolder holder = (ChatBaseHolder) row.getTag();
            // Every holder, whatever its type, must give a non-null getTime().
            assertNotNull(holder.getTime());
        }
        // the first message always shows its time; the next one, a minute later, does not
        ChatBaseHolder first = (ChatBaseHolder) adapter.getView(0, null, list).getTag();
        assertEquals(View.VISIBLE, first.getTimeStampView().getVisibility());
        ChatBaseHolder second = (ChatBaseHolder) adapter.getView(1, null, list).getTag();
        assertEquals(View.GONE, second.getTimeStampView().getVisibility());

        // Row 0 is the text message, and its text view must show the content unchanged.
        TextView text = (TextView) adapter.getView(0, null, list).findViewById(R.id.chat_text_context);
        assertEquals("你好", text.getText().toString());
        // Row 7 is message 8, the SYSTEM notice; contains allows extra text around the content.
        TextView system = (TextView) adapter.getView(7, null, list).findViewById(R.id.system_notity_content);
        assertTrue(system.getText().toString().contains("张三加入了群聊"));
    }

    /** A tap on a file starts its download and a second tap pauses it. */
    @Test
    public void secondTapPausesAFileDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoadUtils.initImageLoader(activity.getApplication());
        // a server that takes the request and never answers, so the download is still running
        try (ServerSocket silent = new ServerSocket(0)) {
            ListView list = new ListView(activity);
            ChatAdapter adapter = new ChatAdapter(activity, list);
            ChatMessageEntity file = message(11, MessageBaseEntity.MESSAGE_TYPE.FILE, MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER, "{}");
            // Marking the file as not downloaded, with a path in the cache directory and a URL to
            // the silent server, makes the tap start a download.
            file.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
            file.setFilePath(new File(activity.getCacheDir(), "f11.dat").getPath());
            file.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/download?id=f11");
            List<ChatMessageEntity> datas = new ArrayList<ChatMessageEntity>();
            datas.add(file);
            adapter.setDatas(datas);
            View tapped = adapter.getView(0, null, list).findViewById(R.id.chat_file_name_text);
            // The click listener sits on the name view or one of its ancestors; the walk stops at
            // the first view that has one.
            while (!tapped.hasOnClickListeners()) {
                tapped = (View) tapped.getParent();
            }
            tapped.performClick();
            // The first tap changes the status at once, before the main looper is idled.
            assertEquals(ChatMessageEntity.File_Status.FILE_DOWNLOADING, file.getFileStatus());
            tapped.performClick();
            // The pause is checked only after idling, so a status change posted to the main looper
            // has run by then.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ChatMessageEntity.File_Status.FILE_DOWNLOAD_PASSED, file.getFileStatus());
        }
    }

    /** A text with an empty pair of brackets is shown as typed, not crashing the row. */
    @Test
    public void rendersTextWithEmptyBrackets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoadUtils.initImageLoader(activity.getApplication());
        ListView list = new ListView(activity);
        ChatAdapter adapter = new ChatAdapter(activity, list);
        List<ChatMessageEntity> datas = new ArrayList<ChatMessageEntity>();
        datas.add(message(1, MessageBaseEntity.MESSAGE_TYPE.TEXT, MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND, "ok[]"));
        adapter.setDatas(datas);
        TextView text = (TextView) adapter.getView(0, null, list).findViewById(R.id.chat_text_context);
        // The brackets stay as typed in the displayed text.
        assertEquals("ok[]", text.getText().toString());
    }
}
