// Stand-in for TinkerPatch's ResultCallBack: told the result of applying a patch (never called: the stand-in fetches no patches).
package com.tinkerpatch.sdk.server.callback;

public interface ResultCallBack {

    void onPatchResult(Object patchResult);
}
