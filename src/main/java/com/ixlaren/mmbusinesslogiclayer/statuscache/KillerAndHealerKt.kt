/*
 * Reads at most a given number of bytes from a file and decodes them as UTF-8.
 */
@file:JvmName("KillerAndHealerKt")

package com.ixlaren.mmbusinesslogiclayer.statuscache

import java.io.File
import java.io.FileInputStream
import java.io.IOException

@Throws(IOException::class)
fun File.readString(bytesCount: Int): String {
    return FileInputStream(this).use {
        val available = it.available()
        val resultArray = ByteArray(
            if (available > 0) {
                Math.min(bytesCount, available)
            } else {
                bytesCount
            }
        )
        val resultSize = it.read(resultArray)
        String(resultArray, 0, resultSize, Charsets.UTF_8)
    }
}
