/*
 * Adds the "config" group's one route to the path table when findRoute misses a path under
 * "/config/"; the entry is a provider built from BuiltinConfigServiceImpl.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * Routes of the "config" group.
 */
public class XRouter$$Group$$config implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    atlas.put("/config/service/builtinConfig", XRouteMeta.build(RouteType.X_PROVIDER, com.ixlaren.memobile.config.BuiltinConfigServiceImpl.class, "/config/service/builtinConfig", "config", null, -1));
  }
}
