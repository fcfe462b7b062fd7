/*
 * Checks how the address book's department view copes when listUser answers arrive twice or for a
 * parent level. Hand-built answers are handed straight to
 * ReceiveAddressListAction.receiveAddressLis, as the HTTP listener would. ANSWER holds department
 * d1 under d0 with two users, Alice and Bob. The first test delivers it twice in a row; the second
 * wraps a copy of d1 without Bob in an answer for d0. Screens.heard returns a one-element counter
 * of listUser answers seen, and the tests poll it so that rows are checked only after the answers
 * have been taken in.
 */
package com.ixlaren.ui.contacts;

import com.alibaba.fastjson.JSON;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.addressList.listuser.ReceiveAddressListAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shown department is listed again by two listUser answers at once (the address book asks once
 * for each row it shows) and still shows each of its colleagues once.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSyncTest {

    /** R&D with its two colleagues, as the server answers listUser for it. */
    private static final String ANSWER = "{\"type\":\"listUser\",\"code\":\"0000\",\"data\":{\"department\":true,"
            + "\"departmentId\":\"d1\",\"parentId\":\"d0\",\"name\":\"R&D\",\"sn\":1,\"children\":["
            + "{\"user\":true,\"userId\":\"u1\",\"name\":\"Alice\",\"departmentId\":\"d1\",\"sn\":1,\"talk\":true,\"group\":true,"
            + "\"position\":[{\"departmentId\":\"d1\",\"position\":\"Developer\",\"sn\":1}]},"
            + "{\"user\":true,\"userId\":\"u2\",\"name\":\"Bob\",\"departmentId\":\"d1\",\"sn\":2,\"talk\":true,\"group\":true,"
            + "\"position\":[{\"departmentId\":\"d1\",\"position\":\"Tester\",\"sn\":2}]}]}}";

    @Test
    public void overlappingSyncsShowEachColleagueOnce() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            Screens.tapRow(s, "R&D");
            Screens.seen(s, "Bob");

            // The counter is taken after R&D is shown, so it counts only answers from here on.
            final int[] heard = Screens.heard(s, "listUser");
            // The same answer is delivered twice with no wait in between, so both overlap with the
            // list that is already shown.
            for (int i = 0; i < 2; i++) {
                // As HttpMessageListener hands on each answer.
                ReceiveAddressListAction.receiveAddressLis(s.app, "listUser", "0000", null,
                        JSON.toJavaObject(JSON.parseObject(ANSWER), BaseReceiveMode.class));
            }
            ServerSession.await("both answers stored", new Callable<Boolean>() {
                public Boolean call() {
                    return heard[0] >= 2;
                }
            });
            // Exactly one row each; a duplicated colleague would count 2. The shown texts are the
            // failure message.
            assertEquals(ServerSession.texts(s.root()), 1, Screens.rowsShowing(s.root(), "Alice"));
            assertEquals(ServerSession.texts(s.root()), 1, Screens.rowsShowing(s.root(), "Bob"));
        }
    }

    @Test
    public void answerForTheCompanyRefreshesTheShownDepartment() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            // Registered before the tab opens, so the address book's own listUser requests are
            // counted as well.
            final int[] heard = Screens.heard(s, "listUser");
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            Screens.tapRow(s, "R&D");
            Screens.seen(s, "Bob");
            // The address book's own requests are answered first (no answer for 3 s).
            for (int last = -1; last != heard[0]; ) {
                // Idles 3 s at a time until a whole pause brings no new answer. For example,
                // counts 0, 2, 3, 3 stop after the fourth pause. This keeps a late answer from the
                // book from overwriting the hand-fed one below.
                last = heard[0];
                ServerSession.idle(3000);
            }
            // The company's answer now holds R&D without Bob, while R&D is shown.
            String rd = ANSWER.substring(ANSWER.indexOf("{\"department\""),
                    ANSWER.indexOf(",{\"user\":true,\"userId\":\"u2\"")) + "]}";
            // rd runs from d1's object up to just before Bob's entry, plus "]}" to close its
            // children and the object, leaving d1 with Alice only. It is wrapped as the single
            // child of the company d0.
            ReceiveAddressListAction.receiveAddressLis(s.app, "listUser", "0000", null, JSON.toJavaObject(JSON.parseObject(
                    "{\"type\":\"listUser\",\"code\":\"0000\",\"data\":{\"department\":true,\"departmentId\":\"d0\","
                    + "\"parentId\":\"0\",\"name\":\"Acme\",\"sn\":0,\"children\":[" + rd + "]}}"), BaseReceiveMode.class));
            // The shown level must be rebuilt from the company's answer: Bob gone and Alice still
            // listed once.
            ServerSession.await("R&D shown again without Bob", new Callable<Boolean>() {
                public Boolean call() {
                    return Screens.rowsShowing(s.root(), "Bob") == 0 && Screens.rowsShowing(s.root(), "Alice") == 1;
                }
            });
        }
    }
}
