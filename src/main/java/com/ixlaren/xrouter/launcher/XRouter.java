/*
 * Routes paths and interface types to generated tables of route metadata, held in this one shared
 * instance. registerRouter reads a module's Root table (group name to group class) and its
 * optional Providers table (interface name to meta). findRoute merges a group into the shared path
 * table the first time one of its paths is missed. navigation(Class) searches every module's
 * providers and builds each destination class once. Postcard navigation resolves a path, then
 * returns a provider, a destination class or the Intent it started. Every map access goes through
 * a synchronized method.
 */
package com.ixlaren.xrouter.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.service.ContextService;
import com.ixlaren.xrouter.service.JsonService;
import com.ixlaren.xrouter.template.XInjector;
import com.ixlaren.xrouter.template.XProvider;
import com.ixlaren.xrouter.template.XProviderGroup;
import com.ixlaren.xrouter.template.XRouteGroup;
import com.ixlaren.xrouter.template.XRouteRoot;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one router. A module's routes come in with registerRouter(module), which loads the
 * tables com.ixlaren.xrouter.routes.XRouter$$Root$$module and XRouter$$Providers$$module; groups
 * are loaded on first use. Providers are looked up by the name of the interface asked for and
 * created once.
 */
public final class XRouter {

    public static final String TAG = "XRouter::";
    public static final String ROUTES_PACKAGE = "com.ixlaren.xrouter.routes";
    private static final String SEPARATOR = "$$";
    private static final XRouter INSTANCE = new XRouter();

    /**
     * Module name to its group table (group name to generated group class); filled by
     * registerRouter, read by findRoute and unregisterRouter.
     */
    private final Map<String, Map<String, Class<? extends XRouteGroup>>> roots = new HashMap<>();
    private final Map<String, Map<String, XRouteMeta>> moduleProviders = new HashMap<>();
    /**
     * Path to meta for every group loaded so far, across all modules; groups are merged in lazily,
     * so a path missing here may still be loadable.
     */
    private final Map<String, XRouteMeta> routes = new HashMap<>();
    /**
     * One instance per destination class, so two interface keys that name the same class share one
     * object and one init.
     */
    private final Map<Class<?>, XProvider> providerInstances = new HashMap<>();

    private XRouter() {
    }

    public static XRouter get() {
        return INSTANCE;
    }

    /**
     * Loads the route tables of a module; false when the module has none.
     */
    public synchronized boolean registerRouter(String module) {
        try {
            // For module "app" this loads com.ixlaren.xrouter.routes.XRouter$$Root$$app; a missing
            // class means the module has no routes and nothing is stored, while registering the
            // same module again replaces its group map.
            XRouteRoot root = (XRouteRoot) Class.forName(ROUTES_PACKAGE + ".XRouter" + SEPARATOR + "Root" + SEPARATOR + module).newInstance();
            Map<String, Class<? extends XRouteGroup>> groups = new HashMap<>();
            root.loadInto(groups);
            roots.put(module, groups);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no route table for module " + module);
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("XRouter cannot load module " + module, e);
        }
        // Unlike the Root table, this one is optional: without it the module gets no entry here,
        // and navigation(Class) simply finds nothing in it.
        try {
            XProviderGroup providerGroup = (XProviderGroup) Class.forName(ROUTES_PACKAGE + ".XRouter" + SEPARATOR + "Providers" + SEPARATOR + module).newInstance();
            Map<String, XRouteMeta> providers = new HashMap<>();
            providerGroup.loadInto(providers);
            moduleProviders.put(module, providers);
        } catch (ClassNotFoundException e) {
            // a module may hold screens only
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("XRouter cannot load providers of module " + module, e);
        }
        return true;
    }

