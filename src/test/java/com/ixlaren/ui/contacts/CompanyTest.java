/*
 * Drives the address book's company screens end to end against a ServerSession signed in as one of
 * the server's users, and checks both what the screens show and what the server then holds. Each
 * test opens its session in try-with-resources, so the session is closed even when an assertion
 * fails. Screens taps views, rows and texts and checks toasts, while Screens.signIn and Screens.ca
 * call the server's API paths directly. These calls either set up state before the UI runs or read
 * back what a UI action sent. Waits are fixed ServerSession.idle pauses or polling loops, because
 * the server answers asynchronously.
 */
package com.ixlaren.ui.contacts;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Companies from the address book: create one (industry and place picked), find it by search,
 * apply to join another with a message and see the application in the record, and the company's
 * manager approving an application.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /** The address book's add button: what to do about companies. */
    private static void openCompanyChoices(ServerSession s) throws Exception {
        // Every company flow starts from the contacts tab's corporate address book row, whose
        // title comes from ClientConfigInfo; the assertion fails at once if that row is not
        // listed.
        s.tab(R.string.main_tab_contacts);
        assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
        // After the add button, the company choices (create, join, check record) can be tapped by
        // id from the calling test.
        Screens.tap(s, R.id.imgAdd);
    }

    @Test
    public void createCompanyThenFindItBySearch() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            openCompanyChoices(s);
            Screens.tap(s, R.id.ll_crate_company);
            // Gives the create form 500 ms to come up before its name field is looked up in
            // s.main.
            ServerSession.idle(500);
            ((EditText) s.main.findViewById(R.id.edit_company_name)).setText("Initech");
            // Industry is picked on two levels, a category row and then a row inside it.
            Screens.tap(s, R.id.rl_selecet_industry);
            Screens.tapRow(s, "Information technology");
            Screens.tapRow(s, "Software");
            // The place is also picked on two levels, and the form then shows both picks joined by
            // a hyphen.
            Screens.tap(s, R.id.rl_selecet_localtion);
            Screens.tapRow(s, "北京市");
            Screens.tapRow(s, "海淀区");
            Screens.seen(s, "北京市-海淀区");
            ((TopNavigationBarView) s.main.findViewById(R.id.topbar_register)).getRight_btn().performClick();
            // Passes only if the create_sucess toast shows after the top bar's right button
            // submits the form.
            Screens.toast(s.main.getString(R.string.create_sucess));

            // The new company is found by the join screen's search.
            Screens.tap(s, R.id.imgAdd);
            // The new company is looked up through the join screen's search, so the check reads
            // the server rather than the create form.
            Screens.tap(s, R.id.ll_join_company);
            ServerSession.idle(500);
            ((EditText) s.main.findViewById(R.id.et_search)).setText("Initech");
            Screens.tap(s, R.id.rl_serach);
            Screens.seen(s, "Initech");
        }
    }

    @Test
    public void applyToJoinWithMessageThenInTheRecord() throws Exception {
        try (ServerSession s = ServerSession.as("dan", "secret4")) {
            openCompanyChoices(s);
            Screens.tap(s, R.id.ll_join_company);
            ServerSession.idle(500);
            ((EditText) s.main.findViewById(R.id.et_search)).setText("Acme");
            Screens.tap(s, R.id.rl_serach);
            // Taps the button with this id inside the row that shows Acme, which leads to the
            // message screen typed into below.
            Screens.tapInRow(s, "Acme", R.id.newfriends_receive_btn);
            ServerSession.idle(300);
            ((EditText) s.main.findViewById(R.id.et_addvalidate_msg)).setText("Dan from Globex");
            ((TopNavigationBarView) s.main.findViewById(R.id.tab_validate_topbar)).getRight_btn().performClick();

            // The application is in the server's list for Acme's manager, with its message.
            String token = Screens.signIn(s, "alice", "secret1");
            // The application reaches the server asynchronously. The manager's list is therefore
            // read up to 100 times, 50 ms apart (about 5 s), until its rows hold an entry. If none
            // comes, row stays null and the getString below fails.
            JSONObject row = null;
            for (int i = 0; i < 100 && row == null; i++) {
                ServerSession.idle(50);
                // rows comes back as a JSON string nested under data.companies, so it is parsed a
                // second time below.
                String rows = Screens.ca(s, "/api/v2/user/page_join_in_company", "accessToken", token, "companyId", "c1")
                        .getJSONObject("data").getJSONObject("companies").getString("rows");
                // Only the first row is read; the query uses companyId c1 for Acme, so its first
                // application is taken to be Dan's.
                row = JSON.parseArray(rows).isEmpty() ? null : JSON.parseArray(rows).getJSONObject(0);
            }
            assertEquals("Dan", row.getString("userName"));
            assertEquals("Dan from Globex", row.getString("content"));

            // and in Dan's own record, waiting.
            Screens.tap(s, R.id.imgAdd);
            // Dan's own record lists the same application with the watting_validate text and the
            // company's name.
            Screens.tap(s, R.id.tv_check_recorder);
            Screens.seen(s, s.main.getString(R.string.watting_validate));
            Screens.seen(s, "Acme");
        }
    }

    @Test
    public void searchFindingNoCompanySaysSo() throws Exception {
        try (ServerSession s = ServerSession.as("dan", "secret4")) {
            openCompanyChoices(s);
            Screens.tap(s, R.id.ll_join_company);
            ServerSession.idle(500);
            ((EditText) s.main.findViewById(R.id.et_search)).setText("Nowhere");
            Screens.tap(s, R.id.rl_serach);
            // A search with no match shows the pull_to_load_nodata text in place of rows.
            Screens.seen(s, s.main.getString(R.string.pull_to_load_nodata));
        }
    }

    @Test
    public void managerApprovesAnApplication() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            // Dan's application is sent straight to the API, so the test starts with one pending
            // application; code "0000" must come back for the setup to count.
            String dan = Screens.signIn(s, "dan", "secret4");
            assertEquals("0000", Screens.ca(s, "/api/v2/user/request_join_in_company",
                    "accessToken", dan, "companyId", "c1", "description", "let me in").getString("code"));
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            // Taps the manage text in the company row to open the organisation.
            Screens.tapText(s, "管理");
            // The company's level of the organisation holds the applications.
            Screens.tapLastRow(s, "Acme");
            // imgNotice opens the applications, which must show the description sent above.
            Screens.tap(s, R.id.imgNotice);
            Screens.seen(s, "let me in");
            Screens.tapInRow(s, "Dan", R.id.buttonAgree);
            // If the expected text never shows, the latest toast is added to the failure message
            // so the server's answer can be read; the original error is kept as the cause.
            try {
                Screens.seen(s, "已同意");
            } catch (AssertionError e) {
                throw new AssertionError("latest toast: " + Screens.lastToast(), e);
            }
            // Reads Dan's own join records (userId p1) back from the server after the approval.
            String rows = Screens.ca(s, "/api/v2/user/page_user_join_in_company", "accessToken", dan, "userId", "p1")
                    .getJSONObject("data").getJSONObject("companies").getString("rows");
            assertEquals("02", JSON.parseArray(rows).getJSONObject(0).getString("status"));
        }
    }

    /** Opens a settings row's editor, types the value and leaves it (its back button keeps it). */
    private static void edit(ServerSession s, int row, String value) throws Exception {
        // The row's editor is a shared input screen with et_content. The 300 ms pause lets it
        // close before the next row is tapped on the settings screen.
        Screens.tap(s, row);
        ((EditText) Screens.view(s, R.id.et_content)).setText(value);
        ((TopNavigationBarView) Screens.view(s, R.id.topbar_input_info)).getLeft_btn().performClick();
        ServerSession.idle(300);
    }

    @Test
    public void managerEditsTheCompanySettings() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            Screens.tapText(s, "管理");
            Screens.tap(s, R.id.bt_corporation_setting);
            TopNavigationBarView bar = Screens.view(s, R.id.topbar_edit_info);
            ServerSession.idle(500);
            // Without phone, mail, site, size, industry and place the settings are not saved.
            bar.getRight_btn().performClick();
            // The first save, made with fields still empty, must be refused with the
            // check_no_input toast.
            Screens.toast(s.main.getString(R.string.check_no_input));

            edit(s, R.id.itemview_name, "Acme Ltd");
            edit(s, R.id.view_company_phone, "13812345678");
            edit(s, R.id.view_company_email, "info@acme.test");
            edit(s, R.id.view_company_weisite, "www.acme.test");
            // Size is chosen from a choice screen rather than typed, then left with the same back
            // button the text rows use.
            Screens.tap(s, R.id.view_company_scope);
            Screens.tap(s, R.id.view_fifty);
            ((TopNavigationBarView) Screens.view(s, R.id.topbar_input_info)).getLeft_btn().performClick();
            ServerSession.idle(300);
            Screens.tap(s, R.id.view_belong_indestry);
            Screens.tapRow(s, "Information technology");
            Screens.tapRow(s, "Software");
            Screens.tap(s, R.id.view_belong_area);
            Screens.tapRow(s, "北京市");
            Screens.tapRow(s, "海淀区");
            // The new name must already show on the settings screen before saving.
            Screens.seen(s, "Acme Ltd");
            bar.getRight_btn().performClick();
            Screens.toast(s.main.getString(R.string.update_success));

            // The company is read back with a fresh token, so the values checked are the server's
            // and not the screen's.
            JSONObject company = JSON.parseObject(Screens.ca(s, "/api/company/get", "accessToken",
                    Screens.signIn(s, "alice", "secret1"), "id", "c1").getJSONObject("data").getString("company"));
            assertEquals("Acme Ltd", company.getString("name"));
            assertEquals("13812345678", company.getString("phone"));
            assertEquals("info@acme.test", company.getString("email"));
            // The two place picks are stored as province and city.
            assertEquals("北京市", company.getString("province"));
            assertEquals("海淀区", company.getString("city"));
        }
    }

    @Test
    public void companySettingsSavedWithTheCachedAccessToken() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            // Every required field is filled in server-side first, so the save below passes the
            // required-field check without any editing.
            String token = Screens.signIn(s, "alice", "secret1");
            Screens.ca(s, "/api/company/update", "accessToken", token, "id", "c1", "phone", "010-66660000",
                    "email", "info@acme.test", "website", "www.acme.test", "size", "50-99", "industry", "Software",
                    "province", "北京市", "city", "海淀区");
            // Putting the same token into the shared static makes the settings screen save with a
            // cached token instead of asking for one.
            BusinessBroadcastUtils.USER_VALUE_accessToken = token;
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            Screens.tapText(s, "管理");
            Screens.tap(s, R.id.bt_corporation_setting);
            TopNavigationBarView bar = Screens.view(s, R.id.topbar_edit_info);
            // The website text showing means the settings have loaded from the server.
            Screens.seen(s, "www.acme.test");
            // Clears earlier toasts, so the checks below see only what this save shows.
            ShadowToast.reset();
            bar.getRight_btn().performClick();
            Screens.toast(s.main.getString(R.string.update_success));
            assertFalse(ShadowToast.showedToast("access token expired"));
        }
    }
}
