/*
 * Tests MailService against a local GdMailServer. setUp starts the server on a free port and gives
 * it one account "acc1" under token "tok". It fills the inbox with m1 to m5, timed 100 to 500. It
 * then opens the device database and points the SDK context at the server's host:port and token.
 * Each test calls an asynchronous service method with a PlainActionFuture and blocks on it through
 * get. Results are checked three ways: the reply, the device copy (localMails, localMail) and the
 * server's per-folder unids. tearDown closes the database and stops the server.
 */
package com.ixlaren.gdmail.service.impl;

import com.ixlaren.InternalJim;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.context.JimContext;
import com.ixlaren.gdmail.model.Mail;
import com.ixlaren.gdmail.model.PageMails;
import com.ixlaren.gdmail.model.TrashBoxAction;
import com.ixlaren.gdmail.service.MailService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gdmailserver.GdMailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The mail service of the SDK against the mail server's replacement: the folder's list is fetched
 * and kept on the device, a page is found from the folder's count, mails go to the trash and are
 * restored from it, and the device's copy follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailServiceImplTest {

    private GdMailServer server;
    private MailService mailService;

    @Before
    public void setUp() throws Exception {
        server = GdMailServer.start(0);
        server.addAccount("tok", "li@example.com", "acc1");
        for (int i = 1; i <= 5; i++) {
            // The last argument grows with i, and lists come back highest first, which is why m5
            // leads each page.
            server.addMail("tok", "inbox", "m" + i, "subject " + i, i * 100L);
        }
        // The database must be open before the service runs, because fetched mails are written to
        // it.
        DbContext.open(RuntimeEnvironment.getApplication(), "mail.db");
        InternalJim jim = InternalJim.initialize(Settings.EMPTY);
        // The address is host:port only, with no scheme.
        jim.getInstance(JimContext.class).setAttribute("user.appUrl", "127.0.0.1:" + server.port());
        jim.getInstance(JimContext.class).setAttribute("user.caAccessToken", "tok");
        mailService = jim.getInstance(MailService.class);
    }

    @After
    public void tearDown() {
        DbContext.close();
        server.stop();
    }

    /**
     * Joins the unids with single spaces and trims the last one, so [m5, m4, m3] gives "m5 m4 m3"
     * and an empty list gives "".
     */
    private static String unids(List<Mail> mails) {
        StringBuilder sb = new StringBuilder();
        for (Mail mail : mails) {
            sb.append(mail.getUnid()).append(' ');
        }
        return sb.toString().trim();
    }

    private static <T> T get(PlainActionFuture<T> future) {
        // Waits at most 10 s; a failed call surfaces as a RuntimeException, which failure()
        // unwraps.
        return future.actionGet(10, TimeUnit.SECONDS);
    }

    @Test
    public void listPageAndTrashKeepTheDeviceInStep() {
        PlainActionFuture<List<Mail>> list = PlainActionFuture.newFuture();
        // Offset 0 and size 3 ask for the three newest mails.
        mailService.listMail("acc1", "inbox", null, 0, 3, list);
        assertEquals("m5 m4 m3", unids(get(list)));
        // The fetched page must already be stored on the device.
        assertEquals("m5 m4 m3", unids(mailService.localMails("acc1", "inbox", null, null, 10, true)));

        // the folder grew by one mail since the caller counted 5: its page 1 moves on to page 2
        server.addMail("tok", "inbox", "m6", "subject 6", 600L);
        PlainActionFuture<PageMails> page = PlainActionFuture.newFuture();
        // The caller passes its old count of 5. With 6 mails and 3 per page, page 1 is m6 m5 m4
        // and page 2 is m3 m2 m1, so the mails the caller saw as page 1 come back with index 2.
        mailService.listPageMail("acc1", "inbox", 5, true, 1, 3, page);
        PageMails pageMails = get(page);
        assertEquals(2, pageMails.getPageIndex());
        assertEquals(6, pageMails.getMailBox().getMailCount());
        assertEquals("m3 m2 m1", unids(pageMails.getMails()));

        PlainActionFuture<Boolean> trash = PlainActionFuture.newFuture();
        mailService.mail2TrashBox("acc1", Arrays.asList("m5", "m4"), trash);
        assertTrue(get(trash));
        // A mail moved to the trash is also removed from the device copy.
        assertNull(mailService.localMail("acc1", "m5"));
        // The trash holds the unids in the order they were sent.
        assertEquals(Arrays.asList("m5", "m4"), server.unids("tok", GdMailServer.TRASH));
        assertEquals(Arrays.asList("m6", "m3", "m2", "m1"), server.unids("tok", "inbox"));

        PlainActionFuture<Boolean> restore = PlainActionFuture.newFuture();
        mailService.trashBoxMailOperation("acc1", GdMailServer.TRASH, "m4", TrashBoxAction.RESTORE, restore);
        assertTrue(get(restore));
        // m4 returns to its place between m6 and m3, so the server keeps the inbox ordered by the
        // value given to addMail.
        assertEquals(Arrays.asList("m6", "m4", "m3", "m2", "m1"), server.unids("tok", "inbox"));
    }

    @Test
    public void anEmptyFolderIsOnPageOne() {
        PlainActionFuture<PageMails> page = PlainActionFuture.newFuture();
        // A count of 0 and a null flag are passed for a folder that holds nothing.
        mailService.listPageMail("acc1", GdMailServer.TRASH, 0, null, 1, 3, page);
        PageMails pageMails = get(page);
        // An empty folder still reports page index 1, not 0.
        assertEquals(1, pageMails.getPageIndex());
        assertTrue(pageMails.getMails().isEmpty());
    }

    private static Throwable failure(PlainActionFuture<?> future) {
        try {
            get(future);
        } catch (RuntimeException e) {
            // The cause is preferred because actionGet wraps the service's error.
            return e.getCause() != null ? e.getCause() : e;
        }
        // Reached only when get returned normally, meaning the call succeeded.
        throw new AssertionError("the call was expected to fail");
    }

    @Test
    public void emptyTrashIdsAndARefusedTokenFail() {
        PlainActionFuture<Boolean> empty = PlainActionFuture.newFuture();
        mailService.mail2TrashBox("acc1", Collections.<String>emptyList(), empty);
        assertNotNull(failure(empty));
        // The empty list is refused before any request, so the server counts no maildelete calls.
        assertEquals(0, server.calls("maildelete"));

        // The server rejects the changed token with 401, and that status appears in the error
        // message.
        InternalJim.getInstance().getInstance(JimContext.class).setAttribute("user.caAccessToken", "stale");
        PlainActionFuture<List<Mail>> list = PlainActionFuture.newFuture();
        mailService.listMail("acc1", "inbox", null, 0, 3, list);
        assertTrue(String.valueOf(failure(list).getMessage()).contains("401"));
        // A failed fetch leaves nothing stored on the device.
        assertTrue(mailService.localMails("acc1", "inbox", null, null, 10, true).isEmpty());
    }
}
