/*
 * Holds the SDK's single Guice injector, built from a Settings object, and hands out its services
 * through getInstance(Class) and injectMembers. The constructor binds the settings, the transport,
 * message, user, relation, invitation and setting services and their stores as singletons. It then
 * registers an HttpInterceptor with the EventManager and a RemoveFromGroupMemberHandler with the
 * TransportService for "removeFromGroup". initialize replaces the instance on every call, while
 * getInstance builds one only when none exists yet.
 */
package com.ixlaren;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.ixlaren.addressBook.dao.InvitationDao;
import com.ixlaren.addressBook.dao.UserDao;
import com.ixlaren.addressBook.handler.RemoveFromGroupMemberHandler;
import com.ixlaren.addressBook.service.InvitationService;
import com.ixlaren.addressBook.service.UserRelationService;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.addressBook.service.impl.InvitationServiceImpl;
import com.ixlaren.addressBook.service.impl.UserRelationServiceImpl;
import com.ixlaren.addressBook.service.impl.UserServiceImpl;
import com.ixlaren.event.EventManager;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.service.impl.MessageServiceImpl;
import com.ixlaren.mmbusinesslogiclayer.db.dao.impl.InvitationDaoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.dao.impl.UserDaoImpl;
import com.ixlaren.settings.Settings;
import com.ixlaren.settings.service.SettingService;
import com.ixlaren.settings.service.impl.SettingServiceImpl;
import com.ixlaren.transport.TransportService;
import com.ixlaren.transport.http.HttpInterceptor;
import com.ixlaren.transport.http.netty.NettyHttpClient;

/**
 * The SDK's root: one Guice injector built from the settings, handing out the SDK's services.
 * getInstance() builds it with empty settings when initialize was not called first.
 */
public class InternalJim {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance, whether it
     * was published by initialize or by the locked branch.
     */
    private static volatile InternalJim instance;

    private final Settings settings;
    private final Injector injector;

    private InternalJim(final Settings settings) {
        this.settings = settings;
        this.injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // The given Settings object is the one every injected class receives.
                bind(Settings.class).toInstance(settings);
                bind(EventManager.class).in(Singleton.class);
                bind(com.ixlaren.transport.http.HttpClient.class).to(NettyHttpClient.class).in(Singleton.class);
                // The class is bound to itself as a singleton, apart from the transport HttpClient
                // bound just above.
                bind(com.ixlaren.http.HttpClient.class).in(Singleton.class);
                // the services of the IM server and their stores on this device
                bind(MessageService.class).to(MessageServiceImpl.class).in(Singleton.class);
                bind(UserService.class).to(UserServiceImpl.class).in(Singleton.class);
                bind(UserDao.class).to(UserDaoImpl.class).in(Singleton.class);
                bind(UserRelationService.class).to(UserRelationServiceImpl.class).in(Singleton.class);
                bind(InvitationService.class).to(InvitationServiceImpl.class).in(Singleton.class);
                bind(InvitationDao.class).to(InvitationDaoImpl.class).in(Singleton.class);
                bind(SettingService.class).to(SettingServiceImpl.class).in(Singleton.class);
            }
        });
        // the @Listener classes of the SDK observe its events
        injector.getInstance(EventManager.class).register(injector.getInstance(HttpInterceptor.class));
        // the requests the server pushes reach their handlers
        injector.getInstance(TransportService.class).registerRequestHandler("removeFromGroup",
                injector.getInstance(RemoveFromGroupMemberHandler.class));
    }

    public static synchronized InternalJim initialize(Settings settings) {
        // Each call builds a new injector and replaces the instance; objects taken from an earlier
        // instance keep its singletons. A null settings becomes Settings.EMPTY.
        instance = new InternalJim(settings == null ? Settings.EMPTY : settings);
        return instance;
    }

    public static InternalJim getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from both building one. It uses the same class monitor as
        // initialize.
        if (instance == null) {
            synchronized (InternalJim.class) {
                if (instance == null) {
                    instance = new InternalJim(Settings.EMPTY);
                }
            }
        }
        return instance;
    }

    /**
     * Returns whatever the injector provides; for types bound in Singleton scope, every call gives
     * the same object for this instance.
     */
    public <T> T getInstance(Class<T> clz) {
        return injector.getInstance(clz);
    }

    public void injectMembers(Object object) {
        injector.injectMembers(object);
    }

    public Settings settings() {
        return settings;
    }
}
