/*
 * Stores and reads user relations through a greenDAO DAO taken from the current DbContext session.
 * A UserRelation maps to a UserRelationOrm by user id and the relationship's code. Each public
 * method first calls dao(). When no session is open, writes do nothing, listRelation returns an
 * empty list and isFriend returns false. Writes use insert-or-replace, and isFriend loads the row
 * with the user id as its key.
 */
package com.ixlaren.addressBook.service.impl;

import com.ixlaren.addressBook.model.UserRelation;
import com.ixlaren.addressBook.service.UserRelationService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserRelationOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserRelationOrmDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Relations in the USER_RELATION_ORM table of the open database; without one nothing is stored
 * and lists are empty.
 */
public class UserRelationServiceImpl implements UserRelationService {

    /**
     * Null when DbContext has no session, and every caller checks for that before it touches the
     * table.
     */
    private static UserRelationOrmDao dao() {
        DaoSession session = DbContext.session();
        return session == null ? null : session.getUserRelationOrmDao();
    }

    private static UserRelationOrm toOrm(UserRelation relation) {
        UserRelationOrm orm = new UserRelationOrm();
        orm.setUserId(relation.getUserId());
        // A null relationship is stored as a null relation column instead of failing on code().
        orm.setRelation(relation.getRelationShip() == null ? null : relation.getRelationShip().code());
        return orm;
    }

    @Override
    public void create(UserRelation userRelation) {
        UserRelationOrmDao dao = dao();
        // A relation without a user id is not stored.
        if (dao != null && userRelation != null && userRelation.getUserId() != null) {
            dao.insertOrReplace(toOrm(userRelation));
        }
    }

    @Override
    public void deleteRelation(String userId, UserRelation.RelationShip relationShip) {
        UserRelationOrmDao dao = dao();
        if (dao == null) {
            return;
        }
        // relationShip must not be null, because its code() is read without a check; a null userId
        // deletes that relation for every user.
        QueryBuilder<UserRelationOrm> qb = dao.queryBuilder()
                .where(UserRelationOrmDao.Properties.Relation.eq(relationShip.code()));
        if (userId != null) {
            qb.where(UserRelationOrmDao.Properties.UserId.eq(userId));
        }
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete leaves the deleted entities cached in the DAO, so detachAll drops them
        // and later loads cannot return rows that are gone.
        dao.detachAll();
    }

    @Override
    public void saveRelations(List<UserRelation> userRelations) {
        UserRelationOrmDao dao = dao();
        if (dao != null && userRelations != null && !userRelations.isEmpty()) {
            List<UserRelationOrm> orms = new ArrayList<>();
            for (UserRelation relation : userRelations) {
                orms.add(toOrm(relation));
            }
            // The whole batch is written in one transaction.
            dao.insertOrReplaceInTx(orms);
        }
    }

    @Override
    public List<UserRelation> listRelation(UserRelation.RelationShip relationShip) {
        List<UserRelation> relations = new ArrayList<>();
        UserRelationOrmDao dao = dao();
        if (dao != null) {
            for (UserRelationOrm orm : dao.queryBuilder()
                    .where(UserRelationOrmDao.Properties.Relation.eq(relationShip.code())).list()) {
                UserRelation relation = new UserRelation();
                relation.setUserId(orm.getUserId());
                // RelationShip.create turns the stored code back into the enum.
                relation.setRelationShip(UserRelation.RelationShip.create(orm.getRelation()));
                relations.add(relation);
            }
        }
        return relations;
    }

    @Override
    public boolean isFriend(String userId) {
        UserRelationOrmDao dao = dao();
        if (dao == null || userId == null) {
            return false;
        }
        UserRelationOrm orm = dao.load(userId);
        // A missing row or a null relation column counts as not a friend.
        return orm != null && orm.getRelation() != null
                && orm.getRelation() == UserRelation.RelationShip.Friend.code();
    }
}
