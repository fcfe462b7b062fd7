/*
 * Each test opens session-mappers.db with u1 as the signed-in user and gets SessionService from
 * InternalJim; tearDown closes the database. The first test feeds MSTransformer messages built by
 * text() and reads the stored sessions back through the service. It then passes them through
 * SessionMapper and CompactPanelMapper in turn. The second test maps two Gson-parsed groups
 * through GroupListMapper.
 */
package com.ixlaren.memobile.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.memobile.fragment.address.group.bean.GroupItemBean;
import com.ixlaren.memobile.fragment.recentcontacts.bean.RecentContactsBean;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.IItemView;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new message becomes its chat's session (MSTransformer), with the newest mention of the user
 * counted back from the unread messages; sessions become the rows of the recent list
 * (SessionMapper), the work reminders folded into one panel row (CompactPanelMapper); groups
 * become the group list's rows (GroupListMapper).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionMappersTest {

    private SessionService sessions;

    @Before
    public void setUp() {
        InternalJim.getInstance().getInstance(JimContext.class).setAttribute("user.id", "u1");
        DbContext.open(RuntimeEnvironment.getApplication(), "session-mappers.db");
        sessions = InternalJim.getInstance().getInstance(SessionService.class);
    }

    @After
    public void tearDown() {
        DbContext.close();
    }

    /**
     * Builds a one-to-one text message whose target is the other side. A message from u1 goes to
     * Bob (u2) and any other sender's goes to Alice (u1), so m1 and m2 both belong to session u2.
     */
    private static Message text(String id, String from, String fromName, String text, long time, String... atIds) {
        Message m = new Message();
        m.setId(id);
        m.setType("user");
        m.setSourceId(from);
        m.setSourceName(fromName);
        m.setTargetId("u1".equals(from) ? "u2" : "u1");
        m.setTargetName("u1".equals(from) ? "Bob" : "Alice");
        m.setTime(time);
        m.setMsgType(MsgType.TXT.getKeyCode());
        Map<String, Object> body = new HashMap<>();
        body.put("content", text);
        // atUserIds is added only when ids are given, so a message without mentions has no such
        // key.
        if (atIds.length > 0) {
            body.put("atUserIds", Arrays.asList(atIds));
        }
        m.setMessage(body);
        return m;
    }

    @Test
    public void mentionsAndSessionsBecomeRecentRows() {
        // Bob's chat has 4 unread messages; his mention of Alice is the 5th from the newest
        sessions.createNotAssociate(new Gson().fromJson(
                "{\"sessionId\":\"u2\",\"type\":\"user\",\"sessionName\":\"Bob\",\"sessionTime\":100,\"unread\":4}", Session.class));
        MSTransformer transformer = new MSTransformer();
        Session bob = transformer.transform(text("m1", "u2", "Bob", "@Alice look", 500, "u1"));
        // The expected 5 is the 4 stored unread messages plus m1 itself.
        assertEquals(5, bob.getPromptPosition());
        assertEquals("u2", bob.getPromptUserId());
        assertEquals("Bob", bob.getPromptUserName());
        assertEquals("m1", sessions.get("u2").getLastMessage().getId());
        // Alice's own mention of everyone, and a message with none, keep the mention there is
        transformer.transform(text("m2", "u1", "Alice", "@all hi", 600, "all"));
        Session kept = transformer.transform(text("m3", "u2", "Bob", "ok", 700));
        assertEquals(5, kept.getPromptPosition());
        // m3 becomes the session's last message even though the prompt stays with m1.
        assertEquals("m3", sessions.get("u2").getLastMessage().getId());
        // a chat with no session yet gets one, without a mention
        Session carol = transformer.transform(text("m4", "u3", "Carol", "hello", 800, "u9"));
        assertEquals("u3", sessions.get("u3").getSessionId());
        assertEquals("Carol", sessions.get("u3").getSessionName());
        // u9 is not the signed-in user, so this mention is not counted and the position is 0.
        assertEquals(0, carol.getPromptPosition());

        Session noType = new Session();
        noType.setSessionId("x");
        // The session with no type is dropped, so 3 inputs give 2 rows, in input order.
        List<RecentContactsBean> rows = new SessionMapper().transform(Arrays.asList(sessions.get("u2"), noType, sessions.get("u3")));
        assertEquals(2, rows.size());
        RecentContactsBean bobRow = rows.get(0);
        assertEquals("u2", bobRow.getChatId());
        assertEquals("Bob", bobRow.getChatName());
        assertEquals(ChatType.USER, bobRow.getChatType());
        // The row's last message and time come from m3: text ok at time 700.
        assertEquals("ok", bobRow.getLastMessage());
        assertEquals(700L, bobRow.getLastMessageTime());
        assertEquals(5, bobRow.getAtBean().getPromptPosition());
        assertTrue(bobRow.getAtBean().isPrompt());
        // m3 was sent by Bob rather than u1, and isSend is FALSE.
        assertEquals(Boolean.FALSE, bobRow.getExtras().get("isSend"));
        // Carol's session has no mention, so her row has no at-bean at all rather than one with
        // position 0.
        assertNull(rows.get(1).getAtBean());
        assertEquals("Carol", rows.get(1).getChatName());

        // work reminders of all apps fold into one sticky panel row showing the newest
        List<RecentContactsBean> folded = new CompactPanelMapper().transform(Arrays.asList(
                remind("oa", "OA", "approve", 900), bobRow, remind("hr", "HR", "pay day", 950)));
        // The two reminders fold into the first row and Bob's row follows, so 3 inputs become 2.
        assertEquals(2, folded.size());
        RecentContactsBean panel = folded.get(0);
        assertEquals(CompactPanelMapper.PanelType.APP_REMIND.getPanelId(), panel.getChatId());
        assertEquals("工作助手", panel.getChatName());
        // HR's reminder at 950 is newer than OA's at 900, so the panel shows it as the app name, a
        // colon, then the text.
        assertEquals("HR: pay day", panel.getLastMessage());
        assertTrue(panel.isSticky());
        assertEquals("u2", folded.get(1).getChatId());
    }

    @Test
    public void groupsBecomeRowsParted() {
        Group team = new Gson().fromJson("{\"groupId\":\"g1\",\"name\":\"Team\",\"count\":3}", Group.class);
        Group ops = new Gson().fromJson("{\"groupId\":\"g2\",\"name\":\"Ops\",\"count\":12}", Group.class);
        List<AddressItemBean> rows = new GroupListMapper().transform(Arrays.asList(team, ops));
        // Two groups give 3 rows because a SPLITE separator goes between them. The first row's
        // hint is the count 3 followed by 人.
        assertEquals(3, rows.size());
        assertEquals("g1", rows.get(0).getId());
        assertEquals("3人", rows.get(0).getHint());
        assertEquals(IItemView.ViewTypeEnum.SPLITE.value(), rows.get(1).getViewType());
        assertEquals("Ops", rows.get(2).getTitle());
        // The last row is a GroupItemBean whose group equals the ops input.
        assertEquals(ops, ((GroupItemBean) rows.get(2)).getGroup());
        // An empty group list gives no rows, not a lone separator.
        assertTrue(new GroupListMapper().transform(java.util.Collections.<Group>emptyList()).isEmpty());
    }

    /**
     * Builds an APP_REMIND row for one app, using the app's id and name as chatId and chatName.
     */
    private static RecentContactsBean remind(String appId, String appName, String text, long time) {
        RecentContactsBean bean = new RecentContactsBean();
        bean.setChatId(appId);
        bean.setChatName(appName);
        bean.setChatType(ChatType.APP_REMIND);
        bean.setLastMessage(text);
        bean.setLastMessageTime(time);
        return bean;
    }
}
