/*
 * Runs lookup functions in order. Each gets a chain aimed at the next index and either returns a
 * value or delegates.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache

import android.content.Context

class KillerChain<T>(
    private val tag: String,
    private val interceptors: List<(Context, KillerChain<T>) -> T>,
    private val index: Int
) {

    fun nextKiller(context: Context): T {
        // Delegating past the last function throws, so the final function must return without
        // calling nextKiller.
        return if (index >= interceptors.size) {
            throw IllegalStateException("killer chain  index out of bounds error!")
        } else {
            interceptors[index].invoke(context, KillerChain(tag, interceptors, index + 1))
        }
    }
}
