/*
 * The test runs against a GdMailServer on a free local port, holding one account and two inbox
 * mails. It also opens a device database and sets up an InternalJim whose JimContext holds that
 * server's address and an access token. It asks MailRequestHelper twice for the account and its
 * folders, then counts server calls per endpoint to show the second round was answered from
 * MailContext's cache. It also checks what listAllMailBox stored locally. An unknown address at
 * the end gives a failing future and one more server call.
 */
package com.ixlaren.memobile.oa_mail.ui.manager;

import android.content.Context;

import com.ixlaren.InternalJim;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.context.JimContext;
import com.ixlaren.gdmail.model.MailAccount;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.gdmail.service.MailAccountService;
import com.ixlaren.gdmail.service.MailBoxService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import gdmailserver.GdMailServer;

import static org.junit.Assert.assertEquals;

/**
 * The OA mail screens' requests: the account of an address and the account's folders come from
 * the mail server once, then from MailContext's cache; the folders are kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailRequestHelperTest {

    private GdMailServer server;
    private InternalJim jim;

    @Before
    public void setUp() throws Exception {
        // Disposing here as well as in tearDown keeps a cache filled by another test from
        // answering the first round, which would leave the server counts at zero.
        MailContext.INSTANCE.dispose();
        // Port 0 takes any free port, and port() reads it back below.
        server = GdMailServer.start(0);
        server.addAccount("tok", "li@example.com", "acc1");
        // Two mails in the inbox, which is why the inbox count is expected to be 2.
        server.addMail("tok", "inbox", "m1", "hello", 100L);
        server.addMail("tok", "inbox", "m2", "again", 200L);
        DbContext.open(RuntimeEnvironment.getApplication(), "mailhelper.db");
        jim = InternalJim.initialize(Settings.EMPTY);
        // Both attributes are set before the first request: the url points at the local server,
        // and "tok" matches the token the account was added under.
        jim.getInstance(JimContext.class).setAttribute("user.appUrl", "http://127.0.0.1:" + server.port() + "/");
        jim.getInstance(JimContext.class).setAttribute("user.caAccessToken", "tok");
    }

    @After
    public void tearDown() {
        // The cache is disposed before the database closes and the server stops.
        MailContext.INSTANCE.dispose();
        DbContext.close();
        server.stop();
    }

    @Test
    public void accountAndFoldersAreAskedOnceThenCached() {
        Context ctx = RuntimeEnvironment.getApplication();
        MailAccountService accounts = jim.getInstance(MailAccountService.class);
        MailBoxService boxes = jim.getInstance(MailBoxService.class);

        // Two identical rounds, and the assertions hold in both. The call counts afterwards show
        // that only the first round reached the server.
        for (int i = 0; i < 2; i++) {
            PlainActionFuture<MailAccount> account = PlainActionFuture.newFuture();
            MailRequestHelper.Companion.queryAccountConfig(ctx, accounts, "li@example.com", account);
            assertEquals("acc1", account.actionGet(10, TimeUnit.SECONDS).getAccountId());

            PlainActionFuture<List<MailBox>> folders = PlainActionFuture.newFuture();
            MailRequestHelper.Companion.listAllMailBox(ctx, boxes, "acc1", folders);
            List<MailBox> list = folders.actionGet(10, TimeUnit.SECONDS);
            assertEquals(2, list.size());
            // The server returns two folders, with the inbox second, at index 1.
            assertEquals("inbox", list.get(1).getFolderId());
            assertEquals(2, list.get(1).getMailCount());
        }
        // One call per endpoint across both rounds.
        assertEquals(1, server.calls("accountconfig"));
        assertEquals(1, server.calls("folderlist"));
        // The two folders were also kept on the device. The second argument to localMailBoxes is
        // null.
        assertEquals(2, boxes.localMailBoxes("acc1", null).size());

        PlainActionFuture<MailAccount> unknown = PlainActionFuture.newFuture();
        // An address that is not cached goes to the server again, raising the count to 2, and its
        // future fails, so actionGet throws a RuntimeException.
        MailRequestHelper.Companion.queryAccountConfig(ctx, accounts, "nobody@example.com", unknown);
        try {
            unknown.actionGet(10, TimeUnit.SECONDS);
            // This runs only if actionGet returns. AssertionError is an Error, not a
            // RuntimeException, so it escapes the catch and fails the test.
            throw new AssertionError("an unknown address has no account");
        } catch (RuntimeException expected) {
            assertEquals(2, server.calls("accountconfig"));
        }
    }
}
