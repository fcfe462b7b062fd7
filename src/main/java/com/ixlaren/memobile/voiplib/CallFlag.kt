/*
 * Mutable bit set of call options, created only through the from factories since the constructor
 * is private. Options combine by bitwise OR; addCallFlag changes the instance in place and returns
 * it for chaining, while hasFlag and the mic/camera helpers read bits back.
 */
package com.ixlaren.memobile.voiplib

class CallFlag private constructor(@Flag flagged: Int) {
    companion object {
        /** 不做任何操作*/
        const val NONE = 0

        /**麦克风处于开启状态*/
        const val MIC = 1 shl 0

        /**摄像头/Video处于开启状态*/
        const val CAMERA = 1 shl 1

        /**
         * For example, both true gives MIC or CAMERA = 1 or 2 = 3.
         */
        fun from(openMic: Boolean, openCamera: Boolean): CallFlag {
            val callFlag = from(NONE)
            if (openMic) {
                callFlag.addCallFlag(MIC)
            }
            if (openCamera) {
                callFlag.addCallFlag(CAMERA)
            }
            return callFlag
        }

        fun from(@Flag flag: Int): CallFlag {
            return CallFlag(flag)
        }

        /**
         * Copies only the int into a new instance, so later changes do not reach the source; null
         * gives NONE.
         */
        fun from(callFlag: CallFlag?): CallFlag {
            return from(callFlag?.flag ?: NONE)
        }
    }

    /**
     * 获取当前的Flag flags
     */
    var flag: Int = flagged
        private set

    /**
     * 增加call flag
     * @param flag 需要增加的[call flag][Flag]
     * @param add 是否需要增加，如果为false则代表去除flag
     * @return 返回当前的CallFlag
     */
    fun addCallFlag(@Flag flag: Int, add: Boolean = true): CallFlag {
        // For example, with flag = 3, addCallFlag(MIC, false) computes 3 and 1.inv() = 2, leaving
        // only CAMERA.
        this.flag = if (add) {
            this.flag or flag
        } else {
            this.flag and flag.inv()
        }
        return this
    }

    /**
     * 判断是否存在[flag][Flag]
     * @param flag 需要判断的[Flag]
     * @return 返回是否存在当前[flag][Flag]的bool判断
     */
    fun hasFlag(@Flag flag: Int): Boolean {
        // True if any bit of the argument is set; hasFlag(NONE) is always false because the mask
        // is 0.
        return this.flag and flag != 0
    }

    /**
     * 获取麦克风是否处于开启状态
     * @return Boolean
     */
    fun isMicOpened(): Boolean {
        return hasFlag(MIC)
    }

    /**
     * 获取摄像头是否处于开启状态
     * @return Boolean
     */
    fun isCameraOpened(): Boolean {
        return hasFlag(CAMERA)
    }

    /**
     * Source-retention marker only; it has no effect at runtime.
     */
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class Flag
}
