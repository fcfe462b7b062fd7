package com.ixlaren.ui.contacts.fragment.group.view;

import android.app.Activity;

import com.ixlaren.business.db.tables.ChatGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The contacts' group list: a group that the list holds but the database does not (a reply of the
 * server landing while a group is being created or left) is shown without member heads.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupmentViewTest {

    @Test
    public void groupMissingFromTheDatabaseIsListedWithoutMembers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupmentView view = new GroupmentView(activity);
        ChatGroup missing = new ChatGroup();
        missing.setGroupId("g-missing");
        List<ChatGroup> groups = new ArrayList<>();
        groups.add(missing);

        view.setChatGroupList(groups);
        view.refresh();

        assertEquals(1, view.getListData().size());
    }
}
