/*
 * Persists Group models as GroupOrm rows keyed by group id, on top of AbstractNameIdDao, which
 * receives each row's name and id pair through getNameId. Besides the inherited operations it
 * inserts a group only when its id is absent, searches by name or pinyin with SQL LIKE, and sets a
 * group's name, creating a bare row when the id is new. createIfNotExist also hands the row to the
 * inherited updateMemoryCache, whether or not it was inserted.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.google.inject.Inject;
import com.ixlaren.addressBook.dao.GroupDao;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractNameIdDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GroupDaoImpl extends
        AbstractNameIdDao<Group, GroupOrm, String, GroupOrmDao> implements GroupDao {
    @Inject
    GroupOrmTransformer mGroupOrmTransformer;

    @Override
    protected GroupOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getGroupOrmDao();
    }

    @Override
    protected ITransformer<Group, GroupOrm> getTransformer() {
        return mGroupOrmTransformer;
    }

    @Override
    protected Pair<String, String> getNameId(GroupOrm orm) {
        // Pair order is name first, group id second.
        return new Pair<>(orm.getName(), orm.getGroupId());
    }

    @Override
    public void createIfNotExist(Group group) {
        dbOperation(new DbOperation<Void>() {

            @Override
            public Void onDb(GroupOrmDao dao) {
                if (group != null) {
                    GroupOrm orm = mGroupOrmTransformer.transform(group);
                    if (orm != null) {
                        // Looks up by primary key; an existing row is left as stored, so fields of
                        // the incoming group do not overwrite it.
                        GroupOrm cache = dao.load(orm.getGroupId());
                        if (cache == null) {
                            dao.insertOrReplace(orm);
                        }
                        // Runs even when the row already existed, and passes the incoming orm
                        // rather than the stored one.
                        updateMemoryCache(orm);
                    }
                }
                return null;
            }
        }, null);
    }

    @Override
    public List<Group> search(final String queryKey, final int maxCount) {
        return dbOperation(new DbOperation<List<Group>>() {
            @Override
            public List<Group> onDb(GroupOrmDao dao) {
                List<Group> groups = new ArrayList<>();
                // A null or empty key skips the query and returns an empty list.
                if (!TextUtils.isEmpty(queryKey)) {
                    // Wrapping in % gives a substring match, e.g. key "ab" matches a name such as
                    // "xabc".
                    final String key = "%" + queryKey + "%";
                    QueryBuilder<GroupOrm> builder = dao.queryBuilder();
                    // match any of name, full pinyin or short pinyin
                    builder.whereOr(GroupOrmDao.Properties.Name.like(key),
                            GroupOrmDao.Properties.FullPY.like(key),
                            GroupOrmDao.Properties.ShortPY.like(key));
                    // Zero or a negative maxCount means no limit.
                    if (maxCount > 0) {
                        builder.limit(maxCount);
                    }
                    QueryBuilder<GroupOrm> qb = builder.distinct();
                    List<GroupOrm> orms = qb.list();
                    if (orms != null) {
                        groups = mGroupOrmTransformer.untransformed(orms);
                    }
                }
                return groups;
            }
        }, new AlternativeAction<List<Group>>() {
            @Override
            public List<Group> onNull() {
                return new ArrayList<>();
            }
        });
    }


    @Override
    public boolean saveOrUpdateName(String groupId, String groupName) {
        // Both id and name must be non-empty; otherwise false is returned without touching the
        // database.
        return !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName) ?
                dbOperation(new DbOperation<Boolean>() {

                    @Override
                    public Boolean onDb(GroupOrmDao dao) {
                        // An existing row keeps its other columns and only its name changes; a new
                        // row gets just the id and name, with other fields left at their defaults.
                        GroupOrm orm = dao.load(groupId);
                        if (orm != null) {
                            orm.setName(groupName);
                            dao.update(orm);
                        } else {
                            orm = new GroupOrm();

                            orm.setGroupId(groupId);
                            orm.setName(groupName);
                            dao.insertOrReplace(orm);
                        }
                        return true;
                    }
                }, new AlternativeAction<Boolean>() {
                    @Override
                    public Boolean onNull() {
                        // The fallback reports false.
                        return false;
                    }
                }) : false;
    }
}
