/*
 * Holds the replaceable global logger, which by default uses only DocumentViewLog's default
 * members.
 */
package com.ixlaren.documentviewer

private const val TAG = "DocumentViewLog"

var gDVLogger: DocumentViewLog = object : DocumentViewLog {
}
