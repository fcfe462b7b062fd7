/*
 * Tells XRouter that paths whose first segment is "speech" are served by XRouter$$Group$$speech,
 * which is loaded only on the first lookup of such a path.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.xrouter.template.XRouteGroup;
import com.ixlaren.xrouter.template.XRouteRoot;

import java.util.Map;

/**
 * Route groups of the "speech" module (SpeechComponent).
 */
public class XRouter$$Root$$speech implements XRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends XRouteGroup>> routes) {
    routes.put("speech", XRouter$$Group$$speech.class);
  }
}
