/*
 * Registers the speech module's one provider under the SpeechService interface name, so
 * navigation(SpeechService.class) finds XFSpeechServiceImpl once registerRouter("speech") has
 * loaded this table.
 */
package com.ixlaren.xrouter.routes;

import com.ixlaren.annotations.enums.RouteType;
import com.ixlaren.annotations.model.XRouteMeta;
import com.ixlaren.memobile.speech.XFSpeechServiceImpl;
import com.ixlaren.xrouter.template.XProviderGroup;

import java.util.Map;

/**
 * Providers of the "speech" module, keyed by interface name.
 */
public class XRouter$$Providers$$speech implements XProviderGroup {
  @Override
  public void loadInto(Map<String, XRouteMeta> providers) {
    providers.put("com.ixlaren.memobile.speech.SpeechService", XRouteMeta.build(RouteType.X_PROVIDER, XFSpeechServiceImpl.class, "/speech/service/xfspeech", "speech", null, -1));
  }
}
