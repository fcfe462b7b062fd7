/*
 * Immutable value holding one integer audio level.
 */
package com.ixlaren.memobile.voiplib

data class AudioLevel(val level: Int)
