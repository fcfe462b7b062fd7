/*
 * Adds the "common" group's one route to the path table when findRoute misses a path under
 * "/common/"; the entry is a provider built from ContextServiceImpl.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * Routes of the "common" group.
 */
public class XRouter$$Group$$common implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    atlas.put("/common/and/context", XRouteMeta.build(RouteType.X_PROVIDER, com.ixlaren.memobile.ContextServiceImpl.class, "/common/and/context", "common", null, -1));
  }
}
