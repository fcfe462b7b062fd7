/*
 * Has Bob create a fixed group with Alice (u1) and Carol (u3) and make Alice an admin. It opens
 * that group's chat and shows the older group settings in the chat's fragment layout. A touch on
 * the member grid opens the member screen, where the top bar's right button is tapped once before
 * Carol's row is picked and once after. Carol must then be gone from both the list and the
 * server's copy of the group.
 */
package com.ixlaren.ui.contacts.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.fragment.ChatGroupSettingFragment;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older group member screen, opened from the older group settings in a group's chat (as its
 * member grid opens it): a group admin picks a member in delete mode, confirms, and the server
 * and the list no longer hold that member.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupMemberFragmentTest {

    @Test
    public void adminRemovesAPickedMember() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final String groupId = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                    .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data").getString("groupId");
            // The admin grant must succeed, with reply code 0000, before the member screen is
            // opened, since the test has Alice act as an admin there.
            assertEquals("0000", bob.request("addGroupAdmin", new JSONObject().fluentPut("groupId", groupId)
                    .fluentPut("userIds", "u1")).getString("code"));
            ServerSession.idle(500);

            Bundle extras = new Bundle();
            extras.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), groupId);
            extras.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
            extras.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), "Team");
            final ChatAct chat = Robolectric.buildActivity(ChatAct.class,
                    new Intent(s.app, ChatAct.class).putExtras(extras)).setup().get();
            ServerSession.idle(300);
            Bundle args = new Bundle();
            args.putString("groupId", groupId);
            // The settings fragment is told which layout it lives in and what back text its bar
            // shows, and it is shown in that same chart_fragment_layout.
            args.putString(TopNavigationBarView.bound_String_backDesc, chat.getString(R.string.chat));
            args.putInt(ChatGroupSettingFragment.bound_resourceId, R.id.chart_fragment_layout);
            FragmentHelper.showFrag(chat, R.id.chart_fragment_layout, new ChatGroupSettingFragment(), args);
            final View root = chat.getWindow().getDecorView();
            // The grid is waited for until it is both found and shown, because the settings fill
            // in after the fragment starts.
            final View grid = ServerSession.await("the member grid", new Callable<View>() {
                public View call() {
                    View v = root.findViewById(R.id.gv_groupsetting);
                    return v != null && v.isShown() ? v : null;
                }
            });
            // A bare ACTION_UP at point (1,1) with zero times is sent straight to the grid, and
            // the next wait expects it to open the member screen.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            TopNavigationBarView bar = ServerSession.await("the member screen", new Callable<TopNavigationBarView>() {
                public TopNavigationBarView call() {
                    return (TopNavigationBarView) root.findViewById(R.id.manage_member_topbar);
                }
            });
            // Carol must be listed before the top bar's right button is tapped, or the row tap
            // below would find nothing.
            ServerSession.await("Carol among the members", new Callable<Object>() {
                public Object call() {
                    return ServerSession.text(root.findViewById(R.id.manage_member_pinyinlistview), "Carol");
                }
            });
            // This first tap comes before a member is picked, and Carol's row tap is made right
            // after it. The second tap on the same button comes once Carol is picked.
            bar.getRight_btn().performClick();
            assertTrue(ServerSession.tapRow(root.findViewById(R.id.manage_member_pinyinlistview), "Carol"));
            bar.getRight_btn().performClick();

            // The list updates some time after the confirm tap, so its change is waited for and
            // not checked at once.
            ServerSession.await("Carol gone from the list", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(root.findViewById(R.id.manage_member_pinyinlistview), "Carol") == null;
                }
            });
            // The group is read back through Bob's connection, so the removal is checked on the
            // server and not only on Alice's screen.
            JSONObject group = bob.request("queryGroup", new JSONObject().fluentPut("groupId", groupId)).getJSONObject("data");
            // The check is a plain substring test on the group's JSON, which serves as its own
            // failure message.
            assertFalse(group.toJSONString(), group.toJSONString().contains("u3"));
            assertNull(ServerSession.text(root.findViewById(R.id.manage_member_pinyinlistview), "Carol"));
        }
    }
}
