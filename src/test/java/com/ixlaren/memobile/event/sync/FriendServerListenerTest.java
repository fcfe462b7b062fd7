/*
 * Builds the remove-friend event with FriendChangeMapper and passes it to
 * FriendServerListener.filterFriend. The SessionService stub's get returns a session for any id,
 * so the friend's chat counts as existing. The test registers itself on the default EventBus to
 * capture what is posted. It then checks the posted tip against the message stored in the database
 * opened in setUp.
 */
package com.ixlaren.memobile.event.sync;

import com.ixlaren.message.service.impl.SessionServiceImpl;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.mapper.FriendChangeMapper;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A friend who removed the user (the event FriendChangeMapper builds) leaves a tip in that
 * friend's chat, and the tip is posted to the recent list when that chat exists.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendServerListenerTest {

    /**
     * onAction is a subscriber with the default POSTING thread mode, so it runs on the posting
     * thread and the list is filled before filterFriend returns.
     */
    private final List<ServerRequestAction> posted = new ArrayList<>();

    @Subscribe
    public void onAction(ServerRequestAction action) {
        posted.add(action);
    }

    /**
     * The current user's id and User object are placed in JimContext before the database opens.
     * Registering here and unregistering in tearDown keeps this instance from receiving events
     * from other tests.
     */
    @Before
    public void setUp() {
        JimContext context = InternalJim.getInstance().getInstance(JimContext.class);
        User me = new User();
        me.setName("Me");
        context.setAttribute("user.id", "u1");
        context.setAttribute("current_user", me);
        DbContext.open(RuntimeEnvironment.getApplication(), "friend-tips.db");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DbContext.close();
    }

    @Test
    public void aRemovedFriendshipLeavesATipAndPostsIt() {
        FriendChangeMapper.SimpleKey key = new FriendChangeMapper.SimpleKey();
        key.requestKey = "removeFriend";
        key.simpleUser = new SimpleUser("u2", "Bob");
        ServerRequestAction event = new FriendChangeMapper().transform(key);

        final List<String> asked = new ArrayList<>();
        // get records each session id asked for and returns a new session with that id;
        // createNotAssociate returns its argument unchanged.
        SessionService sessions = new SessionServiceImpl() {
            @Override
            public Session get(String sessionId) {
                asked.add(sessionId);
                Session session = new Session();
                session.setSessionId(sessionId);
                return session;
            }

            @Override
            public Session createNotAssociate(Session session) {
                return session;
            }
        };

        // filterFriend returns false for this event, yet the checks below show the tip was still
        // stored and posted.
        assertFalse(FriendServerListener.filterFriend(sessions, event));

        assertEquals(1, posted.size());
        assertEquals("message", posted.get(0).getRequestAction());
        Message tip = (Message) posted.get(0).getParam();
        // The session looked up is the tip's target, which ties the tip to the removed friend's
        // chat.
        assertEquals(tip.getTargetId(), asked.get(0));
        // Reading the tip back by id through MessageService shows it was saved, with
        // receive_remove_friend_tips as its content.
        Message stored = InternalJim.getInstance().getInstance(MessageService.class).get(tip.getId());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ixlaren.memobile.R.string.receive_remove_friend_tips),
                stored.getMessage().get("content"));
    }
}
