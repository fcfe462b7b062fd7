/*
 * Tests the DAO implementations against a database that each test opens through DbContext under
 * "dao.db". tearDown closes it again after every test. Each DAO is created with new, and the test
 * assigns its ORM transformer field before the first call. Some rows go in through the DAO's own
 * save and create methods. Others are transformed with the DAO's transformer and inserted straight
 * through the session's ORM DAOs, and are then read back through the DAO under test.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlaren.addressBook.model.Favorite;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.gdmail.model.Mail;
import com.ixlaren.gdmail.model.MailBox;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.dao.NameIdCache;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.InvitationOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.FavoriteOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.FileIdMappingOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.IdMappingOrmTransformer;
import com.ixlaren.resource.model.FileRecv;
import com.ixlaren.resource.model.IdMapping;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The favourite, received-file, id-mapping, invitation and group DAOs on a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoImplTest {

    @After
    public void tearDown() {
        // JUnit does not fix the order of tests, so closing here keeps a session opened by one
        // test from reaching the test that expects no open database.
        DbContext.close();
    }

    /**
     * Only the id and the description are set. The description is the value getByDesc looks up,
     * and the id is the key a later save replaces by.
     */
    private static Favorite favorite(String id, String desc) {
        Favorite f = new Favorite();
        f.setId(id);
        f.setDescription(desc);
        return f;
    }

    /**
     * The file name is derived from the id, so "b" becomes "b.txt", which is checked after
     * loading. createTime is in epoch milliseconds and is compared against the recent-files
     * window.
     */
    private static FileRecv file(String id, long createTime) {
        FileRecv f = new FileRecv();
        f.setId(id);
        f.setFileName(id + ".txt");
        f.setCreateTime(createTime);
        return f;
    }

    @Test
    public void withoutAnOpenDatabaseTheAlternativeIsGiven() {
        // No DbContext.open has run in this test, so both DAOs are expected to answer with null or
        // an empty list instead of throwing.
        FavoriteDaoImpl favorites = new FavoriteDaoImpl();
        favorites.mFavoriteOrmTransformer = new FavoriteOrmTransformer();
        assertNull(favorites.getByDesc("x"));
        assertTrue(favorites.list().isEmpty());
        FileRecvDaoImpl files = new FileRecvDaoImpl();
        files.mTransformer = new FileIdMappingOrmTransformer();
        assertTrue(files.loadRecentlyFileRecv(1, TimeUnit.HOURS).isEmpty());
    }

    @Test
    public void favoritesFilesAndMappingsAreStoredAndFound() {
        DbContext.open(RuntimeEnvironment.getApplication(), "dao.db");

        FavoriteDaoImpl favorites = new FavoriteDaoImpl();
        favorites.mFavoriteOrmTransformer = new FavoriteOrmTransformer();
        favorites.saveFavorites(Arrays.asList(favorite("f1", "team"), favorite("f2", "family")));
        // same key replaces
        favorites.saveFavorites(Arrays.asList(favorite("f1", "work")));
        // After the replacing save, f1 carries "work". So "team" is no longer found, and the list
        // still holds two rows rather than three.
        assertEquals("f2", favorites.getByDesc("family").getId());
        assertEquals("f1", favorites.getByDesc("work").getId());
        assertNull(favorites.getByDesc("team"));
        assertEquals(2, favorites.list().size());

        FileRecvDaoImpl files = new FileRecvDaoImpl();
        files.mTransformer = new FileIdMappingOrmTransformer();
        // now is read once, so the three create times are offsets from the same instant.
        long now = System.currentTimeMillis();
        DbContext.session().getFileRecvOrmDao().insertInTx(files.mTransformer.transform(Arrays.asList(
                file("old", now - TimeUnit.DAYS.toMillis(3)), file("a", now - TimeUnit.HOURS.toMillis(2)),
                file("b", now - TimeUnit.MINUTES.toMillis(5)))));
        // With a window of one day, "old" (3 days back) falls outside, while "a" (2 hours) and "b"
        // (5 minutes) fall inside, giving 2 rows.
        List<FileRecv> lastDay = files.loadRecentlyFileRecv(1, TimeUnit.DAYS);
        assertEquals(2, lastDay.size());
        // newest first
        assertEquals("b", lastDay.get(0).getId());
        assertEquals("b.txt", lastDay.get(0).getFileName());
        // A negative amount is expected to drop the time limit, so all three rows come back.
        assertEquals(3, files.loadRecentlyFileRecv(-1, TimeUnit.DAYS).size());

        IdMappingDaoImpl mappings = new IdMappingDaoImpl();
        mappings.mTransformer = new IdMappingOrmTransformer();
        IdMapping mapping = new IdMapping();
        mapping.setId("local-1");
        mapping.setMappingId("server-9");
        DbContext.session().getIdMappingOrmDao().insert(mappings.mTransformer.transform(mapping));
        // The single row inserted above is mapped back by the DAO's transformer with its
        // server-side id intact.
        assertEquals("server-9", mappings.list().get(0).getMappingId());
    }

    /**
     * The user id doubles as the invitation id, and the name is that id upper-cased. The msgId
     * identifies the single request.
     */
    private static Invitation invitation(String userId, String msgId) {
        Invitation invitation = new Invitation();
        invitation.setInvitationId(userId);
        invitation.setInvitationName(userId.toUpperCase());
        invitation.setMsgId(msgId);
        return invitation;
    }

    @Test
    public void invitationsAreOnePerUserAndGroupsAreFoundByNameOrPinyin() {
        DbContext.open(RuntimeEnvironment.getApplication(), "dao.db");

        InvitationDaoImpl invitations = new InvitationDaoImpl();
        invitations.mInvitationOrmTransformer = new InvitationOrmTransformer();
        invitations.create(invitation("u2", "m1"));
        // a second request of the same user replaces the first
        Invitation again = invitations.create(invitation("u2", "m2"));
        invitations.create(invitation("u3", "m3"));
        // An invitation with an empty user id is expected not to be stored, which is why m4 is not
        // found afterwards.
        invitations.create(invitation("", "m4"));
        // create returns the stored invitation, whose id matches the row found by the newer
        // message id m2.
        assertEquals(again.getId(), invitations.getByMsgId("m2").getId());
        assertNull(invitations.getByMsgId("m1"));
        assertNull(invitations.getByMsgId("m4"));
        assertEquals("m3", invitations.getByInvitationId("u3").getMsgId());
        invitations.deleteByInvitationId("u3");
        assertNull(invitations.getByInvitationId("u3"));
        // Only u2 remains: its second request replaced the first, u3 was deleted, and the empty-id
        // one was never stored.
        assertEquals(1, invitations.list().size());

        GroupDaoImpl groups = new GroupDaoImpl();
        groups.mGroupOrmTransformer = new GroupOrmTransformer();
        Group group = new Group();
        group.setGroupId("g1");
        group.setName("研发部");
        group.setCount(3);
        groups.createIfNotExist(group);
        group.setName("other");
        // an existing group is kept, the name cache learns the new name
        groups.createIfNotExist(group);
        // NameIdCache is static and is read here, not the table, so it reports the new name while
        // the stored row keeps the old one.
        assertEquals("other", NameIdCache.getName("g1"));
        // The search by the leading Chinese characters finds the row still holding count 3, which
        // shows the second createIfNotExist changed nothing stored.
        assertEquals(3, groups.search("研发", 10).get(0).getCount());
        // The pinyin query finds the same group, and a limit of 0 still returns the match.
        assertEquals("g1", groups.search("yanfa", 0).get(0).getGroupId());
        assertTrue(groups.search("", 10).isEmpty());
        // saveOrUpdateName returns true both for renaming the existing g1 and for adding the
        // unknown g2. That leaves two groups, and only g1 matches "Sal".
        assertTrue(groups.saveOrUpdateName("g1", "Sales"));
        assertTrue(groups.saveOrUpdateName("g2", "Ops"));
        assertEquals(1, groups.search("Sal", 10).size());
        assertEquals(2, groups.list().size());
        // An empty name is refused with false, and no third group appears.
        assertTrue(!groups.saveOrUpdateName("g3", ""));
    }

    /**
     * Every mail uses account "a". The sent date is the value the paged queries order by.
     */
    private static Mail mail(String folder, String unid, String subject, long sent) {
        Mail mail = new Mail();
        mail.setAccountId("a");
        mail.setFolderId(folder);
        mail.setUnid(unid);
        mail.setSubject(subject);
        mail.setSentDate(sent);
        return mail;
    }

    /**
     * Joins the unids with single spaces and trims the trailing one, so a whole result compares as
     * one string such as "m3 m2 m1".
     */
    private static String unids(List<Mail> mails) {
        StringBuilder sb = new StringBuilder();
        for (Mail mail : mails) {
            sb.append(mail.getUnid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void mailsArePagedBySentDateAndFoldersAreReplaced() {
        DbContext.open(RuntimeEnvironment.getApplication(), "dao.db");

        MailDaoImpl mails = new MailDaoImpl();
        // Folder "in" gets m1 to m3, sent at 100, 200 and 300. Folder "out" gets m4, sent at 400,
        // and it is the only other mail that matches "plan".
        mails.createList(Arrays.asList(mail("in", "m1", "plan", 100), mail("in", "m2", "report", 200),
                mail("in", "m3", "plan b", 300), mail("out", "m4", "plan c", 400)));
        // With no bounds and the flag true, the "in" mails come newest first.
        assertEquals("m3 m2 m1", unids(mails.query("a", "in", null, null, null, 0, true)));
        // With m1 as the third argument and the flag false, the mails after m1 come oldest first.
        assertEquals("m2 m3", unids(mails.query("a", "in", "m1", null, null, 0, false)));
        // With m1 and m3 as the two bounds, only m2, which lies between them, is returned. Both
        // bounds are excluded.
        assertEquals("m2", unids(mails.query("a", "in", "m1", "m3", null, 0, true)));
        // A null folder searches every folder. "plan" matches m4, m3 and m1, and the limit of 2
        // keeps the newest two.
        assertEquals("m4 m3", unids(mails.query("a", null, null, null, "plan", 2, true)));
        assertEquals("in", mails.query("a", "m2").getFolderId());
        mails.delete("a", "m2");
        assertNull(mails.query("a", "m2"));
        // Deleting by folder with a null third argument removes what is left in "in" (m1 and m3),
        // so only m4 remains in the account.
        mails.delete("a", "in", null);
        assertEquals("m4", unids(mails.query("a", null, null, null, null, 0, true)));

        MailBoxDaoImpl boxes = new MailBoxDaoImpl();
        MailBox box = new MailBox();
        box.setAccountId("a");
        box.setFolderId("in");
        box.setMailCount(5);
        boxes.recreateAll("a", "in", Arrays.asList(box));
        box.setMailCount(7);
        // The second recreateAll for the same account and folder replaces the first, leaving one
        // box whose count is 7.
        boxes.recreateAll("a", "in", Arrays.asList(box));
        List<MailBox> stored = boxes.query("a", "in");
        assertEquals(1, stored.size());
        assertEquals(7, stored.get(0).getMailCount());
        // An account with no boxes gives an empty list when the folder is null.
        assertTrue(boxes.query("b", null).isEmpty());
    }
}
