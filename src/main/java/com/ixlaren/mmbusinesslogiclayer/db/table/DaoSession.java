/*
 * Holds one DAO per table for a single open database, each built from its own copy of the config
 * that DaoMaster registered. For each table the constructor clones the config, gives the clone an
 * identity scope of the requested type, builds the DAO bound to this session and registers it by
 * entity class with AbstractDaoSession. Because the configs are cloned, entity caches belong to
 * this session alone. clear empties every cache, and DbContext.close calls it before closing the
 * database. The getters hand these DAOs to the DAO implementations through getOperateDao.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one open database.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of DaoMaster's configs; each holds this session's identity scope for one
     * table, which clear empties.
     */
    private final DaoConfig userOrmDaoConfig;
    private final DaoConfig messageOrmDaoConfig;
    private final DaoConfig fileRecvOrmDaoConfig;
    private final DaoConfig idMappingOrmDaoConfig;
    private final DaoConfig trafficLogOrmDaoConfig;
    private final DaoConfig userRelationOrmDaoConfig;
    private final DaoConfig userDeptUnitOrmDaoConfig;
    private final DaoConfig favoriteOrmDaoConfig;
    private final DaoConfig mailAccountOrmDaoConfig;
    private final DaoConfig mailBoxOrmDaoConfig;
    private final DaoConfig mailOrmDaoConfig;
    private final DaoConfig groupOrmDaoConfig;
    private final DaoConfig settingsOrmDaoConfig;
    private final DaoConfig invitationOrmDaoConfig;
    private final DaoConfig sessionOrmDaoConfig;

    /**
     * One DAO per table, built once in the constructor and returned as they are by the getters.
     */
    private final UserOrmDao userOrmDao;
    private final MessageOrmDao messageOrmDao;
    private final FileRecvOrmDao fileRecvOrmDao;
    private final IdMappingOrmDao idMappingOrmDao;
    private final TrafficLogOrmDao trafficLogOrmDao;
    private final UserRelationOrmDao userRelationOrmDao;
    private final UserDeptUnitOrmDao userDeptUnitOrmDao;
    private final FavoriteOrmDao favoriteOrmDao;
    private final MailAccountOrmDao mailAccountOrmDao;
    private final MailBoxOrmDao mailBoxOrmDao;
    private final MailOrmDao mailOrmDao;
    private final GroupOrmDao groupOrmDao;
    private final SettingsOrmDao settingsOrmDao;
    private final InvitationOrmDao invitationOrmDao;
    private final SessionOrmDao sessionOrmDao;

    /**
     * The map comes from DaoMaster and holds a config for each DAO class used below; a class it
     * lacks makes get return null, and the clone call then throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that sessions made from the same DaoMaster do not share identity scopes.
        userOrmDaoConfig = daoConfigMap.get(UserOrmDao.class).clone();
        // With type Session, this DAO caches loaded entities by key; the scope covers this DAO
        // only.
        userOrmDaoConfig.initIdentityScope(type);
        userOrmDao = new UserOrmDao(userOrmDaoConfig, this);
        // Registering by entity class lets AbstractDaoSession's generic insert, load and delete
        // find this DAO from an entity's class.
        registerDao(UserOrm.class, userOrmDao);

        messageOrmDaoConfig = daoConfigMap.get(MessageOrmDao.class).clone();
        messageOrmDaoConfig.initIdentityScope(type);
        messageOrmDao = new MessageOrmDao(messageOrmDaoConfig, this);
        registerDao(MessageOrm.class, messageOrmDao);

        fileRecvOrmDaoConfig = daoConfigMap.get(FileRecvOrmDao.class).clone();
        fileRecvOrmDaoConfig.initIdentityScope(type);
        fileRecvOrmDao = new FileRecvOrmDao(fileRecvOrmDaoConfig, this);
        registerDao(FileRecvOrm.class, fileRecvOrmDao);

        idMappingOrmDaoConfig = daoConfigMap.get(IdMappingOrmDao.class).clone();
        idMappingOrmDaoConfig.initIdentityScope(type);
        idMappingOrmDao = new IdMappingOrmDao(idMappingOrmDaoConfig, this);
        registerDao(IdMappingOrm.class, idMappingOrmDao);

        trafficLogOrmDaoConfig = daoConfigMap.get(TrafficLogOrmDao.class).clone();
        trafficLogOrmDaoConfig.initIdentityScope(type);
        trafficLogOrmDao = new TrafficLogOrmDao(trafficLogOrmDaoConfig, this);
        registerDao(TrafficLogOrm.class, trafficLogOrmDao);

        userRelationOrmDaoConfig = daoConfigMap.get(UserRelationOrmDao.class).clone();
        userRelationOrmDaoConfig.initIdentityScope(type);
        userRelationOrmDao = new UserRelationOrmDao(userRelationOrmDaoConfig, this);
        registerDao(UserRelationOrm.class, userRelationOrmDao);

        userDeptUnitOrmDaoConfig = daoConfigMap.get(UserDeptUnitOrmDao.class).clone();
        userDeptUnitOrmDaoConfig.initIdentityScope(type);
        userDeptUnitOrmDao = new UserDeptUnitOrmDao(userDeptUnitOrmDaoConfig, this);
        registerDao(UserDeptUnitOrm.class, userDeptUnitOrmDao);

        favoriteOrmDaoConfig = daoConfigMap.get(FavoriteOrmDao.class).clone();
        favoriteOrmDaoConfig.initIdentityScope(type);
        favoriteOrmDao = new FavoriteOrmDao(favoriteOrmDaoConfig, this);
        registerDao(FavoriteOrm.class, favoriteOrmDao);

        mailAccountOrmDaoConfig = daoConfigMap.get(MailAccountOrmDao.class).clone();
        mailAccountOrmDaoConfig.initIdentityScope(type);
        mailAccountOrmDao = new MailAccountOrmDao(mailAccountOrmDaoConfig, this);
        registerDao(MailAccountOrm.class, mailAccountOrmDao);

        mailBoxOrmDaoConfig = daoConfigMap.get(MailBoxOrmDao.class).clone();
        mailBoxOrmDaoConfig.initIdentityScope(type);
        mailBoxOrmDao = new MailBoxOrmDao(mailBoxOrmDaoConfig, this);
        registerDao(MailBoxOrm.class, mailBoxOrmDao);

        mailOrmDaoConfig = daoConfigMap.get(MailOrmDao.class).clone();
        mailOrmDaoConfig.initIdentityScope(type);
        mailOrmDao = new MailOrmDao(mailOrmDaoConfig, this);
        registerDao(MailOrm.class, mailOrmDao);

        groupOrmDaoConfig = daoConfigMap.get(GroupOrmDao.class).clone();
        groupOrmDaoConfig.initIdentityScope(type);
        groupOrmDao = new GroupOrmDao(groupOrmDaoConfig, this);
        registerDao(GroupOrm.class, groupOrmDao);

        settingsOrmDaoConfig = daoConfigMap.get(SettingsOrmDao.class).clone();
        settingsOrmDaoConfig.initIdentityScope(type);
        settingsOrmDao = new SettingsOrmDao(settingsOrmDaoConfig, this);
        registerDao(SettingsOrm.class, settingsOrmDao);

        invitationOrmDaoConfig = daoConfigMap.get(InvitationOrmDao.class).clone();
        invitationOrmDaoConfig.initIdentityScope(type);
        invitationOrmDao = new InvitationOrmDao(invitationOrmDaoConfig, this);
        registerDao(InvitationOrm.class, invitationOrmDao);

        sessionOrmDaoConfig = daoConfigMap.get(SessionOrmDao.class).clone();
        sessionOrmDaoConfig.initIdentityScope(type);
        sessionOrmDao = new SessionOrmDao(sessionOrmDaoConfig, this);
        // The same steps as above; SessionDaoImpl reaches this DAO through getSessionOrmDao.
        registerDao(SessionOrm.class, sessionOrmDao);
    }

    /**
     * Drops the cached entities in every DAO's identity scope and leaves database rows untouched;
     * later loads build fresh objects from the database.
     */
    public void clear() {
        userOrmDaoConfig.clearIdentityScope();
        messageOrmDaoConfig.clearIdentityScope();
        fileRecvOrmDaoConfig.clearIdentityScope();
        idMappingOrmDaoConfig.clearIdentityScope();
        trafficLogOrmDaoConfig.clearIdentityScope();
        userRelationOrmDaoConfig.clearIdentityScope();
        userDeptUnitOrmDaoConfig.clearIdentityScope();
        favoriteOrmDaoConfig.clearIdentityScope();
        mailAccountOrmDaoConfig.clearIdentityScope();
        mailBoxOrmDaoConfig.clearIdentityScope();
        mailOrmDaoConfig.clearIdentityScope();
        groupOrmDaoConfig.clearIdentityScope();
        settingsOrmDaoConfig.clearIdentityScope();
        invitationOrmDaoConfig.clearIdentityScope();
        sessionOrmDaoConfig.clearIdentityScope();
    }

    /**
     * Returned to UserDaoImpl by its getOperateDao.
     */
    public UserOrmDao getUserOrmDao() {
        return userOrmDao;
    }

    /**
     * SessionDaoImpl uses it to write and load the last message of a linked session.
     */
    public MessageOrmDao getMessageOrmDao() {
        return messageOrmDao;
    }

    public FileRecvOrmDao getFileRecvOrmDao() {
        return fileRecvOrmDao;
    }

    public IdMappingOrmDao getIdMappingOrmDao() {
        return idMappingOrmDao;
    }

    public TrafficLogOrmDao getTrafficLogOrmDao() {
        return trafficLogOrmDao;
    }

    public UserRelationOrmDao getUserRelationOrmDao() {
        return userRelationOrmDao;
    }

    public UserDeptUnitOrmDao getUserDeptUnitOrmDao() {
        return userDeptUnitOrmDao;
    }

    /**
     * DAO of FavoriteOrm rows, keyed by their text id.
     */
    public FavoriteOrmDao getFavoriteOrmDao() {
        return favoriteOrmDao;
    }

    public InvitationOrmDao getInvitationOrmDao() {
        return invitationOrmDao;
    }

    /**
     * Returned to SessionDaoImpl by its getOperateDao.
     */
    public SessionOrmDao getSessionOrmDao() {
        return sessionOrmDao;
    }

    public SettingsOrmDao getSettingsOrmDao() {
        return settingsOrmDao;
    }

    public GroupOrmDao getGroupOrmDao() {
        return groupOrmDao;
    }

    public MailOrmDao getMailOrmDao() {
        return mailOrmDao;
    }

    public MailBoxOrmDao getMailBoxOrmDao() {
        return mailBoxOrmDao;
    }

    public MailAccountOrmDao getMailAccountOrmDao() {
        return mailAccountOrmDao;
    }
}
