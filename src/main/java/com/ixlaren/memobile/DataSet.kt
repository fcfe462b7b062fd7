package com.ixlaren.memobile

import java.util.HashSet
import java.util.LinkedHashMap
import java.util.TreeSet

/**
 * DataSet
 * Collection for stroe data
 * You can add and remove data or get data iterator with input [id]
 * @param T data
 */
open class DataSet<T : Comparable<T>> {
    private val mLock = Any()
    /**
     * ids keep insertion order; each TreeSet sorts by compareTo and drops items that compare as 0,
     * even if not equal.
     */
    private val mDataSet = LinkedHashMap<String, TreeSet<T>>()
    private val mBlackList = HashSet<String>()

    /**
     * if [id] in blacklist, method return immediately
     * @param id key of data
     * @param data corresponded data
     * @see [DataSet.dequeue]
     */
    fun enqueue(id: String, data: T) {
        synchronized(this@DataSet.mLock) {
            // mBlackList is never cleared, so a blacklisted id stays rejected for this instance's
            // lifetime.
            if (!mBlackList.contains(id)) {
                (mDataSet[id] ?: TreeSet<T>().also { mDataSet[id] = it }).add(data)
            }
        }
    }

    /**
     * if set [add2BlackList] to true, this [id] will not add data anymore
     * @param id the key
     */
    fun dequeue(id: String, add2BlackList: Boolean) {
        synchronized(this@DataSet.mLock) {
            // Without blacklisting, a later enqueue recreates the set for this id.
            mDataSet.remove(id)
            if (add2BlackList) mBlackList.add(id)
        }
    }

    /**
     * Iterator data set by id
     * @param id which set of data want to iterator
     */
    fun iterator(id: String, cb: (T) -> Unit) = synchronized(this@DataSet.mLock) {
        // cb runs under the lock; calling enqueue for the same id from cb changes the TreeSet
        // mid-iteration and throws ConcurrentModificationException.
        mDataSet[id]?.forEach {
            cb(it)
        }
    }

    /**
     * Iterator over entire data set
     */
    fun iterator(cb: (String, T) -> Unit) = synchronized(this@DataSet.mLock) {
        mDataSet.keys.forEach { key ->
            mDataSet[key]?.forEach { cb(key, it) }
        }
    }
}
