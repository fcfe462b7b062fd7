package com.ixlaren.ui.community;

import android.webkit.WebView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.community.webview.view.CorpCommunityWebViewFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the client config names the company circle (HomeView_Subviews holds "CorpCircle"), the main
 * screen has the circle tab, and it opens the community web page with the JS bridge in place.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabJobTest {

    @Test
    public void circleTabOpensTheCommunityPage() throws Exception {
        // The config as the app read it from its assets at its start, naming the circle.
        Field f = ClientConfigInfo.class.getDeclaredField("mClientInfo");
        f.setAccessible(true);
        JSONObject config = (JSONObject) f.get(null);
        String views = config.getString("HomeView_Subviews");
        config.put("HomeView_Subviews", views.replace("main_tab_my", "CorpCircle,main_tab_my"));
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_circle);
            ServerSession.idle(200);
            CorpCommunityWebViewFragment circle = null;
            for (android.support.v4.app.Fragment tab : s.main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof CorpCommunityWebViewFragment) {
                    circle = (CorpCommunityWebViewFragment) tab;
                }
            }
            assertNotNull(circle);
            assertTrue(circle.isVisible());
            WebView web = circle.getView().findViewById(R.id.web_view);
            assertTrue(web.isShown());

            // The page's bridge answers: getTicket gives the session's ticket.
            Object bridge = shadowOf(web).getJavascriptInterface("__xwalk__androidDeviceUtils");
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);
            call.invoke(bridge, "getTicket", "[\"cb\",\"{}\"]");
            ServerSession.idle(100);
            String js = shadowOf(web).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("('cb','") && js.contains(BusinessBroadcastUtils.USER_VALUE_TICKET));
            assertTrue(BusinessBroadcastUtils.USER_VALUE_TICKET.length() > 0);
        } finally {
            config.put("HomeView_Subviews", views);
        }
    }
}
