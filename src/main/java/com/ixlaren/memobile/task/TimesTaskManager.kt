/*
 * Limits how many times each task class may be started, keyed by class name in a map that is never
 * cleared, and runs the task inline or on the given executor.
 */
package com.ixlaren.memobile.task

import com.ixlaren.mmbusinesslogiclayer.task.Task
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

object TimesTaskManager {

    private val mTimesCounter: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    fun once(task: Task, executor: Executor?): Boolean {
        return max(1, task, executor)
    }

    fun max(times: Int, task: Task, executor: Executor?): Boolean {
        val id = task.javaClass.name
        var counter = mTimesCounter[id]
        counter = counter ?: 0
        if (counter >= times) return false
        if (!task.isRunning() && task.executable()) {
            var claimed = false
            // Rechecks the count atomically, and claimed is set only if it was still below times,
            // so racing callers cannot both pass.
            mTimesCounter.compute(id) { _, c -> if ((c ?: 0) < times) { claimed = true; (c ?: 0) + 1 } else c }
            if (!claimed) return false
            if (executor == null) {
                task.execute()
            }
            executor?.execute { task.execute() }
            return true
        } else {
            return false
        }
    }
}
