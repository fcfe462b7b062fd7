/*
 * Tests GroupMemberListPersenter against a group stored in the database, with the Screen fake
 * recording what the presenter shows. setUp signs in as u1 (Alice, an admin) and stores group g1
 * with two admins and three plain members. The presenter is asked with a bare Group holding only
 * the id. Its sections reach the screen through the main looper, so each test idles it before
 * reading. Long presses go through each item's own listener and land in Screen.menus.
 */
package com.ixlaren.memobile.fragment.address.group;

import android.os.Looper;

import com.google.gson.Gson;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.fragment.address.group.memberlist.GroupMemberListPersenter;
import com.ixlaren.memobile.fragment.address.group.memberlist.IGroupMemberListView;
import com.ixlaren.memobile.fragment.address.group.memberlist.bean.GroupMemberListItemLongClikMenu;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.IItemView;
import com.ixlaren.memobile.view.sectionview.Section;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group member list asks its presenter for a group's members: they come from the group
 * service's stored group, the signed-in user left out, admins first, the others in letter
 * sections; a long press offers the delete menu only to an admin, and not on another admin.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberListPersenterTest {

    /**
     * Records only what the assertions need. updateListView keeps the sections, starting over when
     * clean is true. Every long-press menu is recorded, and the other callbacks do nothing.
     */
    static class Screen implements IGroupMemberListView {
        final List<Section> shown = new ArrayList<>();
        final List<List<GroupMemberListItemLongClikMenu>> menus = new ArrayList<>();

        @Override
        public void updateListView(Section section, boolean clean) {
            if (clean) {
                shown.clear();
            }
            shown.add(section);
        }

        @Override
        public void onRefreshCompleted() {
        }

        @Override
        public void onItemPersonClick(AddressItemBean itemBean) {
        }

        @Override
        public void showGroupMemberItemLongClickPopMenu(List<GroupMemberListItemLongClikMenu> menuItems, AddressItemBean itemBean) {
            menus.add(menuItems);
        }

        @Override
        public void groupMembeDeleteItemSucess(String userId) {
        }
    }

    @Before
    public void setUp() {
        InternalJim.getInstance().getInstance(JimContext.class).setAttribute("user.id", "u1");
        DbContext.open(RuntimeEnvironment.getApplication(), "group-members.db");
        // Role "1" marks an admin: Alice (u1, the signed-in user) and Bob. Carol, Cindy and Dave
        // are plain members.
        Group team = new Gson().fromJson("{\"groupId\":\"g1\",\"name\":\"Team\",\"members\":["
                + "{\"userId\":\"u1\",\"userName\":\"Alice\",\"role\":\"1\"},"
                + "{\"userId\":\"u2\",\"userName\":\"Bob\",\"role\":\"1\"},"
                + "{\"userId\":\"u3\",\"userName\":\"Carol\",\"role\":\"0\"},"
                + "{\"userId\":\"u4\",\"userName\":\"Cindy\",\"role\":\"0\"},"
                + "{\"userId\":\"u5\",\"userName\":\"Dave\",\"role\":\"0\"}]}", Group.class);
        DbContext.session().getGroupOrmDao().insert(new GroupOrmTransformer().transform(team));
    }

    @After
    public void tearDown() {
        DbContext.close();
    }

    /**
     * Skips split rows, so only member names are compared.
     */
    private static List<String> titles(Section section) {
        List<String> titles = new ArrayList<>();
        for (AddressItemBean bean : section.getDataMaps()) {
            if (bean.getViewType() != IItemView.ViewTypeEnum.SPLITE.value()) {
                titles.add(bean.getTitle());
            }
        }
        return titles;
    }

    @Test
    public void membersComeFromTheGroupServiceAdminsFirstThenByLetter() {
        Screen screen = new Screen();
        GroupMemberListPersenter presenter = new GroupMemberListPersenter(screen);
        Group asked = new Group();
        asked.setGroupId("g1");

        presenter.getGroupNormelMemberList(asked);
        // The presenter hands its sections to the main thread, so they only reach the screen once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Three sections: the admins holding only Bob, because signed-in Alice is left out, then
        // "C" with Carol and Cindy, then Dave's section.
        assertEquals(3, screen.shown.size());
        Section admins = screen.shown.get(0);
        assertTrue(admins.isShowSection());
        assertEquals(java.util.Arrays.asList("Bob"), titles(admins));
        assertEquals("C", screen.shown.get(1).getName());
        assertEquals(java.util.Arrays.asList("Carol", "Cindy"), titles(screen.shown.get(1)));
        // a split row between the two rows of a section, none after the last
        assertEquals(3, screen.shown.get(1).getDataMaps().size());
        assertEquals(java.util.Arrays.asList("Dave"), titles(screen.shown.get(2)));
        // The data map is keyed by the shown name, and the signed-in user has no entry.
        assertFalse(presenter.getGroupMemberDataMap().containsKey("Alice"));

        // the signed-in admin may delete a plain member, not another admin
        AddressItemBean carol = presenter.getGroupMemberDataMap().get("Carol");
        // Long-pressing plain member Carol opens the delete menu. Long-pressing admin Bob opens
        // none, so only one menu is recorded.
        carol.getOnItemListener().onItemClick(IItemView.ClickTypeEnum.ITEM_LONG, carol);
        AddressItemBean bob = presenter.getGroupMemberDataMap().get("Bob");
        bob.getOnItemListener().onItemClick(IItemView.ClickTypeEnum.ITEM_LONG, bob);
        assertEquals(1, screen.menus.size());
        assertEquals(GroupMemberListItemLongClikMenu.DELETE, screen.menus.get(0).get(0));
    }

    @Test
    public void aMemberNoLongerAdminAfterAReloadMayBeDeleted() {
        Screen screen = new Screen();
        GroupMemberListPersenter presenter = new GroupMemberListPersenter(screen);
        Group asked = new Group();
        asked.setGroupId("g1");
        presenter.getGroupNormelMemberList(asked);
        shadowOf(Looper.getMainLooper()).idle();

        // Bob is an admin no more
        Group team = new Gson().fromJson("{\"groupId\":\"g1\",\"name\":\"Team\",\"members\":["
                + "{\"userId\":\"u1\",\"userName\":\"Alice\",\"role\":\"1\"},"
                + "{\"userId\":\"u2\",\"userName\":\"Bob\",\"role\":\"0\"}]}", Group.class);
        // insertOrReplace overwrites g1, so Bob is now a plain member and Carol, Cindy and Dave
        // are gone.
        DbContext.session().getGroupOrmDao().insertOrReplace(new GroupOrmTransformer().transform(team));
        // Asking again with the same group rebuilds the items from the replaced record.
        presenter.getGroupNormelMemberList(asked);
        shadowOf(Looper.getMainLooper()).idle();

        AddressItemBean bob = presenter.getGroupMemberDataMap().get("Bob");
        bob.getOnItemListener().onItemClick(IItemView.ClickTypeEnum.ITEM_LONG, bob);
        // Bob's long press now opens the delete menu, which is the only menu recorded in this
        // test.
        assertEquals(1, screen.menus.size());
        assertEquals(GroupMemberListItemLongClikMenu.DELETE, screen.menus.get(0).get(0));
    }
}
