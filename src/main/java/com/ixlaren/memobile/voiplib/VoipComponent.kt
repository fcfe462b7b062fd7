package com.ixlaren.memobile.voiplib

import com.ixlaren.annotations.Component
import com.ixlaren.memobile.COMP_VOIP_NAME
import com.ixlaren.xrouter.component.AbstractLifecycleComponent

/** The call module: its screens (group "voip") and its VoipService provider come in with its routes. */
@Component(name = VoipComponent.NAME)
class VoipComponent : AbstractLifecycleComponent() {

    override fun doStart() {
        registerRouter(NAME)
    }

    override fun doStop() {}

    override fun doClose() {
        unregisterRouter(NAME)
    }

    companion object {
        const val NAME = COMP_VOIP_NAME
    }
}
