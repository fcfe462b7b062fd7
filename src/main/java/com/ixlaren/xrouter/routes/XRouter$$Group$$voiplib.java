/*
 * Registers one provider route: the VoIP service implementation under /voiplib/service/voip in the
 * voiplib group, with no parameter map.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.memobile.voiplib.engine.VoipServiceImpl;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.Map;

/**
 * XRouter Group Param: voiplib
 */
public class XRouter$$Group$$voiplib implements XRouteGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    // The key repeats the path given to build, and the group name equals the first segment of that
    // path.
    atlas.put("/voiplib/service/voip", XRouteMeta.build(RouteType.X_PROVIDER, VoipServiceImpl.class, "/voiplib/service/voip", "voiplib", null, -1));
  }
}
