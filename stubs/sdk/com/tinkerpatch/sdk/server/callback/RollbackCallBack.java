// Stand-in for TinkerPatch's RollbackCallBack: told when a patch is rolled back (never called: the stand-in fetches no patches).
package com.tinkerpatch.sdk.server.callback;

public interface RollbackCallBack {

    void onPatchRollback();
}
