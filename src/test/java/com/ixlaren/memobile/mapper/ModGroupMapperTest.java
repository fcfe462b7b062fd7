/*
 * Stores group g1 in a fresh modgroup.db with u1 as the signed-in user, then feeds ModGroupMapper
 * requests parsed by Gson that carry only a groupId. The action's group name comes from the stored
 * row, which is why the requests hold no name.
 */
package com.ixlaren.memobile.mapper;

import com.google.gson.Gson;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.request.ModGroupRequest;
import com.ixlaren.addressBook.response.ModGroup;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmTransformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A change of a stored group's name or intro becomes the "modGroup" event, made by the signed-in
 * user, with the group's stored name; a group not stored gives no event.
 */
@RunWith(RobolectricTestRunner.class)
public class ModGroupMapperTest {

    @Before
    public void setUp() {
        // The event's user id is expected to match this attribute, so it is set before any
        // transform runs.
        InternalJim.getInstance().getInstance(JimContext.class).setAttribute("user.id", "u1");
        DbContext.open(RuntimeEnvironment.getApplication(), "modgroup.db");
        Group team = new Group();
        team.setGroupId("g1");
        team.setName("Team");
        team.setIntro("Our team");
        // The group is stored through GroupOrmTransformer in the ORM table, where the mapper is
        // expected to find its name.
        DbContext.session().getGroupOrmDao().insert(new GroupOrmTransformer().transform(team));
    }

    @After
    public void tearDown() {
        DbContext.close();
    }

    @Test
    public void aStoredGroupsChangeBecomesTheModGroupEvent() {
        Gson gson = new Gson();
        ModGroupMapper mapper = new ModGroupMapper();

        ServerRequestAction action = mapper.transform(gson.fromJson("{\"groupId\":\"g1\"}", ModGroupRequest.class));

        assertEquals("modGroup", action.getRequestAction());
        ModGroup modGroup = (ModGroup) action.getParam();
        assertEquals("g1", modGroup.getGroupId());
        assertEquals("Team", modGroup.getGroupName());
        assertEquals("u1", modGroup.getUserId());
        // g2 was never stored, so transform returns null instead of an action.
        assertNull(mapper.transform(gson.fromJson("{\"groupId\":\"g2\"}", ModGroupRequest.class)));
    }
}
