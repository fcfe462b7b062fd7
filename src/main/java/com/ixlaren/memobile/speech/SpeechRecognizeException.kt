/*
 * Exception handed to recognition callbacks when the speech SDK reports an error.
 */
package com.ixlaren.memobile.speech

class SpeechRecognizeException:Exception{
    constructor(message: String):super(message)
    constructor(message: String,cause:Throwable):super(message,cause)
}
