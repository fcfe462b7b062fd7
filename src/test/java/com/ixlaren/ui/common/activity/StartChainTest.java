/*
 * Follows a first launch through the welcome, guide and login screens, each built with Robolectric
 * from the intent the screen before it started. nextStarted joins the steps: it moves the main
 * looper on and gives other threads time, then takes the next started intent from the
 * application's queue. The test ends with the login button's enable rule.
 */
package com.ixlaren.ui.common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlaren.memobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new install started from the manifest's launcher intent: welcome, then the guide, then the
 * login screen with its inputs and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void newInstallGoesWelcomeGuideLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent the manifest declares, the one a device launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(WelComeActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the welcome screen up to resume, after which it starts the guide.
        Robolectric.buildActivity(WelComeActivity.class, launch).setup();
        Intent next = nextStarted(app);
        assertNotNull("welcome started nothing", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.home_welcome_viewpager);
        View enter = guide.findViewById(R.id.home_welcome_btn);
        // The enter button stays hidden until the last page.
        assertEquals(View.GONE, enter.getVisibility());
        // The last page has index count minus one, for example 2 when there are three pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next = nextStarted(app);
        assertNotNull("guide started nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText name = login.findViewById(R.id.edit_login_uername);
        EditText password = login.findViewById(R.id.edit_login_password);
        Button loginButton = login.findViewById(R.id.login);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(login.getString(R.string.login), loginButton.getText().toString());
        // With nothing typed the login button stays disabled until both fields hold text.
        assertTrue(!loginButton.isEnabled());
        name.setText("alice");
        password.setText("secret1");
        // Filling both fields enables the button, with no tap needed.
        assertTrue(loginButton.isEnabled());
    }

    /** Runs the main looper and the program's threads until an activity is started (~5 s at most). */
    static Intent nextStarted(Application app) throws InterruptedException {
        // Each of up to 50 rounds moves the main looper's clock on by 100 ms and then sleeps 50 ms
        // of real time, so threads can post their results; null comes after the last round.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // An implicit intent gets the component it resolves to, so callers can read
                // getComponent() the same way for each started intent.
                if (started.getComponent() == null) {
                    started.setComponent(started.resolveActivity(app.getPackageManager()));
                }
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
