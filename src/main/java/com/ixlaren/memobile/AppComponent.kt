/*
 * Registers this component's router under its name when started and unregisters it on close;
 * stopping does nothing.
 */
package com.ixlaren.memobile

import com.ixlaren.annotations.Component
import com.ixlaren.xrouter.component.AbstractLifecycleComponent

@Component(name = AppComponent.NAME)
class AppComponent : AbstractLifecycleComponent() {

    override fun doStop() {

    }

    override fun doClose() {
        unregisterRouter(NAME)
    }

    override fun doStart() {
        registerRouter(NAME)
    }

    companion object {
        /**
         * Also exported as COMP_APP_NAME.
         */
        const val NAME = "app"
    }
}
