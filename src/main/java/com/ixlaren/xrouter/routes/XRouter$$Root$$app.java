package com.ixlaren.xrouter.routes;

import com.ixlaren.xrouter.template.XRouteGroup;
import com.ixlaren.xrouter.template.XRouteRoot;

import java.util.Map;

/**
 * Route groups of the "app" module (AppComponent), from the @XRoute paths of its classes.
 */
public class XRouter$$Root$$app implements XRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends XRouteGroup>> routes) {
    routes.put("cache", XRouter$$Group$$cache.class);
    routes.put("common", XRouter$$Group$$common.class);
    routes.put("config", XRouter$$Group$$config.class);
    routes.put("image", XRouter$$Group$$image.class);
    routes.put("mm", XRouter$$Group$$mm.class);
  }
}
