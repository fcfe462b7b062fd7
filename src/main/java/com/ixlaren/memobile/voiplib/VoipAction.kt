package com.ixlaren.memobile.voiplib

/** What the user did to start or end a call. */
enum class VoipAction {
    CALL, ACCEPT, REFUSE, HUNG_UP
}
