package com.ixlaren.memobile.voiplib

/**
 * Settings of the call service: the app's key and secret for the token service, the signalling
 * server ("host:port" or "tcp://host:port") and the token service's address.
 */
data class VoipInitConfig(
    val appKey: String,
    val appSecret: String,
    val cmpServer: String,
    val tokenUrl: String = "https://rtcapi.ronghub.com/voiptoken"
)
