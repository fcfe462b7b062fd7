/*
 * Wraps a Vector so that additions, removals, counts and snapshots run under one lock, and hands
 * out a cloned copy for iteration.
 */
package com.android.miracle.app.util.system;

import java.util.Vector;

/**
 * 通信数据收集中心（在处理的过程中不爭斗判断size，用getDataCount()来獲取）
 *
 */
public class MyCollections<T> {

    private Vector<T> mVector = null;
    private Vector<T> mVectorCopy = null;
    /**
     * String literals are interned, so every instance, and any other code locking on this same
     * literal, shares one monitor.
     */
    public static final String lock="collectionlock";
    public MyCollections() {
        mVector = new Vector<T>();
        mVectorCopy = new Vector<T>();
    }

    /**
     * Returns the live vector without taking the lock.
     */
    public Vector<T> getMVector() {
        return mVector;
    }

    public void setMVector(Vector<T> mVector) {
        synchronized (lock) {
            this.mVector = mVector;
        }
    }

    @SuppressWarnings({"unused", "unchecked"})
    public Vector<T> getmVectorCopy() {
        synchronized (lock) {
            // Vector.clone is shallow: the copy holds the same element references, but later adds
            // and removes do not affect it.
            mVectorCopy=(Vector<T>) mVector.clone();
            return mVectorCopy;
        }
    }

    public boolean add(T object) {
        synchronized (lock) {
            return mVector.add(object);
        }
    }

    public void addAt(int index, T object) {
        synchronized (lock) {
            mVector.add(index, object);
        }
    }

    public boolean remove(T object) {
        synchronized (lock) {
            return mVector.remove(object);
        }
    }

    public int getDataCount() {
        synchronized (lock) {
            // mVector is null only after setMVector(null), and the count is then 0.
            if (mVector != null) {
                return mVector.size();
            }
            return 0;
        }
    }

    public void clearAll() {
        synchronized (lock) {
            if (mVector != null) {
                mVector.clear();
            }
        }
    }
}
