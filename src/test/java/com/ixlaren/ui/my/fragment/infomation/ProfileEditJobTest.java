/*
 * Edits the profile of the "my" tab against a ServerSession and checks both the screen and the
 * server. row reads a MessageItemView's value, edit opens a row's InputInformationFragment, types
 * and saves, and saved waits for the save-success toast. The profile rows are then read again, and
 * a second account fetches the user over the server's socket. The second test shows
 * EditPhoneMailInformationFragment directly in mobile mode and waits for the local colleague
 * record to change.
 */
package com.ixlaren.ui.my.fragment.infomation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.fragment.safeSetting.EditPhoneMailInformationFragment;
import com.ixlaren.ui.my.view.MessageItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The profile screen of the "my" tab shows the user's data from the server; name, mobile and mail
 * are edited there, an invalid mail is refused, and the server keeps what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobTest {

    /**
     * Reads a profile row's value text, the part of the MessageItemView beside its label.
     */
    private static String row(View screen, int id) {
        return ((MessageItemView) screen.findViewById(id)).getMsgTextView().getText().toString();
    }

    /** Opens the row's input screen, types the text and saves; returns the input screen. */
    private static View edit(ServerSession s, int rowId, int fieldId, String text) throws Exception {
        // a finger's second tap (taps within half a second are taken as one)
        ServerSession.idle(600);
        // The input screen is looked up below by the fragment tag equal to
        // InputInformationFragment's class name.
        s.main.findViewById(rowId).performClick();
        ServerSession.idle(200);
        View input = s.main.getSupportFragmentManager()
                .findFragmentByTag(InputInformationFragment.class.getName()).getView();
        ((EditText) input.findViewById(fieldId)).setText(text);
        // Clears toasts before saving, so a success toast from an earlier save cannot satisfy the
        // next wait.
        ShadowToast.reset();
        ((TopNavigationBarView) input.findViewById(R.id.topbar_input_info)).getRight_btn().performClick();
        // Returns the input screen so a caller can correct the text and save again after a
        // refusal.
        return input;
    }

    private static void saved(ServerSession s) throws Exception {
        // Waits for the save-success toast, then idles 200 ms so the profile shows the new value
        // before the next edit or read.
        final String ok = s.main.getString(R.string.save_success);
        ServerSession.await("saved", new Callable<Boolean>() {
            public Boolean call() {
                return ok.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ServerSession.idle(200);
    }

    @Test
    public void profileShownEditedAndKeptByTheServer() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.layout_person_details).performClick();
            ServerSession.idle(300);
            final View profile = s.root();
            // Waits until the server's data has reached the screen: the mobile row must show the
            // seeded 13800000001 before the name and mail rows are checked.
            ServerSession.await("the user's data", new Callable<Boolean>() {
                public Boolean call() {
                    return "13800000001".equals(row(profile, R.id.itemview_mobile));
                }
            });
            assertEquals("Alice", row(profile, R.id.itemview_name));
            assertEquals("alice@acme.test", row(profile, R.id.itemview_mail));

            edit(s, R.id.itemview_name, R.id.et_name_input_info, "Alicia");
            saved(s);
            edit(s, R.id.itemview_mobile, R.id.et_telphone_info, "13811112222");
            saved(s);
            // An invalid mail is refused before anything is sent.
            View mail = edit(s, R.id.itemview_mail, R.id.et_telphone_info, "not-a-mail");
            ServerSession.idle(300);
            // The refusal is the mail-format toast. The input screen stays open, so its view is
            // reused for the corrected mail.
            assertEquals(s.main.getString(R.string.mail_format_error), ShadowToast.getTextOfLatestToast());
            ((EditText) mail.findViewById(R.id.et_telphone_info)).setText("alicia@acme.test");
            ((TopNavigationBarView) mail.findViewById(R.id.topbar_input_info)).getRight_btn().performClick();
            // Toasts are not reset for this retry, but the latest toast is the format error, so
            // the wait still needs a fresh success toast.
            saved(s);

            assertEquals("Alicia", row(s.root(), R.id.itemview_name));
            assertEquals("13811112222", row(s.root(), R.id.itemview_mobile));
            assertEquals("alicia@acme.test", row(s.root(), R.id.itemview_mail));
            // The server, not only the screen, must return the three saved values to another
            // account.
            try (ServerPeer bob = new ServerPeer(s.server.socketPort())) {
                bob.login("bob", "secret2");
                JSONObject alice = bob.request("getUser", new JSONObject().fluentPut("userId", "u1"))
                        .getJSONObject("data");
                assertEquals("Alicia", alice.getString("name"));
                assertEquals("13811112222", alice.getString("mobile"));
                assertEquals("alicia@acme.test", alice.getString("email"));
            }
        }
    }

    @Test
    public void mobileBoundInTheSafetySettingsIsSaved() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            Bundle bundle = new Bundle();
            // The bound type "mobile" opens the screen for the mobile number.
            bundle.putString(EditPhoneMailInformationFragment.bound_type_String, "mobile");
            // Shows the fragment straight into the main layout instead of navigating to it.
            FragmentHelper.showFrag(s.main, R.id.main_fragment_layout, new EditPhoneMailInformationFragment(), bundle);
            ServerSession.idle(300);
            ((EditText) s.root().findViewById(R.id.et_inputmobile)).setText("13811113333");
            ((TopNavigationBarView) s.root().findViewById(R.id.edit_phone_topbar)).getRight_btn().performClick();
            // Waits on the local colleague record for u1, which changes only after the save
            // succeeded.
            ServerSession.await("the mobile saved", new Callable<Boolean>() {
                public Boolean call() {
                    return "13811113333".equals(ColleagueUtil.getColleague("u1").getMobile());
                }
            });
            try (ServerPeer bob = new ServerPeer(s.server.socketPort())) {
                bob.login("bob", "secret2");
                assertEquals("13811113333", bob.request("getUser", new JSONObject().fluentPut("userId", "u1"))
                        .getJSONObject("data").getString("mobile"));
            }
        }
    }
}
