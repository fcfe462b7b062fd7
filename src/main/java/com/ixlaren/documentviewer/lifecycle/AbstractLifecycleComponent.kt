package com.ixlaren.documentviewer.lifecycle

import android.content.Context

/**
 * A component that is started, stopped and closed with a [Context]; subclasses do the work in
 * [doStart], [doStop] and [doClose].
 */
abstract class AbstractLifecycleComponent {

    fun start(context: Context) {
        doStart(context)
    }

    fun stop(context: Context) {
        doStop(context)
    }

    fun close(context: Context) {
        doClose(context)
    }

    protected abstract fun doStart(context: Context)

    protected abstract fun doStop(context: Context)

    protected abstract fun doClose(context: Context)
}
