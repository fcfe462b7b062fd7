package com.ixlaren.ui.contacts;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.address.AddressOrganizationFragment;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company's manager opens the organisation from the address book, adds a department under the
 * company (listed again from the server) and renames the company's level in the department
 * settings; below the top, the department settings delete an empty department and rename another.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentTest {

    @Test
    public void addDepartmentThenRenameIt() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            // The company row's manage button opens the organisation.
            ServerSession.await("the company's manage button", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapText(s.root(), "管理");
                }
            });
            // At the company's level: a new department under it.
            Screens.tap(s, R.id.bt_add_department);
            EditText name = Screens.view(s, R.id.et_add_department);
            name.setText("QA");
            ServerSession.idle(500);
            ((TopNavigationBarView) Screens.view(s, R.id.department_add_top_bar_view)).getRight_btn().performClick();
            Screens.toast("部门添加成功!");
            // Into the company: the new department is there, read from the server.
            final boolean[] intoAcme = {false};
            ServerSession.await("QA in the company", new Callable<Boolean>() {
                public Boolean call() {
                    if (Screens.last(s.root(), R.id.bt_department_setting) != null && ServerSession.text(s.root(), "QA") != null) {
                        return true;
                    }
                    if (!intoAcme[0]) {
                        intoAcme[0] = Screens.tapLast(s.root(), "Acme");
                    }
                    return false;
                }
            });

            // The company's level renamed in its department settings.
            Screens.tap(s, R.id.bt_department_setting);
            EditText newName = Screens.view(s, R.id.setting_name_content_textView);
            ServerSession.idle(500);
            newName.setText("Acme Group");
            ((TopNavigationBarView) Screens.view(s, R.id.department_setting_top_bar_view)).getRight_btn().performClick();
            Screens.toast("设置成功");
            Screens.seen(s, "Acme Group");
        }
    }

    /** The company's organisation, opened with its manage button in the address book. */
    private static View organisation(final ServerSession s) throws Exception {
        s.tab(R.string.main_tab_contacts);
        assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
        Screens.tapText(s, "管理");
        return ServerSession.await("the organisation", new Callable<View>() {
            public View call() {
                Fragment f = s.main.getSupportFragmentManager().findFragmentByTag(AddressOrganizationFragment.class.getName());
                return f == null ? null : f.getView();
            }
        });
    }

    /** Waits for the organisation's row showing text and taps it. */
    private static void tapRow(final View organisation, final String text) throws Exception {
        ServerSession.await("row " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ServerSession.tapRow(organisation, text);
            }
        });
    }

    /** Waits until the shown department settings' progress box closes, when their access token has come. */
    private static void tokenCame() throws Exception {
        ServerSession.await("the access token", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void departmentSettingsBelowTheTop() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            // An empty department under the company.
            assertEquals("0000", Screens.ca(s, "/api/v2/department/create", "accessToken", Screens.signIn(s, "alice", "secret1"),
                    "departmentName", "QA", "parentDepartmentId", "d0").getString("code"));
            View organisation = organisation(s);

            // QA deleted in its department settings; the organisation goes back up to the company.
            tapRow(organisation, "QA");
            Screens.tap(s, R.id.bt_department_setting);
            View remove = Screens.view(s, R.id.dep_setting_remove_btn);
            tokenCame();
            remove.performClick();
            Screens.toast("部门删除成功!");

            // R&D renamed in its department settings.
            tapRow(organisation, "R&D");
            Screens.tap(s, R.id.bt_department_setting);
            EditText newName = Screens.view(s, R.id.setting_name_content_textView);
            tokenCame();
            newName.setText("Research");
            ((TopNavigationBarView) Screens.view(s, R.id.department_setting_top_bar_view)).getRight_btn().performClick();
            Screens.toast("设置成功");
            Screens.seen(s, "Research");
        }
    }

    @Test
    public void departmentRenamedAfterItsProgressBoxIsCancelled() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            tapRow(organisation(s), "R&D");
            Dialog before = ShadowDialog.getLatestDialog();
            Screens.tap(s, R.id.bt_department_setting);
            // The user cancels the settings' progress box as it shows, before their access token comes.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            ShadowDialog.getLatestDialog().cancel();
            EditText newName = Screens.view(s, R.id.setting_name_content_textView);
            ServerSession.idle(1000);
            newName.setText("Research");
            ((TopNavigationBarView) Screens.view(s, R.id.department_setting_top_bar_view)).getRight_btn().performClick();
            Screens.toast("设置成功");
        }
    }

    @Test
    public void removedColleagueLeavesTheDepartment() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            final View organisation = organisation(s);
            tapRow(organisation, "R&D");
            tapRow(organisation, "Bob");
            Screens.tap(s, R.id.user_remove_btn);
            Screens.toast("删除人员成功!");
            // R&D listed again from the server, without Bob.
            ServerSession.await("R&D without Bob", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(organisation, "Alice") != null && ServerSession.text(organisation, "Bob") == null;
                }
            });
        }
    }
}
