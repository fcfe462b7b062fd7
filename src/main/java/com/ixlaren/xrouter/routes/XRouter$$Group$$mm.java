/*
 * Adds the "mm" group's one route to the path table when findRoute misses a path under "/mm/"; the
 * entry is a provider built from VoipSignallingServiceImpl.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * Routes of the "mm" group.
 */
public class XRouter$$Group$$mm implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    atlas.put("/mm/service/voipSignalling", XRouteMeta.build(RouteType.X_PROVIDER, com.ixlaren.memobile.mm.VoipSignallingServiceImpl.class, "/mm/service/voipSignalling", "mm", null, -1));
  }
}
