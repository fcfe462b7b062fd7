/*
 * Drives the position manager, reached from the company address book's manage button, and renames
 * a role through its edit screen. An empty name must bring the refusal toast and leave the editor
 * open. A real name must then replace the old one in the list. tapEdit finds a role's row among
 * the list's rows and taps its edit icon.
 */
package com.ixlaren.ui.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The position manager lists the company's roles from the server; a role renamed to nothing is
 * refused and stays, renamed to a name it is listed under the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void renameRoleRefusesEmptyName() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            ServerSession.await("the company's manage button", new Callable<Boolean>() {
                public Boolean call() {
                    // The manage button is found by its text and tapped once the company screen
                    // shows it.
                    return ServerSession.tapText(s.root(), "管理");
                }
            });
            Screens.tap(s, R.id.bt_postion_setting);
            ServerSession.await("the role Developer's edit icon", new Callable<Boolean>() {
                public Boolean call() {
                    return tapEdit(s, "Developer");
                }
            });
            ServerSession.idle(300);
            final EditText name = s.main.findViewById(R.id.et_content);
            name.setText("");
            final TopNavigationBarView bar = s.main.findViewById(R.id.topbar_input_info);
            bar.getRight_btn().performClick();
            ServerSession.await("the refusal", new Callable<Boolean>() {
                public Boolean call() {
                    // String.valueOf turns a missing toast into the text null, so the check stays
                    // false rather than throwing until the refusal toast shows.
                    return "empty role name".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
                }
            });
            // The refused save must keep the name editor on screen.
            assertTrue(name.isShown());

            name.setText("Lead");
            bar.getRight_btn().performClick();
            ServerSession.await("the renamed role in the list", new Callable<Boolean>() {
                public Boolean call() {
                    // The new name must show and the old one be gone, so the role is renamed
                    // rather than added.
                    return ServerSession.text(s.root(), "Lead") != null && ServerSession.text(s.root(), "Developer") == null;
                }
            });
        }
    }

    /** Taps the edit icon of the role row showing name. */
    static boolean tapEdit(ServerSession s, String name) {
        ListView list = s.main.findViewById(R.id.lv_company);
        // Before the list is shown there are no rows to search; false lets await try again.
        if (list == null || !list.isShown()) {
            return false;
        }
        // Only the rows the list has built are searched, so the role must be visible on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ServerSession.text(row, name) != null) {
                // performClick answers true only if the icon has a click listener.
                return row.findViewById(R.id.img_edit).performClick();
            }
        }
        return false;
    }
}
