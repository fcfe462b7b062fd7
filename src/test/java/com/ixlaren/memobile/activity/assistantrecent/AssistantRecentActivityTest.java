/*
 * Checks the assistant list screen against a real local database. setUp opens a fresh database and
 * takes SessionDao from a Jim instance with empty settings, and store writes sessions, each with a
 * last text message. The test then lays the list out by hand and taps a row. A session of another
 * type is stored alongside the others to show it is filtered out.
 */
package com.ixlaren.memobile.activity.assistantrecent;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlaren.InternalJim;
import com.ixlaren.memobile.R;
import com.ixlaren.message.dao.SessionDao;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work assistant's screen lists the app-reminder chats stored on the device, newest first,
 * with their last message; tapping one hands its chat id back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantRecentActivityTest {

    /**
     * Sessions are written straight into the database the screen reads, with no server involved.
     */
    private SessionDao sessions;

    @Before
    public void setUp() {
        InternalJim jim = InternalJim.initialize(Settings.EMPTY);
        DbContext.open(RuntimeEnvironment.getApplication(), "assistant-recent.db");
        sessions = jim.getInstance(SessionDao.class);
    }

    @After
    public void tearDown() {
        DbContext.close();
    }

    /**
     * Saves one session whose last message is a text message with the given content; the session
     * time and the message time are both set to time. Message ids are "m-" plus the session id, so
     * each stays distinct.
     */
    private void store(String id, String type, String name, long time, String text) {
        Message last = new Message();
        last.setId("m-" + id);
        last.setType(type);
        last.setMsgType(MsgType.TXT.getKeyCode());
        last.setTime(time);
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        last.setMessage(body);
        Session session = new Session();
        session.setSessionId(id);
        session.setType(type);
        session.setSessionName(name);
        session.setSessionTime(time);
        session.setLastMessage(last);
        sessions.create(session);
    }

    @Test
    public void showsTheAssistantChatsAndReturnsTheOneTapped() {
        // Times are 100, 300 and 200. Bob's user chat is the newest overall but is not of type
        // appRemind, so only HR (200) and then OA (100) should be listed.
        store("oa", "appRemind", "OA approvals", 100L, "2 to approve");
        store("bob", "user", "Bob", 300L, "hi");
        store("hr", "appRemind", "HR notices", 200L, "holiday plan");

        Activity activity = Robolectric.buildActivity(AssistantRecentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantRecentActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mRv);
        // Measured and laid out by hand at 480x800 so Robolectric binds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("HR notices", ((TextView) list.getChildAt(0).findViewById(R.id.tv_assistant_name)).getText().toString());
        assertEquals("holiday plan", ((TextView) list.getChildAt(0).findViewById(R.id.tv_assistant_content)).getText().toString());
        assertEquals("OA approvals", ((TextView) list.getChildAt(1).findViewById(R.id.tv_assistant_name)).getText().toString());

        // Tapping the second row, OA, must finish the screen with the assistant result code and
        // return "oa", the session id rather than its name.
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(AssistantRecentActivity.ASSISTANT_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("oa", shadowOf(activity).getResultIntent().getStringExtra(AssistantRecentActivity.ASSISTANT_RESULT_DATA));
    }
}
