/*
 * Walks the registration steps on a login screen opened before each test. Each step is waited for
 * with step(), its fields are filled and its next button tapped. The code comes from the server's
 * record of what it sent to the phone, and the industry list comes from the server into a grid.
 * The success step returns to the login screen with the phone filled in, and logging in with the
 * new password opens the main screen.
 */
package com.ixlaren.ui.common.fragment.register;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Registration from the login screen against the IM server replacement: phone number, the code the
 * server "sent", the personal details with an industry from the server; the new account then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * The new account's phone, which the success step and the login field later show as its login
     * name.
     */
    private static final String PHONE = "13800000009";
    private ServerSession session;
    /**
     * Hosts every registration step, so step() looks them up in its fragment manager.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
        login = ServerSession.open(LoginActivity.class, new Intent(session.app, LoginActivity.class));
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** The view of the shown step (the steps are stacked in one container, each under its class name). */
    private View step(Class<? extends Fragment> type) throws Exception {
        // A one-element array lets the lambda hand the fragment it found back to this method.
        Fragment[] f = new Fragment[1];
        // If await gives up, the assertion names the step class that never showed.
        assertTrue("not shown: " + type.getSimpleName(), session.await(() -> {
            f[0] = login.getSupportFragmentManager().findFragmentByTag(type.getName());
            // The fragment must be added, have a view and be resumed; a fragment found without a
            // view would fail at findViewById.
            return f[0] != null && f[0].getView() != null && f[0].isResumed();
        }));
        // The view from the poll that passed.
        return f[0].getView();
    }

    @Test
    public void newAccountRegisteredOnTheServerThenLogsIn() throws Exception {
        login.findViewById(R.id.bt_register).performClick();
        View phone = step(RegisterStepPhoneFragment.class);
        ((EditText) phone.findViewById(R.id.et_input_phone_register)).setText(PHONE);
        phone.findViewById(R.id.bt_getcode_register).performClick();

        View verify = step(RegisterStepVerifyFragment.class);
        // Read from the server's record for this phone, which holds the code the app asked for.
        String code = session.server.captchaSentTo(PHONE);
        assertNotNull("no code sent", code);
        ((EditText) verify.findViewById(R.id.et_validate_code)).setText(code);
        verify.findViewById(R.id.bt_next_step).performClick();

        View info = step(RegisterStepCompleteInfoFragment.class);
        ((EditText) info.findViewById(R.id.edit_company_name)).setText("Eve Works");
        // Tapping the industry row opens the selection step over the info step.
        info.findViewById(R.id.rl_selecet_industry).performClick();
        View industry = step(RegisterSelectIndustryFragment.class);
        GridView jobs = industry.findViewById(R.id.gv_industry);
        // The adapter is set and filled only once the server's list has arrived.
        assertTrue("no industries from the server", session.await(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0));
        assertEquals("Software", jobs.getAdapter().getItem(0));
        // Clicking position 0 chooses "Software".
        jobs.performItemClick(jobs, 0, 0);
        // Lets the choice reach the info step before its field is read.
        ServerSession.idle();
        // The info step's view is still held from before, so it shows the industry the selection
        // step sent back.
        assertEquals("Software", ((TextView) info.findViewById(R.id.tv_belong_industry)).getText().toString());
        ((EditText) info.findViewById(R.id.edit_relality_name)).setText("Eve");
        ((EditText) info.findViewById(R.id.edit_mail)).setText("eve@example.com");
        ((EditText) info.findViewById(R.id.edit_pwd)).setText("secret7a");
        info.findViewById(R.id.bt_next_step).performClick();

        View success = step(RegisterSuccessFragment.class);
        assertEquals(PHONE, ((TextView) success.findViewById(R.id.tv_register_id)).getText().toString());
        success.findViewById(R.id.bt_register_login).performClick();
        // Lets the return to the login screen run before its field is read.
        ServerSession.idle();
        // The login field holds the registered phone when the login screen comes back.
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.edit_login_uername)).getText().toString());
        ((TextView) login.findViewById(R.id.edit_login_password)).setText("secret7a");
        login.findViewById(R.id.login).performClick();
        Intent next = session.nextStarted();
        assertNotNull("the new account's login opened nothing", next);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
