/*
 * Holds a chosen index into a fixed table of storage warning thresholds in bytes, and maps a byte
 * size back to its index. An index outside the table falls back to the 500MB entry, both when it
 * is set and when it is read.
 */
package com.ixlaren.mmbusinesslogiclayer.bean

/**
 * 预警存储阈值
 *
 */
class WarningStorageThreshold(thIndex:Int) {




    companion object{
        private const val DEFAULT_INDEX = 1  //默认是500MB
        private const val M = 1024L * 1024L
        /**
         * The last entry, -1, is a preset like the others, so thresholdSize returns -1 for index
         * 3.
         */
        private val THRESHOLDS = longArrayOf(
            100L * M,
            500L * M,  //默认值500MB
            1024L * M,
            -1

        )  //阈值预设

        /**
         * Returns a copy, so callers cannot change the shared table.
         */
        fun thresholds() = THRESHOLDS.copyOf()

        /**
         * Scans for an exact byte match; a size not in the table, such as 200MB, gives -1.
         */
        fun indexOfThreshold(size:Long):Int{
            for ((index,value) in THRESHOLDS.withIndex()){
                if (size == value){
                    return index
                }
            }
            return -1
        }
    }

    /**
     * The initializer writes the backing field without going through the setter, so the getter's
     * range check is what turns an index of 7 into 1.
     */
    var thresholdIndex = thIndex
    set(value) {
        field = if (value in 0..(THRESHOLDS.size - 1)){
            value
        }else{
            DEFAULT_INDEX
        }
    }
    get() {
        return  if (field in 0..(THRESHOLDS.size - 1)){
            field
        }else{
            DEFAULT_INDEX
        }
    }

    /**
     * 获取设置的阈值大小，单位是字节
     *
     */
    fun thresholdSize():Long = THRESHOLDS[thresholdIndex]


}
