/*
 * Adds the "speech" group's one route to the path table when findRoute misses a path under
 * "/speech/"; the entry is a provider built from XFSpeechServiceImpl.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * Routes of the "speech" group.
 */
public class XRouter$$Group$$speech implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    atlas.put("/speech/service/xfspeech", XRouteMeta.build(RouteType.X_PROVIDER, com.ixlaren.memobile.speech.XFSpeechServiceImpl.class, "/speech/service/xfspeech", "speech", null, -1));
  }
}
