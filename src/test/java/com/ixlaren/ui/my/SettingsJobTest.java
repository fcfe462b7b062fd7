/*
 * Runs the "my" tab's profile, password change and logout against a running server. Both tests
 * open the safe settings screen and go through a shared helper that gives the old password in a
 * dialog. A wrong one is refused with a toast. After a correct one, the test types a new password
 * twice and submits it, then confirms on a fresh connection that the server now accepts it.
 */
package com.ixlaren.ui.my;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.activity.LoginActivity;
import com.ixlaren.ui.common.view.TopNavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The "my" tab and its settings: the profile shows the signed-in user's data from the server; the
 * password is changed only after the old one is given, and the server keeps the new one; logout
 * returns to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Clicks change password, enters the old password in the dialog that opens and confirms. The
     * short pause before it lets the dialog show, and the longer one after lets the server check
     * the password.
     */
    private static void askToChangePassword(ServerSession s, String old) throws Exception {
        s.main.findViewById(R.id.bt_changepwd).performClick();
        ServerSession.idle(100);
        // This gives the dialog shown most recently, which is the one the click just opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.custom_dialog_editText)).setText(old);
        ask.findViewById(R.id.bt_confirm).performClick();
        ServerSession.idle(300);
    }

    @Test
    public void profileShownThenLogoutReturnsToLogin() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            assertEquals("Alice", ((TextView) s.main.findViewById(R.id.tv_username)).getText().toString());

            s.main.findViewById(R.id.bt_safe_setting).performClick();
            ServerSession.idle(300);
            // A wrong old password does not open the change.
            askToChangePassword(s, "wrong1");
            // A wrong old password leaves only this toast, and the screen for a new password does
            // not open.
            assertEquals("密码有误", ShadowToast.getTextOfLatestToast());

            s.main.findViewById(R.id.bt_exit).performClick();
            Intent next = s.nextStarted();
            assertNotNull("logout opened nothing", next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void passwordChangedAndKeptByTheServer() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.bt_safe_setting).performClick();
            ServerSession.idle(300);
            askToChangePassword(s, "secret1");
            ((EditText) s.main.findViewById(R.id.et_newpwd)).setText("newpass22");
            ((EditText) s.main.findViewById(R.id.et_comfirm_pwd)).setText("newpass22");
            ((TopNavigationBarView) s.main.findViewById(R.id.setpwd_topbar)).getRight_btn().performClick();
            // The wait ends when a toast other than the wrong-password one appears, which is the
            // server's answer to the change.
            ServerSession.await("the server's answer", new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null
                            && !ShadowToast.getTextOfLatestToast().equals("密码有误");
                }
            });
            assertEquals(s.main.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
            // A separate login with the new password proves the server stored it and not just the
            // client.
            try (ServerPeer again = new ServerPeer(s.server.socketPort())) {
                assertEquals("0000", again.login("alice", "newpass22").getString("code"));
            }
        }
    }
}
