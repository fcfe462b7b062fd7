// Stand-in for the TinkerPatch SDK: no patch server; the settings are kept and fetches find no patch.
package com.tinkerpatch.sdk;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ResultCallBack;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;

public class TinkerPatch {

    private static TinkerPatch instance;

    private final ApplicationLike applicationLike;

    private TinkerPatch(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (instance == null) {
            instance = new TinkerPatch(applicationLike);
        }
        return instance;
    }

    /**
     * Returns itself without fetching; the real SDK asks its server for a patch.
     */
    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        return this;
    }

    /**
     * Setters below ignore their argument and just return this.
     */
    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setFetchDynamicConfigIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callback) {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRollBackCallback(RollbackCallBack callback) {
        return this;
    }
}
