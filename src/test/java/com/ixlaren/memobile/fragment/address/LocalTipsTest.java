/*
 * Checks the tip messages that FriendNotify and GroupNotify store for friend and group events.
 * setUp signs in as u1 and opens a fresh database, and the tests read each tip back through the
 * SDK's MessageService by its id.
 */
package com.ixlaren.memobile.fragment.address;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.fragment.address.group.GroupNotify;
import com.ixlaren.memobile.fragment.address.group.bean.GroupNotifyBean;
import com.ixlaren.memobile.fragment.address.newfriend.FriendNotify;
import com.ixlaren.memobile.fragment.address.newfriend.bean.FriendNotifyBean;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Friend and group events leave a tips message in their chat, stored through the SDK's message
 * service; the group tip names the members, cut with "..." when they are many.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTipsTest {

    /**
     * Taken from InternalJim after the database is open, and used to read back what the notifiers
     * stored.
     */
    private MessageService messages;

    @Before
    public void setUp() {
        InternalJim jim = InternalJim.getInstance();
        // u1 is the signed-in user, so a group tip names u1 as "你" instead of the name it was
        // given.
        jim.getInstance(JimContext.class).setAttribute("user.id", "u1");
        DbContext.open(RuntimeEnvironment.getApplication(), "tips.db");
        messages = jim.getInstance(MessageService.class);
    }

    @After
    public void tearDown() {
        DbContext.close();
    }

    @Test
    public void acceptingAFriendLeavesATipInTheFriendsChat() {
        Message tip = FriendNotify.notifyAccept(new FriendNotifyBean.Builder()
                .sourceId("u1").sourceName("Me").targetId("u2").targetName("Bob").time(1000L).build());

        Message stored = messages.get(tip.getId());
        assertEquals("u2", stored.getTargetId());
        // The tip is stored as a local tips message at the time the event gave, 1000.
        assertEquals(MsgType.LOCAL_TIPS.getKeyCode(), stored.getMsgType());
        assertEquals(1000L, stored.getTime());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ixlaren.memobile.R.string.accept_friend_tips),
                stored.getMessage().get("content"));
    }

    @Test
    public void aGroupTipNamesTheAddedMembersAndCutsALongList() {
        List<SimpleUser> added = new ArrayList<>();
        // u1 is listed first, so the tip's name list starts with "你" rather than "Me".
        added.add(new SimpleUser("u1", "Me"));
        // Twelve more members make the joined list 99 characters long: "你", ten names of eight
        // characters with a comma, and two of nine.
        for (int i = 0; i < 12; i++) {
            added.add(new SimpleUser("x" + i, "Member" + i));
        }
        Message tip = GroupNotify.notifyAddGroupMember(new GroupNotifyBean.Builder()
                .groupId("g1").groupName("Team").sourceId("u3").sourceName("Carol").msgId("srv-1")
                .time(2000L).effects(added).build());

        Message stored = messages.get("srv-1");
        assertEquals("g1", stored.getTargetId());
        String names = "你,Member0,Member1,Member2,Member3,Member4,Member5,Member6,Member7,Member8,Member9,Member10,Member11";
        // Only the first 50 characters of the name list are kept, followed by "...".
        assertEquals("Carol邀请" + names.substring(0, 50) + "...加入了群聊", stored.getMessage().get("content"));
        // The message id given with msgId ("srv-1") is the stored tip's id.
        assertEquals(tip.getId(), stored.getId());
    }
}
