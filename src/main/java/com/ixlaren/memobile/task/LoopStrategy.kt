/*
 * Maps a failure count to a retry delay; a non-positive delay stops retrying.
 */
package com.ixlaren.memobile.task

interface LoopStrategy {

    // 当times = 1 为第一次发生异常
    fun toBeContinue(times: Int, throwable: Throwable): Long
}
