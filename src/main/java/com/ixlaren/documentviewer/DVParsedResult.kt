/*
 * A result that also carries the path produced by a parse.
 */
package com.ixlaren.documentviewer

class DVParsedResult internal constructor(val parsedPath: String, status: Int) :
    DVResult(status)
