// Stand-in for TinkerPatch's TinkerPatchApplicationLike: gives the ApplicationLike of the running TinkerApplication.
package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerPatchApplicationLike {

    public static ApplicationLike getTinkerPatchApplicationLike() {
        return TinkerApplication.getCurrentApplicationLike();
    }
}
