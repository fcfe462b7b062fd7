package com.ixlaren.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import imserver.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: boots it under Robolectric as Android would (the manifest's Application
 * first, then the launcher activity from its launcher intent, each activity it starts in turn),
 * idling the main looper so its timers and threads move on, and passing a first-run tour as a user
 * would, with the IM servers' replacement from stubs/server running on 127.0.0.1; prints the texts
 * of the screen now shown and saves it as a PNG (system property start.png, default
 * target/start-screen.png).
 * Run: mvn -q test -Dtest=StartProgram (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The IM servers' replacement, on 127.0.0.1 at the list-server port that the app's
        // ClientConfig.xml names (8080); the socket and file servers on free ports it announces.
        ImServer server = ImServer.start(Paths.get("stubs/server/imserver/seed.json"),
                Integer.getInteger("imserver.listPort", 8080), 0, 0);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the manifest asks for when the system asks.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int i = 0; next != null && i < 10; i++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + screen.getName());
            shown = Robolectric.buildActivity(screen, next).setup().get();
            next = settle(app);
            if (next == null) {
                next = passTour(shown, app);
            }
        }
        View root = shown.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen: " + shown.getClass().getName() + "\n" + texts);
        save(root, new File(System.getProperty("start.png", "target/start-screen.png")));
    }

    /** Lets the main looper and the program's own threads run until an activity is started, or ~5 s pass. */
    static Intent settle(Application app) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() == null) {
                    started.setComponent(started.resolveActivity(app.getPackageManager()));
                }
                if (started.getComponent() != null) {
                    return started;
                }
                System.out.println("not opened (no activity for it): " + started);
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * A first-run tour (a ViewPager whose last page shows the way in) is passed as a user would:
     * swipe to its last page, then tap the button that shows there.
     */
    static Intent passTour(Activity shown, Application app) throws InterruptedException {
        ViewPager pager = find(shown.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() < 2) {
            return null;
        }
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button enter = find(shown.getWindow().getDecorView(), Button.class);
        if (enter == null) {
            return null;
        }
        System.out.println("tap: " + enter.getText());
        enter.performClick();
        return settle(app);
    }

    /** The first shown view of the given type, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png);
    }
}
