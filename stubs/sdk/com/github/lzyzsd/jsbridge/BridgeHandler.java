// Stand-in for JsBridge's BridgeHandler (modified library: the data comes as an org.json JSONObject): a native handler that page JavaScript calls by name.
package com.github.lzyzsd.jsbridge;

import org.json.JSONObject;

public interface BridgeHandler {

    void handler(JSONObject data, CallBackFunction function);
}
