/*
 * Wraps a Kotlin lambda as a Runnable that invokes it on each run.
 */
package com.valdatro.camera

internal class FunctionRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block.invoke()
    }
}
