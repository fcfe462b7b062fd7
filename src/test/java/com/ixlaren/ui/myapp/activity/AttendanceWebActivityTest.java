/*
 * Drives AttendanceWebActivity under Robolectric by playing the page's side of its JS bridge.
 * pageCalls looks up the JavaScript interface the screen registered on the shadow WebView, invokes
 * its call method the way the page script would, and then lets the session run. One test puts two
 * pictures in the media store, asks the bridge to choose images and walks the album screen that
 * starts. The other saves a location in preferences, asks for it, parses the JavaScript the screen
 * sends back, and then calls exit.
 */
package com.ixlaren.ui.myapp.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.imageselect.MediaImages;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attendance page's JS bridge: the page asks for the location and gets it back through its
 * getLocationHandler (the place the device reports); its exit call closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceWebActivityTest {

    /** What the page does: window._androidJsBridge.callHandler(name, callback, json). */
    private static void pageCalls(WebView web, String handler, String json) throws Exception {
        // The bridge's type is only known at run time, so call(String, String) is looked up by
        // name and made accessible before it is invoked.
        Object bridge = shadowOf(web).getJavascriptInterface("__xwalk__androidJsBridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The second argument is a JSON array of handler name, callback id and the handler's JSON,
        // for example ["getLocation","cb","{}"]; ServerSession.idle then lets what the call queued
        // run before the test checks anything.
        call.invoke(bridge, "callHandler", new JSONArray().put(handler).put("cb").put(json).toString());
        ServerSession.idle(100);
    }

    @Test
    public void imagesPickedForThePageComeBack() throws Exception {
        // Both pictures, photo0.png and photo1.png, must be in the media store before the album
        // screen queries it.
        MediaImages.put(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceWebActivity.class);
        intent.putExtra("url", "http://127.0.0.1:8089/attendance.html");
        AttendanceWebActivity screen = ServerSession.open(AttendanceWebActivity.class, intent);
        // Lets the page load before the bridge is called.
        ServerSession.idle(200);
        pageCalls(screen.findViewById(R.id.web_view), "chooseImage", "{\"count\":9,\"sizeType\":[],\"sourceType\":[]}");
        // The chooseImage call starts the album for a result; that intent is read back from the
        // shadow and opened as a real screen.
        MultiImageSelectorActivity album = ServerSession.open(MultiImageSelectorActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        final GridView photos = album.findViewById(R.id.mis_grid);
        // Waits for the album's asynchronous load. The grid holds three items for the two
        // pictures, and the clicks on positions 1 and 2 are expected to choose photo0 and photo1.
        ServerSession.await("the album's pictures", () -> photos.getAdapter().getCount() == 3);
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        photos.performItemClick(photos.getAdapter().getView(2, null, photos), 2, 2);
        album.findViewById(R.id.commit).performClick();
        // Committing finishes the album and puts the chosen names under choiceList.
        assertTrue(album.isFinishing());
        assertEquals(Arrays.asList("photo0.png", "photo1.png"), shadowOf(album).getResultIntent().getSerializableExtra("choiceList"));
    }

    @Test
    public void pageGetsTheLocationAndExits() throws Exception {
        // commit writes synchronously, so the values are in the baidu_location preferences before
        // the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", 0).edit()
                .putString("latitude", "31.2304").putString("longitude", "121.4737").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceWebActivity.class);
        intent.putExtra("url", "http://127.0.0.1:8089/attendance.html");
        AttendanceWebActivity screen = ServerSession.open(AttendanceWebActivity.class, intent);
        ServerSession.idle(200);
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8089/attendance.html", shadowOf(web).getLastLoadedUrl());

        pageCalls(web, "getLocation", "{}");
        // The reply arrives as JavaScript evaluated in the WebView, with the location JSON as a
        // single-quoted string argument.
        String js = ((ShadowWebView) shadowOf(web)).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromAndroid('getLocationHandler','";
        assertTrue(js, js.startsWith(prefix));
        // Cuts off the prefix and the closing "')", then turns \' back into ', which leaves a JSON
        // object holding latitude and longitude.
        JSONObject location = new JSONObject(js.substring(prefix.length(), js.lastIndexOf("')")).replace("\\'", "'"));
        assertEquals(31.2304, location.getDouble("latitude"), 1e-6);
        assertEquals(121.4737, location.getDouble("longitude"), 1e-6);

        // exit is called on the same screen after getLocation, and it must finish that screen.
        pageCalls(web, "exit", "{}");
        assertTrue(screen.isFinishing());
    }
}
