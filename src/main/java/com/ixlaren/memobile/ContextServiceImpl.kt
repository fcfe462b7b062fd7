/*
 * Routed service that gets contexts from ActivityManager: the current activity for navigation and
 * the Application for app-wide use; init does nothing.
 */
package com.ixlaren.memobile

import android.app.Activity
import android.app.Application
import com.ixlaren.annotations.XRoute
import com.ixlaren.memobile.base.ActivityManager
import com.ixlaren.xrouter.service.ContextService

@XRoute(path = "/common/and/context")
class ContextServiceImpl : ContextService {

    override fun init() {}

    override fun navigationCtx(): Activity = ActivityManager.get().currentActivity()

    override fun appCtx(): Application = ActivityManager.get().application
}
