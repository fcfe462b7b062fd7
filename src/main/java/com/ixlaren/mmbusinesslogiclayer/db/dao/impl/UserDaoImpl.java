/*
 * Stores address-book users in the user table through greenDAO, keyed by user id, converting them
 * with the injected UserOrmTransformer. Each method wraps its work in dbOperation. With no open
 * database or a failed statement, writes are skipped with only a log entry, lookups give null,
 * saveOrUpdateName gives false and searchOffline gives an empty list. Writes replace an existing
 * row with the same id, except createIfNotExist, which inserts only when no row exists.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.google.inject.Inject;
import com.ixlaren.addressBook.dao.UserDao;
import com.ixlaren.addressBook.model.Organ;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.model.UserContacts;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * User rows keyed by user id (table USER).
 */
public class UserDaoImpl extends AbstractOperateDao<User, UserOrm, String, UserOrmDao> implements UserDao {

    /**
     * Converts between User and UserOrm; getTransformer also returns it for the inherited list and
     * createList.
     */
    @Inject
    UserOrmTransformer mUserOrmTransformer;

    @Override
    protected UserOrmDao getOperateDao(DaoSession daoSession) {
        return daoSession.getUserOrmDao();
    }

    @Override
    protected ITransformer<User, UserOrm> getTransformer() {
        return mUserOrmTransformer;
    }

    /**
     * Changes the name of a stored user, keeping the other fields that survive the transformer
     * round trip. When no user is stored, it creates one holding only the id and the name. Returns
     * true only when the write ran; no database or an exception makes dbOperation give null, which
     * becomes false.
     */
    @Override
    public boolean saveOrUpdateName(final String id, final String userName) {
        Boolean saved = dbOperation(new DbOperation<Boolean>() {
            @Override
            public Boolean onDb(UserOrmDao dao) {
                User user = mUserOrmTransformer.untransformed(dao.load(id));
                if (user == null) {
                    user = new User();
                    user.setUserId(id);
                }
                user.setName(userName);
                dao.insertOrReplace(mUserOrmTransformer.transform(user));
                return true;
            }
        }, null);
        return saved != null && saved;
    }

    @Override
    public User get(final String id) {
        return dbOperation(new DbOperation<User>() {
            @Override
            public User onDb(UserOrmDao dao) {
                // A null id short-circuits to null without a query.
                return id == null ? null : mUserOrmTransformer.untransformed(dao.load(id));
            }
        }, null);
    }

    @Override
    public UserContacts getUserContacts(String id) {
        // Built from the last saved copy of the user; null when no user is stored, no database is
        // open or the load fails.
        User user = get(id);
        if (user == null) {
            return null;
        }
        // Only these five contact fields are copied; the rest of UserContacts keeps its defaults.
        UserContacts contacts = new UserContacts();
        contacts.setBirthday(user.getBirthday());
        contacts.setQq(user.getQq());
        contacts.setWeiXin(user.getWeiXin());
        contacts.setIdNumber(user.getIdNumber());
        contacts.setRoom(user.getRoom());
        return contacts;
    }

    @Override
    public void create(final User user) {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(UserOrmDao dao) {
                // A user without an id is skipped, because the id is the primary key.
                if (user != null && user.getUserId() != null) {
                    dao.insertOrReplace(mUserOrmTransformer.transform(user));
                }
                return null;
            }
        }, null);
    }

    @Override
    public void createIfNotExist(final User user) {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(UserOrmDao dao) {
                // Checks first and then inserts, so an existing row stays as it is, unlike create,
                // which replaces it.
                if (user != null && user.getUserId() != null && dao.load(user.getUserId()) == null) {
                    dao.insert(mUserOrmTransformer.transform(user));
                }
                return null;
            }
        }, null);
    }

    @Override
    public void update(User user) {
        // A full replace of the row, exactly as in create.
        create(user);
    }

    @Override
    public void saveUserList(List<User> userList) {
        // Stored in one transaction by the inherited createList; a null or empty list writes
        // nothing.
        createList(userList, mUserOrmTransformer);
    }

    @Override
    public void saveUserListBlowOrgan(Organ organ, List<User> userList) {
        // The organ is not read; the users are stored as saveUserList stores them.
        saveUserList(userList);
    }

    @Override
    public void delete(final String id) {
        dbOperation(new DbOperation<Void>() {
            @Override
            public Void onDb(UserOrmDao dao) {
                dao.deleteByKey(id);
                return null;
            }
        }, null);
    }

    @Override
    public List<User> searchOffline(final String key, final int limit) {
        return dbOperation(new DbOperation<List<User>>() {
            @Override
            public List<User> onDb(UserOrmDao dao) {
                // Substring match: the key is wrapped in %, so li becomes %li% and matches any row
                // whose Name, FullPY or ShortPY contains it. A % or _ inside the key also acts as
                // a wildcard, and limit caps the number of rows returned.
                String like = "%" + key + "%";
                return mUserOrmTransformer.untransformed(dao.queryBuilder()
                        .whereOr(UserOrmDao.Properties.Name.like(like), UserOrmDao.Properties.FullPY.like(like),
                                UserOrmDao.Properties.ShortPY.like(like))
                        .limit(limit).list());
            }
        }, new AlternativeAction<List<User>>() {
            @Override
            public List<User> onNull() {
                return new ArrayList<>();
            }
        });
    }
}
