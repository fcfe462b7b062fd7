/*
 * Stores groups in the ORM table of the session DbContext provides. The injected transformer
 * converts Group to its ORM row and back.
 */
package com.ixlaren.addressBook.service.impl;

import com.google.inject.Inject;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmTransformer;

/**
 * Groups are read from the GROUP table of the open database; without one nothing is found.
 */
public class GroupServiceImpl implements GroupService {

    @Inject
    GroupOrmTransformer groupOrmTransformer;

    /**
     * Looked up on every call rather than kept in a field, so a session opened or closed later is
     * picked up; null while DbContext has no session.
     */
    private static GroupOrmDao dao() {
        DaoSession session = DbContext.session();
        return session == null ? null : session.getGroupOrmDao();
    }

    @Override
    public Group get(String groupId) {
        GroupOrmDao dao = dao();
        // A null id returns null before load is called. A missing row from load goes to
        // untransformed as it is.
        return dao == null || groupId == null ? null : groupOrmTransformer.untransformed(dao.load(groupId));
    }

    @Override
    public Group update(Group group) {
        GroupOrmDao dao = dao();
        // Without a session, a group or an id, the write is skipped without notice, yet the same
        // group is still returned. A non-null result therefore does not prove the group was
        // stored.
        if (dao != null && group != null && group.getGroupId() != null) {
            dao.insertOrReplace(groupOrmTransformer.transform(group));
        }
        return group;
    }
}
