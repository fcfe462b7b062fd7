package com.ixlaren.memobile.voiplib

/**
 * Why a call ended. throwable = true marks an error to show; the hang-up and refuse kinds end the
 * call normally (and are sent to the other side).
 */
open class VoipException(message: String?, cause: Throwable?, val throwable: Boolean = true) :
    Exception(message, cause)

/** The call is hung up (tips: the text sent with it). */
class VoipNeedHangupException(tips: String?, cause: Throwable?) : VoipException(tips, cause, false)

/** The call is refused (tips: the text sent with it). */
class VoipNeedRefuseException(tips: String?, cause: Throwable?) : VoipException(tips, cause, false)
