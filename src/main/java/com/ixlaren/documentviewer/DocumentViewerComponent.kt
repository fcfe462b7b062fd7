/*
 * Lifecycle base for viewer components that also starts, stops and closes a shared list of
 * essential components, here the disk cache. The flags sit in the companion object, so they are
 * shared by every subclass instance. The essential list runs at most once per transition,
 * whichever instance triggers it.
 */
package com.ixlaren.documentviewer

import android.content.Context

import com.ixlaren.documentviewer.disklrucache.DocumentViewerDiskCache
import com.ixlaren.documentviewer.lifecycle.AbstractLifecycleComponent

abstract class DocumentViewerComponent : AbstractLifecycleComponent() {

    companion object {
        private val gEssentialComponents = arrayListOf<AbstractLifecycleComponent>(
            DocumentViewerDiskCache
        )

        /**
         * Start clears the stopped and closed flags and stop clears started, so each
         * stop-then-start cycle runs the essential components again.
         */
        private var gEssentialComponentsStarted = false

        private var gEssentialComponentsStopped = false

        private var gEssentialComponentsClosed = false
    }


    private fun eachEssentialComponent(
        action: (AbstractLifecycleComponent)->Unit
    ) {
        gEssentialComponents.forEach { component ->
            action(component)
        }
    }


    @Synchronized
    override fun doStart(context: Context) {
        if(!gEssentialComponentsStarted) {
            eachEssentialComponent {
                it.start(context)
            }
            gEssentialComponentsStarted = true
            gEssentialComponentsStopped = false
            gEssentialComponentsClosed = false
        }
    }

    @Synchronized
    override fun doStop(context: Context) {
        if(!gEssentialComponentsStopped) {
            eachEssentialComponent {
                it.stop(context)
            }
            gEssentialComponentsStopped = true
            gEssentialComponentsStarted = false
        }
    }

    @Synchronized
    override fun doClose(context: Context) {
        // Close leaves started and stopped as they are. So after start then close, a later doStart
        // is skipped because started is still true, unless a stop ran first.
        if(!gEssentialComponentsClosed) {
            eachEssentialComponent {
                it.close(context)
            }
            gEssentialComponentsClosed = true
        }
    }
}
