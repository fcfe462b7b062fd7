/*
 * Contract for task attributes: affinity returns a grouping string, and runAfter returns false
 * unless an implementer overrides it.
 */
package com.ixlaren.mmbusinesslogiclayer.http.request

/**
 * 任务执行属性
 *1。亲和力.
 *2.设置任务之间的执行顺序
 *
 */
interface TaskAttribute {


    fun affinity():String


    /**
     * 设置任务的执行顺序.我的这个任务要在[taskKey]所标识的任务执行完成之后再执行.
     *
     */
    fun runAfter(taskKey:TaskKey):Boolean = false






}
