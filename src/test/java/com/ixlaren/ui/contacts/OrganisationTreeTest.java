/*
 * Walks the company address book on the contacts tab against the test server's organisation: a
 * department's colleagues, the breadcrumb back to the department list, a colleague in another
 * department, and that colleague's card. A second test drives the contacts search popup. It checks
 * that the no-result notice appears for a miss and is gone once a later search finds someone.
 * Steps poll with await, because each screen fills only after its data arrives.
 */
package com.ixlaren.ui.contacts;

import android.view.View;
import android.widget.EditText;

import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab: the company address book shows the server's departments, a department its
 * colleagues, a colleague's card their data, and the breadcrumb leads back up; its search shows the
 * no-result notice only while nothing is found.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTreeTest {

    @Test
    public void departmentsColleaguesCardAndBackUp() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.texts(s.root()), ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            // The address book is synced from the server first.
            ServerSession.await("the organisation synced", new Callable<Object>() {
                public Object call() {
                    // Waits until the department with id d2 is in the local store, so the rows
                    // tapped next come from synced data.
                    return DepartmentUtil.getDepartment("d2");
                }
            });
            ServerSession.await("the user's department", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "R&D");
                }
            });
            ServerSession.await("R&D's colleagues", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(s.root(), "Bob") != null;
                }
            });
            // Only R&D's colleagues show, so Carol, who is found later under Sales, must be
            // absent.
            assertNull(ServerSession.texts(s.root()), ServerSession.text(s.root(), "Carol"));

            // The breadcrumb's company entry leads back to the departments.
            ServerSession.await("the company in the breadcrumb", new Callable<Boolean>() {
                public Boolean call() {
                    // Acme is the company entry of the breadcrumb; tapText is retried until that
                    // text can be tapped.
                    return ServerSession.tapText(s.root(), "Acme");
                }
            });
            ServerSession.await("back at the departments", new Callable<Boolean>() {
                public Boolean call() {
                    // Both checks are needed: Sales showing proves the department list is back,
                    // and Bob being gone proves R&D's colleagues were replaced.
                    return ServerSession.text(s.root(), "Sales") != null && ServerSession.text(s.root(), "Bob") == null;
                }
            });
            assertTrue(ServerSession.tapRow(s.root(), "Sales"));
            ServerSession.await("Sales' colleague", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "Carol");
                }
            });
            // Carol's card, with her data from the server.
            ServerSession.await("Carol's card", new Callable<Object>() {
                public Object call() {
                    // Carol's phone number appearing marks her card as loaded with server data;
                    // Manager is checked once it is there.
                    return ServerSession.text(s.root(), "13800000003");
                }
            });
            assertNotNull(ServerSession.texts(s.root()), ServerSession.text(s.root(), "Manager"));
        }
    }

    @Test
    public void searchNoticeOnlyWhileNothingIsFound() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            ((TopNavigationBarView) s.main.findViewById(R.id.tab_contact_topbar)).getRight_btn().performClick();
            // The top bar's right button opens the search as a popup window, reached through
            // Robolectric's record of the latest one.
            final View pop = shadowOf(s.app).getLatestPopupWindow().getContentView();
            // The notice is matched against the string resource, so the check follows whatever
            // text the app uses.
            final String none = s.app.getString(R.string.search_bar_empty_result);
            ((EditText) pop.findViewById(R.id.search_bar_input)).setText("Zelda");
            // Zelda matches no one, so the notice must show.
            ServerSession.await("the no-result notice", () -> ServerSession.text(pop, none));
            // The next search's results come without the notice.
            ((EditText) pop.findViewById(R.id.search_bar_input)).setText("Car");
            ServerSession.await("Carol found", () -> ServerSession.text(pop, "Carol"));
            // Asserted only after Carol appears, so it checks that the earlier notice is taken
            // away when results arrive.
            assertNull(ServerSession.texts(pop), ServerSession.text(pop, none));
        }
    }
}
