/*
 * Fills a route table with three activity destinations in the voip group, keyed by path, so a
 * lookup by path gives the activity class, the group name and the parameter names it takes. The
 * calling and receiving routes take the same eight parameters, and the chatting route adds
 * voipChattingSourceAction. Each parameter name maps to an integer code, either 8 or 10.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.memobile.voiplib.CallingActivity;
import com.ixlaren.memobile.voiplib.MediaChatActivity;
import com.ixlaren.memobile.voiplib.ReceivingActivity;
import com.ixlaren.xrouter.template.XRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * XRouter Group Param: voip
 */
public class XRouter$$Group$$voip implements XRouteGroup {
  /**
   * Only adds entries, and put replaces any entry already stored under the same path.
   */
  @Override
  public void loadInto(Map<String, XRouteMeta> atlas) {
    // The double-brace HashMap is an anonymous subclass filled in its initializer. The path
    // appears both as the key and inside the metadata, so the two copies must be kept equal when a
    // path changes.
    atlas.put("/voip/ui/calling", XRouteMeta.build(RouteType.ACTIVITY, CallingActivity.class, "/voip/ui/calling", "voip", new HashMap<String, Integer>() {{put("callId", 8); put("voipType", 8); put("self", 10); put("source", 10); put("typedImageService", 10); put("target", 10); put("voipMediaType", 8); put("participants", 10); }}, -1));
    atlas.put("/voip/ui/chatting", XRouteMeta.build(RouteType.ACTIVITY, MediaChatActivity.class, "/voip/ui/chatting", "voip", new HashMap<String, Integer>() {{put("callId", 8); put("voipChattingSourceAction", 8); put("voipType", 8); put("self", 10); put("source", 10); put("typedImageService", 10); put("target", 10); put("voipMediaType", 8); put("participants", 10); }}, -1));
    atlas.put("/voip/ui/receiving", XRouteMeta.build(RouteType.ACTIVITY, ReceivingActivity.class, "/voip/ui/receiving", "voip", new HashMap<String, Integer>() {{put("callId", 8); put("voipType", 8); put("self", 10); put("source", 10); put("typedImageService", 10); put("target", 10); put("voipMediaType", 8); put("participants", 10); }}, -1));
  }
}
