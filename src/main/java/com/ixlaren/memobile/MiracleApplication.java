/*
 * Application entry that hands startup to Tinker's loader and names CoreApplication as the
 * application class it delegates to.
 */
package com.ixlaren.memobile;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MiracleApplication extends TinkerApplication {

    public MiracleApplication() {
        super(7, "com.ixlaren.memobile.base.CoreApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
