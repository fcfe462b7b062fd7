/*
 * Adds the "cache" group's one route to the path table when findRoute misses a path under
 * "/cache/"; the entry is a provider built from JsonCacheServiceImpl.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * Routes of the "cache" group.
 */
public class XRouter$$Group$$cache implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    atlas.put("/cache/service/json", XRouteMeta.build(RouteType.X_PROVIDER, com.ixlaren.memobile.cache.JsonCacheServiceImpl.class, "/cache/service/json", "cache", null, -1));
  }
}
