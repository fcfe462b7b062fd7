/*
 * Drives WebViewJSFragment end to end under Robolectric. A plain host activity starts it through
 * FragmentAssistant, the captured intent is replayed into a FragmentAssistantActivity, and the
 * fragment's WebView is found on that screen. Bridge methods are called by reflection on the
 * object registered under WebViewPresenter.JS_OBJECT, and each reply is read back from the last
 * script the shadow WebView evaluated. Picker calls are answered by handing results to the page
 * activity. The second test checks the WebView settings of an https page.
 */
package com.ixlaren.memobile.fragment.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.fragmentassistant.FragmentAssistant;
import com.ixlaren.memobile.activity.fragmentassistant.FragmentAssistantActivity;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 page opened as the plugins open an external app's page (WebViewJSFragment through
 * FragmentAssistant with its url) loads that url, and its JS bridge answers the page's calls
 * through WebViewJavascriptBridge._handleMessageFromAndroid, also the images and files the page had
 * the user choose.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJSFragmentTest {

    /**
     * Idles the main looper so queued bridge work runs, then parses the reply out of the last
     * evaluated script. For
     * WebViewJavascriptBridge._handleMessageFromAndroid('cb1','{"ticket":"t"}'), the text between
     * the first "','" and the last "')" is {"ticket":"t"}. Escaped single quotes are turned back
     * before JSON parsing.
     */
    private static JSONObject answer(WebView web, String callbackId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = ((ShadowWebView) shadowOf(web)).getLastEvaluatedJavascript();
        // The prefix check ties the reply to this callback id, so a reply left over from an
        // earlier call fails here, with the script as the failure message.
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromAndroid('" + callbackId + "','"));
        return new JSONObject(js.substring(js.indexOf("','") + 3, js.lastIndexOf("')")).replace("\\'", "'"));
    }

    @Test
    public void pageLoadsAndItsBridgeAnswers() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("web_load_url", "127.0.0.1:1/app/index.html");
        bundle.putBoolean("occupy_status_bar", true);
        FragmentAssistant.get().builder().addBackStack(true).defaultAnimation()
                .toFragment(new WebViewJSFragment()).bundle(bundle).start(host);
        // FragmentAssistant's start shows up as an intent on the host. Building
        // FragmentAssistantActivity from that intent is what creates the fragment in this test.
        Intent open = shadowOf(host).getNextStartedActivity();
        FragmentAssistantActivity page = Robolectric.buildActivity(FragmentAssistantActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewJSFragment fragment = null;
        // The last WebViewJSFragment among the screen's fragments is kept. If there is none,
        // fragment stays null and the findViewById line throws.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewJSFragment) {
                fragment = (WebViewJSFragment) f;
            }
        }
        WebView web = fragment.getView().findViewById(R.id.mWebv);
        // a url without a scheme gets http://
        assertEquals("http://127.0.0.1:1/app/index.html", shadowOf(web).getLastLoadedUrl());

        // Bridge methods are looked up by name with a (String, String) signature, the JSON
        // argument first and the callback id second, as the page would call them.
        Object bridge = shadowOf(web).getJavascriptInterface(WebViewPresenter.JS_OBJECT);
        Method getTicket = bridge.getClass().getMethod("getTicket", String.class, String.class);
        // On API 17 and above, WebView exposes only methods annotated with @JavascriptInterface to
        // page scripts. Without the annotation, the page could not reach this method.
        assertTrue(getTicket.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        // The bridge's answer is expected to echo this static ticket value.
        BusinessBroadcastUtils.USER_VALUE_TICKET = "ticket-of-alice";
        getTicket.invoke(bridge, "{}", "cb1");
        assertEquals("ticket-of-alice", answer(web, "cb1").getString("ticket"));

        bridge.getClass().getMethod("isAndroidAppClient", String.class, String.class).invoke(bridge, "{}", "cb2");
        assertTrue(answer(web, "cb2").getBoolean("isAndroid"));

        // images chosen in the selector are handed back to the page by their local ids
        bridge.getClass().getMethod("chooseFiles", String.class, String.class)
                .invoke(bridge, "{\"data\":{\"count\":2,\"type\":\"image\"}}", "cb4");
        // chooseFiles with type image opens MultiImageSelectorActivity for a result. The request
        // is captured here rather than run.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Real files with content are written to the cache dir, so the names and paths passed in
        // the choiceList extra point at files that exist.
        ArrayList<OfflineDbTrasmission> chosen = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.png"}) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            chosen.add(new OfflineDbTrasmission(name, image.getPath()));
        }
        // Hands the selector's result back to the page activity, as if the selector had returned
        // RESULT_OK with the two entries.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("choiceList", chosen));
        JSONObject files = null;
        // The cb4 reply may not be there right after the result arrives. The loop runs up to 100
        // rounds with 20 ms sleeps, about 2 s, idling the main looper each round until the last
        // script holds the cb4 answer. If it never does, files stays null and the asserts below
        // throw.
        for (int i = 0; i < 100 && files == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String js = ((ShadowWebView) shadowOf(web)).getLastEvaluatedJavascript();
            files = js.contains("('cb4','") ? answer(web, "cb4") : null;
        }
        // errorCode 0 means success; the two entries and the first name a.jpg match the two images
        // chosen above, in order.
        assertEquals(0, files.getInt("errorCode"));
        assertEquals(2, files.getJSONArray("files").length());
        assertEquals("a.jpg", files.getJSONArray("files").getJSONObject(0).getString("fileName"));

        // a file picked in the file manager is handed back to the page by its local id as well
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/report.doc");
        // The document is created on disk before the picker opens, so the file manager has a real
        // entry to list.
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), new byte[]{4, 5});
        bridge.getClass().getMethod("chooseFiles", String.class, String.class)
                .invoke(bridge, "{\"data\":{\"count\":1,\"type\":\"file\"}}", "cb5");
        ShadowActivity.IntentForResult pickFile = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FileMangeHomeActivity.class.getName(), pickFile.intent.getComponent().getClassName());
        // The file manager is built from the captured intent, so its result code and result intent
        // can be handed back to the page by hand.
        ActivityController<FileMangeHomeActivity> manager =
                Robolectric.buildActivity(FileMangeHomeActivity.class, pickFile.intent).setup();
        ((ViewPager) manager.get().findViewById(R.id.local_gridview_vPager)).setCurrentItem(2, false);
        View root = manager.get().getWindow().getDecorView();
        ServerSession.await("the documents", () -> ServerSession.text(root, "report.doc") != null);
        assertTrue(ServerSession.tapText(root, "report.doc"));
        manager.get().findViewById(R.id.send).performClick();
        // The manager's result is forwarded to the page as if it had finished. The manager is then
        // destroyed, and the cb5 reply is polled for with the same 100 × 20 ms loop.
        shadowOf(page).receiveResult(pickFile.intent, shadowOf(manager.get()).getResultCode(),
                shadowOf(manager.get()).getResultIntent());
        manager.destroy();
        files = null;
        for (int i = 0; i < 100 && files == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String js = ((ShadowWebView) shadowOf(web)).getLastEvaluatedJavascript();
            files = js.contains("('cb5','") ? answer(web, "cb5") : null;
        }
        assertEquals("report.doc", files.getJSONArray("files").getJSONObject(0).getString("fileName"));

        // exit closes the page's screen
        bridge.getClass().getMethod("exit", String.class, String.class).invoke(bridge, "{}", "cb3");
        // exit finishes the page activity at once, with no looper idle needed.
        assertTrue(page.isFinishing());
    }

    /** An https page takes none of its content over plain http, which the network could change. */
    @Test
    public void securePageTakesNoPlainHttpContent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("web_load_url", "https://127.0.0.1:1/app/index.html");
        FragmentAssistant.get().builder().toFragment(new WebViewJSFragment()).bundle(bundle).start(host);
        FragmentAssistantActivity page = Robolectric.buildActivity(FragmentAssistantActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.findViewById(R.id.mWebv);
        assertEquals("https://127.0.0.1:1/app/index.html", shadowOf(web).getLastLoadedUrl());
        // MIXED_CONTENT_NEVER_ALLOW makes WebView refuse http subresources inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }
}
