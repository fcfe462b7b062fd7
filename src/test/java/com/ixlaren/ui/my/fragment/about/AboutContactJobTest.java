/*
 * Runs the app against a ServerSession logged in with a test account and checks the about and
 * contact screens of the "my" tab. The first test waits for the app itself to start
 * VersionUpdateActivity after login, opens it, and checks the dialog, the tab-bar badge and the
 * About screen's notice. The second test walks About, its QR-code screen, then goes back to the
 * contact screen and the privacy page. Both tests find views through s.main, the main activity the
 * fragments are shown in, and wait with ServerSession.idle after each click.
 */
package com.ixlaren.ui.my.fragment.about;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.activity.LoginJobTest;
import com.ixlaren.ui.my.fragment.contactus.activity.WebNotificationActivity;
import com.ixlaren.util.updata.VersionUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my" tab's about screen shows the app and its version and opens the app's QR code; contact
 * us shows the service numbers and opens the privacy policy; after a login the server's newer version
 * is offered, and the "my" tab and About tell of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutContactJobTest {

    @Test
    public void newerVersionOfTheServerIsOffered() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            // Polls the started-activity queue until an update intent appears. Each
            // getNextStartedActivity call removes the intent it returns, so other intents started
            // meanwhile are dropped.
            Intent offer = ServerSession.await("the update offer", () -> {
                Intent started = shadowOf(s.app).getNextStartedActivity();
                return started != null && VersionUpdateActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            });
            // The session's server is expected to offer version 9.0.0, passed as a string extra.
            assertEquals("9.0.0", offer.getStringExtra("newVersionCode"));
            ServerSession.open(VersionUpdateActivity.class, offer);
            ServerSession.idle(200);
            // The update screen shows a dialog, and one of its texts must name the offered
            // version.
            assertTrue(LoginJobTest.texts(ShadowDialog.getLatestDialog()).contains("最新版本：9.0.0"));

            // The "my" tab is marked, and About tells of the new version.
            ViewGroup tabs = s.main.findViewById(R.id.main_tab_bar);
            // The last child of the tab bar is taken to be the "my" tab, and its badge must be
            // visible.
            assertEquals(View.VISIBLE, tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.main_tab_badge).getVisibility());
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.bt_about_app).performClick();
            ServerSession.idle(200);
            // The first argument is only the failure message: every text under the root, listed
            // when the new-version notice is missing.
            assertNotNull(ServerSession.texts(s.root()), ServerSession.text(s.root(), "有新版本可用"));
        }
    }

    @Test
    public void aboutQrCodeAndContactUs() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.bt_about_app).performClick();
            ServerSession.idle(200);
            String appName = s.main.getApplicationInfo().loadLabel(s.main.getPackageManager()).toString();
            assertEquals(appName, ((TextView) s.main.findViewById(R.id.tv_name)).getText().toString());
            // "1.0" is the version name the app under test is expected to carry.
            assertEquals("1.0", ((TextView) s.main.findViewById(R.id.tv_version)).getText().toString());

            s.main.findViewById(R.id.itemview_app_qrcode).performClick();
            ServerSession.idle(200);
            ImageView code = s.main.findViewById(R.id.code_imageView);
            // The QR code must be a drawn bitmap, not a placeholder drawable of another kind.
            assertTrue(code.getDrawable() instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

            // Two back presses leave the QR-code screen and About, so the contact-us entry of the
            // "my" tab can be clicked.
            s.main.onBackPressed();
            s.main.onBackPressed();
            ServerSession.idle(200);
            s.main.findViewById(R.id.bt_contact_us).performClick();
            ServerSession.idle(200);
            assertEquals(s.main.getString(R.string.service_phone_value_contactus),
                    ((com.ixlaren.ui.my.view.MessageItemView) s.main.findViewById(R.id.mMIVServicePhone)).getMsgTextView().getText().toString());
            s.main.findViewById(R.id.mMIVPrivacy).performClick();
            Intent policy = s.nextStarted();
            assertEquals(WebNotificationActivity.class.getName(), policy.getComponent().getClassName());
            WebNotificationActivity page = ServerSession.open(WebNotificationActivity.class, policy);
            WebView web = page.findViewById(R.id.mWebView);
            // The policy page is loaded as data with a base URL rather than by address, so the
            // last such load is checked for the policy title.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("隐私政策"));
        }
    }
}
