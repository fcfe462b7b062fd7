/*
 * Adds the "image" group's one route to the path table when findRoute misses a path under
 * "/image/"; the entry is a provider built from TypedImageServiceImpl.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * Routes of the "image" group.
 */
public class XRouter$$Group$$image implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    atlas.put("/image/service/typedImage", XRouteMeta.build(RouteType.X_PROVIDER, com.ixlaren.memobile.image.TypedImageServiceImpl.class, "/image/service/typedImage", "image", null, -1));
  }
}
