package com.ixlaren.ui.contacts;

import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.SignedIn;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The contacts tab: the company address book shows the server's departments, a department its
 * colleagues, a colleague's card their data, and the breadcrumb leads back up.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTreeTest {

    @Test
    public void departmentsColleaguesCardAndBackUp() throws Exception {
        try (final SignedIn s = SignedIn.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(SignedIn.texts(s.root()), SignedIn.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            // The address book is synced from the server first.
            SignedIn.await("the organisation synced", new Callable<Object>() {
                public Object call() {
                    return DepartmentUtil.getDepartment("d2");
                }
            });
            SignedIn.await("the user's department", new Callable<Boolean>() {
                public Boolean call() {
                    return SignedIn.tapRow(s.root(), "R&D");
                }
            });
            SignedIn.await("R&D's colleagues", new Callable<Boolean>() {
                public Boolean call() {
                    return SignedIn.text(s.root(), "Bob") != null;
                }
            });
            assertNull(SignedIn.texts(s.root()), SignedIn.text(s.root(), "Carol"));

            // The breadcrumb's company entry leads back to the departments.
            SignedIn.await("the company in the breadcrumb", new Callable<Boolean>() {
                public Boolean call() {
                    return SignedIn.tapText(s.root(), "Acme");
                }
            });
            SignedIn.await("back at the departments", new Callable<Boolean>() {
                public Boolean call() {
                    return SignedIn.text(s.root(), "Sales") != null && SignedIn.text(s.root(), "Bob") == null;
                }
            });
            assertTrue(SignedIn.tapRow(s.root(), "Sales"));
            SignedIn.await("Sales' colleague", new Callable<Boolean>() {
                public Boolean call() {
                    return SignedIn.tapRow(s.root(), "Carol");
                }
            });
            // Carol's card, with her data from the server.
            SignedIn.await("Carol's card", new Callable<Object>() {
                public Object call() {
                    return SignedIn.text(s.root(), "13800000003");
                }
            });
            assertNotNull(SignedIn.texts(s.root()), SignedIn.text(s.root(), "Manager"));
        }
    }
}
