package com.ixlaren.ui.chat;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.manager.AudioManager;
import com.ixlaren.ui.chat.map.activity.LocationPOIActivity;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice message recorded with the talk button and a location picked on the map reach the other
 * user through the server (the voice through the file server).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceLocationTest {

    @Test
    public void voiceMessageAndLocationAreSent() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");

            // Hold the talk button for a second and let go: the recorder's file goes as a voice message.
            chat.chatview.getChatputBar().getInputBar().getVoiceStartBtn().performClick();
            View talk = chat.chatview.getChatputBar().getInputBar().getVoiceBtn();
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // Robolectric's recorder writes nothing: the sound is what the microphone would have given.
            String dir = FilePathConfigUtil.getInstance(chat).getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                    FilePathConfigUtil.FileTypeName.Temp, true);
            byte[] sound = "#!AMR\n voice of alice".getBytes("UTF-8");
            Files.write(new File(AudioManager.getInstance(dir).getCurrentFilePath()).toPath(), sound);
            ServerSession.idle(1200);
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 5, 5, 0));

            JSONObject pushed = bob.next("message");
            JSONObject voice = pushed.getJSONObject("data").getJSONObject("message");
            assertEquals(4, pushed.getJSONObject("data").getIntValue("msgType"));
            bob.receipt(pushed);
            assertArrayEquals(sound, ChatScreens.download(s, bob.ticket, voice.getString("attachId")));

            // The location: the map screen reports the place the location service gives, and "send" sends it.
            chat.getSharedPreferences("baidu_location", 0).edit().putString("latitude", "31.2304")
                    .putString("longitude", "121.4737").putString("address", "People's Square, Shanghai").commit();
            ChatScreens.tapTool(chat, "位置");
            Intent map = s.nextStarted();
            assertNotNull("no map opened", map);
            assertEquals(LocationPOIActivity.class.getName(), map.getComponent().getClassName());
            final LocationPOIActivity picker = Robolectric.buildActivity(LocationPOIActivity.class, map).setup().get();
            ServerSession.idle(1000);
            ServerSession.tapText(picker.getWindow().getDecorView(), "发送");
            assertTrue("the map screen stayed open", picker.isFinishing());
            shadowOf(chat).receiveResult(map, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            JSONObject place = bob.next("message").getJSONObject("data");
            assertTrue(place.toJSONString(), place.toJSONString().contains("31.2304"));
            assertTrue(place.toJSONString(), place.toJSONString().contains("People's Square, Shanghai"));
        }
    }
}
