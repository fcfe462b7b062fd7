/*
 * Maps fully qualified interface names to provider routes for XRouter.navigation(Class), which
 * looks keys up by Class.getName(). A key that does not match an interface name exactly makes that
 * lookup return null.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.memobile.ContextServiceImpl;
import com.ixlaren.memobile.cache.JsonCacheServiceImpl;
import com.ixlaren.memobile.config.BuiltinConfigServiceImpl;
import com.ixlaren.memobile.image.TypedImageServiceImpl;
import com.ixlaren.memobile.mm.VoipSignallingServiceImpl;
import com.ixlaren.xrouter.template.XProviderGroup;

import java.util.Map;

/**
 * Providers of the "app" module, keyed by the interface names callers look them up with.
 * JsonCacheServiceImpl also answers for JsonService, which the $$XRouter$$Autowired injectors ask
 * for.
 */
public class XRouter$$Providers$$app implements XProviderGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> providers) {
    // This entry and the next both name JsonCacheServiceImpl as their destination. XRouter caches
    // instances by destination class, so asking for either interface yields the same object,
    // initialised once.
    providers.put("com.ixlaren.memobile.cache.JsonCacheService", XRouteMeta.build(RouteType.X_PROVIDER, JsonCacheServiceImpl.class, "/cache/service/json", "cache", null, -1));
    providers.put("com.ixlaren.xrouter.service.JsonService", XRouteMeta.build(RouteType.X_PROVIDER, JsonCacheServiceImpl.class, "/cache/service/json", "cache", null, -1));
    // XRouter.navigation(Context, Postcard) falls back on this provider when it is given no
    // context.
    providers.put("com.ixlaren.xrouter.service.ContextService", XRouteMeta.build(RouteType.X_PROVIDER, ContextServiceImpl.class, "/common/and/context", "common", null, -1));
    providers.put("com.ixlaren.memobile.config.BuiltinConfigService", XRouteMeta.build(RouteType.X_PROVIDER, BuiltinConfigServiceImpl.class, "/config/service/builtinConfig", "config", null, -1));
    providers.put("com.ixlaren.memobile.mm.VoipSignallingService", XRouteMeta.build(RouteType.X_PROVIDER, VoipSignallingServiceImpl.class, "/mm/service/voipSignalling", "mm", null, -1));
    providers.put("com.ixlaren.memobile.image.TypedImageService", XRouteMeta.build(RouteType.X_PROVIDER, TypedImageServiceImpl.class, "/image/service/typedImage", "image", null, -1));
  }
}
