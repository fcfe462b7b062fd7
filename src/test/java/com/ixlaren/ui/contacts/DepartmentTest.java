package com.ixlaren.ui.contacts;

import android.widget.EditText;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The company's manager opens the organisation from the address book, adds a department under the
 * company (listed again from the server) and renames the company's level in the department
 * settings.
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
}
