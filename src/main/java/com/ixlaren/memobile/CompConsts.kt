/*
 * Component name constants; the app name reuses AppComponent.NAME, so the two stay equal.
 */
package com.ixlaren.memobile

const val COMP_SPEECH_NAME = "speech"
const val COMP_VOIP_NAME = "voiplib"
const val COMP_WALLET_NAME = "wallet"
const val COMP_FILELOADER_NAME = "loadfilelibrary"
const val COMP_APP_NAME = AppComponent.NAME