    public synchronized void unregisterRouter(String module) {
        Map<String, Class<? extends XRouteGroup>> groups = roots.remove(module);
        if (groups != null) {
            // Iterates over a copy so entries can be removed during the loop; every loaded path
            // whose group belongs to this module is dropped.
            for (Map.Entry<String, XRouteMeta> it : new HashMap<>(routes).entrySet()) {
                if (groups.containsKey(it.getValue().getGroup())) {
                    routes.remove(it.getKey());
                }
            }
        }
        Map<String, XRouteMeta> providers = moduleProviders.remove(module);
        if (providers != null) {
            // Cached instances are dropped by destination class, so a later lookup builds and
            // inits a new one.
            for (XRouteMeta meta : providers.values()) {
                providerInstances.remove(meta.getDestination());
            }
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * The provider routed for the interface, created and initialised on first use; null when no
     * registered module provides it.
     */
    public synchronized <T> T navigation(Class<? extends T> service) {
        XRouteMeta meta = null;
        // Modules are scanned in HashMap order and the first match wins; JsonService.class, for
        // example, is looked up under "com.ixlaren.xrouter.service.JsonService".
        for (Map<String, XRouteMeta> providers : moduleProviders.values()) {
            meta = providers.get(service.getName());
            if (meta != null) {
                break;
            }
        }
        if (meta == null) {
            return null;
        }
        // cast throws ClassCastException if the table maps the name to a class that does not
        // implement the requested type.
        return service.cast(provider(meta));
    }

    private synchronized XProvider provider(XRouteMeta meta) {
        XProvider provider = providerInstances.get(meta.getDestination());
        // init runs before the instance is cached, so if init throws nothing is kept and the next
        // call tries again.
        if (provider == null) {
            try {
                provider = (XProvider) meta.getDestination().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("XRouter cannot create " + meta.getDestination(), e);
            }
            provider.init();
            providerInstances.put(meta.getDestination(), provider);
        }
        return provider;
    }

    /**
     * The route of a path, loading its group on first use; null when no registered module has it.
     */
    public synchronized XRouteMeta findRoute(String path) {
        XRouteMeta meta = routes.get(path);
        if (meta == null) {
            // On a miss the path's first segment names the group, e.g. "/cache/service/json" gives
            // "cache"; each registered module that has that group loads it into routes, and then
            // the lookup is retried.
            String group = groupOf(path);
            for (Map<String, Class<? extends XRouteGroup>> groups : roots.values()) {
                Class<? extends XRouteGroup> groupClass = groups.get(group);
                if (groupClass != null) {
                    try {
                        groupClass.newInstance().loadInto(routes);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("XRouter cannot load group " + group, e);
                    }
                }
            }
            meta = routes.get(path);
        }
        return meta;
    }

    Object navigation(Context context, Postcard postcard) {
        XRouteMeta meta = findRoute(postcard.getPath());
        if (meta == null) {
            Log.e(TAG, "no route for " + postcard.getPath());
            return null;
        }
        // Providers come back as their shared instance, other non-activity routes as their
        // destination class, and only activities are started.
        if (meta.getType() == RouteType.X_PROVIDER) {
            return provider(meta);
        }
        if (meta.getType() != RouteType.ACTIVITY) {
            return meta.getDestination();
        }
        Context ctx = context;
        // With no caller context, ContextService supplies the current screen, falling back to the
        // application; if no module provides it, the call ends with an error below.
        if (ctx == null) {
            ContextService contextService = navigation(ContextService.class);
            if (contextService != null) {
                ctx = contextService.navigationCtx();
                if (ctx == null) {
                    ctx = contextService.appCtx();
                }
            }
        }
        if (ctx == null) {
            Log.e(TAG, "no context to open " + postcard.getPath());
            return null;
        }
        Intent intent = new Intent(ctx, meta.getDestination());
        intent.putExtras(postcard.getExtras());
        // -1 means the postcard set no flags. Starting an activity from a non-Activity context
        // such as the Application needs FLAG_ACTIVITY_NEW_TASK.
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        } else if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return intent;
    }

    /**
     * Fills the autowired fields of target through its generated injector, if it has one.
     */
    public void inject(Object target) {
        try {
            // The injector is found by name: for com.a.Foo it is com.a.Foo$$XRouter$$Autowired. A
            // missing injector only logs, so classes without autowired fields are fine.
            XInjector injector = (XInjector) Class.forName(target.getClass().getName() + SEPARATOR + "XRouter" + SEPARATOR + "Autowired").newInstance();
            injector.inject(target);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no autowired injector for " + target.getClass().getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("XRouter cannot inject " + target.getClass().getName(), e);
        }
    }

    String toJson(Object value) {
        // JSON conversion depends on some registered module providing JsonService; without one,
        // null is returned.
        JsonService jsonService = navigation(JsonService.class);
        if (jsonService == null) {
            Log.e(TAG, "implement JsonService to pass objects between routes");
            return null;
        }
        return jsonService.object2Json(value);
    }

    /**
     * "/cache/service/json" gives "cache" (text up to the second slash), "/cache" gives "cache",
     * and null or a path without a leading slash gives "", which matches no group.
     */
    private static String groupOf(String path) {
        if (path == null || !path.startsWith("/")) {
            return "";
        }
        int end = path.indexOf('/', 1);
        return end == -1 ? path.substring(1) : path.substring(1, end);
    }
}
