/*
 * Lifecycle component named "speech" that registers a router under that name on start and
 * unregisters it on close; stopping does nothing.
 */
package com.ixlaren.memobile.speech

import com.ixlaren.annotations.Component
import com.ixlaren.xrouter.component.AbstractLifecycleComponent

@Component(name = SpeechComponent.NAME)
class SpeechComponent : AbstractLifecycleComponent() {

    override fun doStart() {
        registerRouter(NAME)
    }

    override fun doStop() {}

    override fun doClose() {
        unregisterRouter(NAME)
    }

    companion object {
        const val NAME = "speech"
    }

}
