package com.ixlaren.memobile.voiplib

/** Result of starting a call: code 0 is success; otherwise message says why. */
data class VoipError(val code: Int, val message: String?)
