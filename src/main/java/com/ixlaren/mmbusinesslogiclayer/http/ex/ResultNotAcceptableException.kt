/*
 * Exception subclass that adds no state; each of its four constructors passes the message and
 * cause straight to Exception.
 */
package com.ixlaren.mmbusinesslogiclayer.http.ex

class ResultNotAcceptableException:Exception{

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)


}
