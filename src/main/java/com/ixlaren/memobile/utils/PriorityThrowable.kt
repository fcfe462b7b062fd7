/*
 * Keeps a registry of priorities per exception class and uses it to pick one throwable out of a
 * cause chain. Unregistered classes count as priority 0. priorityCauses walks from the root
 * through each cause, keeps links at or above a threshold, and sorts them by descending priority;
 * getHighestPriorityThrowable passes Int.MIN_VALUE so every link is kept. findThrowable is
 * separate and matches by type within a depth limit.
 */
package com.ixlaren.memobile.utils

import java.util.ArrayList
import java.util.HashMap

/**
 *
 * 针对一层套一层的异常[Throwable]优先级处理
 * @property throwablePriorities HashMap<Class<out Throwable>, Int>
 */
class PriorityThrowable {

    /**
     * Keyed by exact class, and lookups use javaClass, so a subclass does not inherit its parent's
     * priority.
     */
    private val throwablePriorities = HashMap<Class<out Throwable>, Int>()

    /**
     * 在[Throwable.getCause]的链表中查询需要的[Throwable]
     * @param ex Throwable? 异常
     * @param desiredClz Class<T>? 需要获取的异常类型
     * @param times Int 表示链表查询层级
     * @return T? 返回需要的异常类型，没有则返回null
     */
    fun <T> findThrowable(ex: Throwable?, desiredClz: Class<T>?, times: Int): T? {
        // times counts links examined including ex itself; times = 1 checks only ex.
        if (null == ex || times <= 0 || null == desiredClz) return null
        // isAssignableFrom lets subclasses of desiredClz match; the match nearest the root wins.
        if (desiredClz.isAssignableFrom(ex.javaClass)) {
            return ex as T
        }
        return findThrowable(ex.cause, desiredClz, times - 1)
    }

    /**
     * 注册异常优先级，通过异常类型和优先级数字大小来计算谁的异常优先级更高
     * @param clz Class<out Throwable> 异常类型
     * @param priority Int 优先级数字
     */
    fun register(clz: Class<out Throwable>, priority: Int) {
        throwablePriorities[clz] = priority
    }

    /**
     * Returns the removed priority, or null if the class was not registered.
     */
    fun unregister(clz: Class<out Throwable>): Int? {
        return throwablePriorities.remove(clz)
    }

    fun getPriority(clz: Class<out Throwable>): Int {
        // Because the default is 0, a class registered with a negative priority ranks below
        // unregistered ones.
        return throwablePriorities[clz] ?: 0
    }

    fun getHighestPriorityThrowable(throwable: Throwable?): Throwable? {
        throwable ?: return null
        var highestPriorityCause: Throwable? = null
        /** 获取当前的异常链表，按优先级从高到低排序  */
        val priorityCauses = priorityCauses(throwable, Int.MIN_VALUE)
        if (priorityCauses.isNotEmpty()) {
            highestPriorityCause = priorityCauses[0]
            /** 开始判断优先级高低  */
            val basePriority = getPriority(highestPriorityCause.javaClass)
            // For chain A(0) -> B(5) -> C(5), sorting gives B, C, A; the loop advances to C and
            // stops at A, returning C.
            for (i in 1 until priorityCauses.size) {
                val cause = priorityCauses[i]
                // 优先级低于最高优先级时停止；同为最高优先级时取链表中更靠后的异常
                if (getPriority(cause.javaClass) < basePriority) {
                    break
                }
                highestPriorityCause = cause
            }
        }
        return highestPriorityCause
    }

    fun priorityCauses(root: Throwable?, priority: Int): List<Throwable> {
        val causes: MutableList<Throwable> = ArrayList()
        if (null == root) return causes
        var cause: Throwable? = root
        while (cause != null) {
            if (priority <= getPriority(cause.javaClass)) {
                causes.add(cause)
            }
            cause = cause.cause
        }
        // sortedWith is stable, so throwables of equal priority keep their root-to-cause order,
        // which the loop above relies on.
        return causes.sortedWith { o1: Throwable, o2: Throwable -> getPriority(o2.javaClass) - getPriority(o1.javaClass) }
    }
}
