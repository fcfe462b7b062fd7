package com.ixlaren.ui.myapp.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screen (opened as the about page's guide opens it: url and back label) loads its page,
 * an address without scheme as http; once the page has loaded its title shows in the top bar, and
 * the back button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlAndShowsThePageTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra(TopNavigationBarView.bound_String_backDesc, "Guide");
        intent.putExtra("url", "127.0.0.1:8089/guide.html");
        WebActivity screen = ServerSession.open(WebActivity.class, intent);

        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8089/guide.html", shadowOf(web).getLastLoadedUrl());
        TopNavigationBarView bar = screen.findViewById(R.id.web_top_view);
        assertTrue(bar.isShown());

        // the page has loaded, as the WebView tells it
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // (the test's WebView takes the address as the page's title)
        assertEquals("http://127.0.0.1:8089/guide.html", bar.getTitleText());

        bar.getLeft_btn().performClick();
        assertTrue(screen.isFinishing());
    }
}
