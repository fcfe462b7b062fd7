/*
 * Maps the two group names to the classes whose loadInto fills in the routes for that group; it
 * stores classes, not instances.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.xrouter.template.XRouteGroup;
import com.ixlaren.xrouter.template.XRouteRoot;

import java.util.Map;

/**
 * XRouter Root Param: voiplib
 */
public class XRouter$$Root$$voiplib implements XRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends XRouteGroup>> routes) {
    // This key equals the group name given in the metadata of every voip route.
    routes.put("voip", XRouter$$Group$$voip.class);
    routes.put("voiplib", XRouter$$Group$$voiplib.class);
  }
}
