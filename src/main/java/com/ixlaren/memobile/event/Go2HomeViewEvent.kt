/*
 * Event that asks for the home view; reConnectServer defaults to false.
 */
package com.ixlaren.memobile.event

data class Go2HomeViewEvent(val reConnectServer: Boolean = false)
