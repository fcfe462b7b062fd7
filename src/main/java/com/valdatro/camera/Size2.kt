/*
 * Width-height pair that sorts by area, is equal only when both sides match, and prints as
 * WIDTHxHEIGHT.
 */
package com.valdatro.camera

/**
 * <pre>
 *     desc  : 宽高Size的封装
 * </pre>
 */
class Size2(val width: Int, val height: Int) : Comparable<Size2> {

    override fun compareTo(other: Size2): Int {
        // Returns the area difference: 1920x1080 against 1280x720 gives 2073600 - 921600 =
        // 1152000, so the larger area sorts later.
        return width * height - other.width * other.height
    }

    override fun equals(obj: Any?): Boolean {
        var result = false
        if (obj != null) {
            if (this === obj) {
                result = true
            } else if (obj is Size2) {
                result = this.width == obj.width && this.height == obj.height
            }
        }
        return result
    }

    override fun toString(): String {
        return "${this.width}x${this.height}"
    }

    override fun hashCode(): Int {
        // Width rotated by 16 bits, xor height: 1920 becomes 125829120, and xor 1080 gives
        // 125830200.
        return height xor (width shl Integer.SIZE / 2 or (width ushr Integer.SIZE / 2))
    }
}
