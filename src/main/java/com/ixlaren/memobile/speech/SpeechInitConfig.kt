/*
 * Carries the SDK app id and whether SDK logging is shown.
 */
package com.ixlaren.memobile.speech

data class SpeechInitConfig(val appId:String,val debuggable:Boolean)
