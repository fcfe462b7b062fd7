/*
 * Maps the name of a provider's interface to the same metadata as the voiplib group entry, so the
 * service can be looked up by type as well as by path.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.memobile.voiplib.engine.VoipServiceImpl;
import com.ixlaren.xrouter.template.XProviderGroup;

import java.util.Map;

/**
 * XRouter Providers Param: voiplib
 */
public class XRouter$$Providers$$voiplib implements XProviderGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> providers) {
    // The key is a fully qualified interface name, not a path; the path and group inside repeat
    // the group entry.
    providers.put("com.ixlaren.memobile.voiplib.VoipService", XRouteMeta.build(RouteType.X_PROVIDER, VoipServiceImpl.class, "/voiplib/service/voip", "voiplib", null, -1));
  }
}
