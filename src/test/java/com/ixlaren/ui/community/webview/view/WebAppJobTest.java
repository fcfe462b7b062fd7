package com.ixlaren.ui.community.webview.view;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.imageselect.MediaImages;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app center lists the apps the server gives; one opens in the web screen, whose page calls
 * the JS bridge: getTicket answers with the session's ticket, and chooseFiles (images) opens the
 * image selector, where several pictures are picked and handed back to the page (the file manager
 * it opens for other files: FileManagerJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAppJobTest {

    /** What the page does: window._androidDeviceUtils[method](callback, json). */
    public static void pageCalls(WebView web, String method, String callback, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("__xwalk__androidDeviceUtils");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, new org.json.JSONArray().put(callback).put(json).toString());
    }

    /** The JSON the page's callback got, once the bridge has answered it. */
    public static JSONObject answer(final WebView web, final String callback) throws Exception {
        String js = ServerSession.await("the answer to " + callback, new Callable<String>() {
            public String call() {
                String last = ((ShadowWebView) shadowOf(web)).getLastEvaluatedJavascript();
                return last != null && last.contains("('" + callback + "','") ? last : null;
            }
        });
        String arg = js.substring(js.indexOf("','") + 3, js.lastIndexOf("')"));
        return new JSONObject(arg.replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** Opens the app the server gives from the app center tab; returns its web screen. */
    public static WebViewJSBridgeActivity openApp(ServerSession s) throws Exception {
        s.tab(R.string.main_tab_app);
        final GridView grid = s.main.findViewById(R.id.application_list);
        ServerSession.await("the server's apps", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        android.view.View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Notices", ((TextView) item.findViewById(R.id.myapp_item_name)).getText().toString());
        grid.performItemClick(item, 0, 0);
        Intent open = s.nextStarted();
        assertEquals(WebViewJSBridgeActivity.class.getName(), open.getComponent().getClassName());
        return ServerSession.open(WebViewJSBridgeActivity.class, open);
    }

    @Test
    public void appOpensAndItsPageUsesTheBridge() throws Exception {
        MediaImages.put(3);
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            WebViewJSBridgeActivity screen = openApp(s);
            WebView web = screen.findViewById(R.id.web_view);
            String page = "http://127.0.0.1:" + s.server.listPort() + "/apps/a1.html";
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));

            pageCalls(web, "getTicket", "cb1", "{}");
            assertEquals(BusinessBroadcastUtils.USER_VALUE_TICKET, answer(web, "cb1").getString("ticket"));
            assertTrue(BusinessBroadcastUtils.USER_VALUE_TICKET.length() > 0);

            // Several images picked in the selector go back to the page.
            pageCalls(web, "chooseFiles", "cb2", "{\"data\":{\"count\":3,\"type\":\"image\"}}");
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
            final MultiImageSelectorActivity album = ServerSession.open(MultiImageSelectorActivity.class, pick.intent);
            final GridView photos = album.findViewById(R.id.mis_grid);
            ServerSession.await("the album's pictures", new Callable<Boolean>() {
                public Boolean call() {
                    // the camera cell first, then the pictures
                    return photos.getAdapter().getCount() == 4;
                }
            });
            photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
            photos.performItemClick(photos.getAdapter().getView(3, null, photos), 3, 3);
            album.findViewById(R.id.commit).performClick();
            assertTrue(album.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
            JSONObject files = answer(web, "cb2");
            assertEquals(0, files.getInt("errorCode"));
            assertEquals(2, files.getJSONArray("files").length());
        }
    }

    /**
     * Android 14 takes a receiver of an app that targets it only with an export flag: the web screen
     * opens there and still gets the app's own broadcast (an access token handed to the page's calls).
     */
    @Test
    public void appOpensWithItsReceiversFlaggedAndGetsTheAppsBroadcast() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            System.setProperty("robolectric.validateReceiverExportFlags", "true");
            try {
                BusinessBroadcastUtils.USER_VALUE_accessToken = "";
                openApp(s);
                ServerSession.await("the screen's sign-in", () -> BusinessBroadcastUtils.USER_VALUE_accessToken.length() > 0);
                LoginPerson token = new LoginPerson();
                token.setAccess_token("token-7");
                BusinessBroadcastUtils.sendBroadcast(s.app, "Local_Sign_in_Get_Access_token", token);
                ServerSession.idle(100);
                assertEquals("token-7", BusinessBroadcastUtils.USER_VALUE_accessToken);
            } finally {
                System.clearProperty("robolectric.validateReceiverExportFlags");
            }
        }
    }
}
