/*
 * get takes the most recently put object first, skipping and discarding references the collector
 * has already cleared.
 */
package com.mx.draberex.utils

import java.lang.ref.WeakReference

/**
 * 弱引用对象池：最多保存 [size] 个对象，已被回收的对象自动丢弃
 */
class SimpleWeakObjectPool<T>(private val size: Int) {

    private val pool = ArrayList<WeakReference<T>>(size)

    /**
     * Takes an object out of the pool, or null when none is left alive.
     */
    fun get(): T? {
        while (pool.isNotEmpty()) {
            pool.removeAt(pool.size - 1).get()?.let { return it }
        }
        return null
    }

    /**
     * Objects beyond [size] are not kept.
     */
    fun put(t: T) {
        // Dropping cleared references first frees their places before the size check.
        pool.removeAll { it.get() == null }
        if (pool.size < size) pool.add(WeakReference(t))
    }
}
