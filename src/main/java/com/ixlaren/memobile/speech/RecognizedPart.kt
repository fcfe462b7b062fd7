package com.ixlaren.memobile.speech

/**
 * One piece of recognized text, with an sn that may be null.
 */
data class RecognizedPart(val sn: String?,
                          val text: String)
