package com.ixlaren.memobile.fragment.changeAccount;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.refreshrecyclerview.SuperRefreshRecyclerView;
import com.ixlaren.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gdmailserver.GdMailServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The change-account screen lists the user's 4A mail accounts from the mail server, marks the one
 * bound now, and binds the one tapped; a refused switch is told and the list asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountFragmentTest {

    private GdMailServer server;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The test reads the port back through port() to build user.appUrl.
        server = GdMailServer.start(0);
        server.addAccount("tok", "li@example.com", "acc1");
        server.add4AAccount("tok", "g1", "u1", "10.0.0.1");
        server.add4AAccount("tok", "g1", "u2", "10.0.0.2");
        InternalJim jim = InternalJim.initialize(Settings.EMPTY);
        jim.getInstance(JimContext.class).setAttribute("user.appUrl", "http://127.0.0.1:" + server.port() + "/");
        jim.getInstance(JimContext.class).setAttribute("user.caAccessToken", "tok");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChangeAccountFragment fragment = new ChangeAccountFragment();
        // commitNow attaches the fragment at once, so its view and the list exist when setUp
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = ((SuperRefreshRecyclerView) fragment.getView().findViewById(R.id.mRv)).getRecyclerView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the server's answer to reach the list and returns the marked row's name. */
    private String waitForMarked(String expected) throws InterruptedException {
        String marked = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            marked = marked();
            if (expected.equals(marked)) {
                break;
            }
            Thread.sleep(20);
        }
        return marked;
    }

    private String marked() {
        // Null until the fragment has had an answer and set its adapter.
        if (list.getAdapter() == null) {
            return null;
        }
        // A fixed 480 by 800 layout makes the list create its row views. "" means rows exist but
        // none is marked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.iv_account_selected).getVisibility() == View.VISIBLE) {
                return ((TextView) row.findViewById(R.id.tv_account_name)).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void listsTheAccountsAndSwitchesToTheOneTapped() throws Exception {
        // The first 4A account is marked as bound at the start.
        assertEquals("10.0.0.1", waitForMarked("10.0.0.1"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());

        // Tapping the second row asks the server to bind u2, and the server records u2 as current.
        list.getChildAt(1).performClick();
        assertEquals("10.0.0.2", waitForMarked("10.0.0.2"));
        assertEquals("u2", server.current4AUser("tok"));
    }

    @Test
    public void aRefusedSwitchIsToldAndTheListAskedAgain() throws Exception {
        assertEquals("10.0.0.1", waitForMarked("10.0.0.1"));
        // The number of list requests so far, so the refresh after the refusal can be told apart
        // from the first load.
        int asked = server.calls("mail4ainfo");
        server.addAccount("tok", "li@example.com", "acc1"); // the 4A accounts are gone on the server

        list.getChildAt(1).performClick();
        // Waits up to 200 times 20 ms for the fragment to ask for the list again.
        for (int i = 0; i < 200 && server.calls("mail4ainfo") == asked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal's text from the server reaches the user as a toast.
        assertEquals("mail server refused: 400 no such 4A account", ShadowToast.getTextOfLatestToast());
        assertEquals(asked + 1, server.calls("mail4ainfo"));
    }
}
