/*
 * A mutable HashMap that can be passed wherever a DocumentContext is read.
 */
package com.ixlaren.documentviewer

class DocumentContextImpl : HashMap<String, Any>, DocumentContext {
    constructor() : super()
    constructor(m: Map<out String, Any>) : super(m)
}
