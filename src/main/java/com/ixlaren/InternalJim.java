package com.ixlaren;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.ixlaren.event.EventManager;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.HttpInterceptor;
import com.ixlaren.transport.http.netty.NettyHttpClient;

/**
 * The SDK's root: one Guice injector built from the settings, handing out the SDK's services.
 * getInstance() builds it with empty settings when initialize was not called first.
 */
public class InternalJim {

    private static volatile InternalJim instance;

    private final Settings settings;
    private final Injector injector;

    private InternalJim(final Settings settings) {
        this.settings = settings;
        this.injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Settings.class).toInstance(settings);
                bind(EventManager.class).in(Singleton.class);
                bind(com.ixlaren.transport.http.HttpClient.class).to(NettyHttpClient.class).in(Singleton.class);
                bind(com.ixlaren.http.HttpClient.class).in(Singleton.class);
            }
        });
        // the @Listener classes of the SDK observe its events
        injector.getInstance(EventManager.class).register(injector.getInstance(HttpInterceptor.class));
    }

    public static synchronized InternalJim initialize(Settings settings) {
        instance = new InternalJim(settings == null ? Settings.EMPTY : settings);
        return instance;
    }

    public static InternalJim getInstance() {
        if (instance == null) {
            synchronized (InternalJim.class) {
                if (instance == null) {
                    instance = new InternalJim(Settings.EMPTY);
                }
            }
        }
        return instance;
    }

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
