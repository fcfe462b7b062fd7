/*
 * Limits an integer to the inclusive range min..max and works as a plain (Int) -> Int; with
 * -1000..1000, 1200 becomes 1000.
 */
package com.valdatro.camera

internal class ClampFunction(private val min: Int, private val max: Int) : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return clamp(value)
    }

    fun clamp(value: Int): Int {
        var result = value
        when {
            result < min -> result = min //<min,min
            result > max -> result = max //>max,max
        }
        return result
    }
}
