package com.ixlaren.ui.my.fragment.about;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.fragment.contactus.activity.WebNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my" tab's about screen shows the app and its version and opens the app's QR code; contact
 * us shows the service numbers and opens the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutContactJobTest {

    @Test
    public void aboutQrCodeAndContactUs() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.bt_about_app).performClick();
            ServerSession.idle(200);
            String appName = s.main.getApplicationInfo().loadLabel(s.main.getPackageManager()).toString();
            assertEquals(appName, ((TextView) s.main.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("1.0", ((TextView) s.main.findViewById(R.id.tv_version)).getText().toString());

            s.main.findViewById(R.id.itemview_app_qrcode).performClick();
            ServerSession.idle(200);
            ImageView code = s.main.findViewById(R.id.code_imageView);
            assertTrue(code.getDrawable() instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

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
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("隐私政策"));
        }
    }
}
