/*
 * Tracks one push registration lifecycle as a state machine over integer codes held in a volatile
 * field, so reads from any thread see the latest write. Each move2 method changes the state only
 * from allowed predecessors and returns whether it did, so callers must check the result rather
 * than assume the move happened. Registration starts from initialized or any finished state,
 * passes through registering and ends in success, failure or cancel. Unregistration can begin only
 * once registration has finished.
 */
package com.ixlaren.memobile.push

class PushState {

    /**
     * Registration codes are 17 to 20 and unregistration codes 33 to 36; the code only compares
     * them for equality, so their order carries no meaning.
     */
    companion object {
        /**
         *    初始化完成
         */
        const val STATE_INITIALIZED = 1

        /**
         *    正在注册
         */
        const val STATE_REGISTERING = 17

        /**
         *    注册成功
         */
        const val STATE_REGISTER_SUCCESS = 18

        /**
         *    注册失败
         */
        const val STATE_REGISTER_FAILED = 19

        /**
         *    注册取消
         */
        private const val STATE_REGISTER_CANCELED = 20

        /**
         *    正在取消注册
         */
        const val STATE_UNREGISTERING = 33

        /**
         *    取消注册成功
         */
        const val STATE_UNREGISTER_SUCCESS = 34

        /**
         *    取消注册失败
         */
        const val STATE_UNREGISTER_FAILED = 35

        /**
         *    取消注册取消
         */
        const val STATE_UNREGISTER_CANCELED = 36

    }

    /**
     * 当前推送的状态
     */
    @Volatile
    private var mPushState = STATE_INITIALIZED

    fun move2RegisteringState(): Boolean {
        // Registering can restart after any finished register or unregister, for example from 34
        // back to 17; a call made while registering or unregistering returns false.
        if (mPushState == STATE_INITIALIZED || isUnregisterComplete() || isRegisterComplete()) {
            mPushState = STATE_REGISTERING
            return true
        }
        return false
    }

    fun move2RegisterSuccessState(): Boolean {
        if (mPushState == STATE_REGISTERING) {
            mPushState = STATE_REGISTER_SUCCESS
            return true
        }
        return false
    }

    fun move2RegisterFailedState(): Boolean {
        if (mPushState == STATE_REGISTERING) {
            mPushState = STATE_REGISTER_FAILED
            return true
        }
        return false
    }

    fun move2RegisterCanceledState(): Boolean {
        // Canceling again from the canceled state still returns true.
        if (mPushState == STATE_REGISTERING ||
                mPushState == STATE_REGISTER_CANCELED) {
            mPushState = STATE_REGISTER_CANCELED
            return true
        }
        return false
    }

    fun isRegisterComplete(): Boolean {
        return mPushState == STATE_REGISTER_SUCCESS ||
                mPushState == STATE_REGISTER_FAILED ||
                mPushState == STATE_REGISTER_CANCELED
    }

    fun isCrossRegisterState(): Boolean {
        // True from the moment registering begins through every register outcome.
        return mPushState == STATE_REGISTERING || isRegisterComplete()
    }

    fun isUnregisterComplete(): Boolean {
        return mPushState == STATE_UNREGISTER_SUCCESS ||
                mPushState == STATE_UNREGISTER_FAILED ||
                mPushState == STATE_UNREGISTER_CANCELED
    }

    fun isCrossUnregisterState(): Boolean {
        return mPushState == STATE_UNREGISTERING || isUnregisterComplete()
    }

    fun move2UnregisteringState(): Boolean {
        // Unregistering is reachable only after registration has finished, including after failure
        // or cancel.
        if (isRegisterComplete()) {
            mPushState = STATE_UNREGISTERING
            return true
        }
        return false
    }

    fun move2UnregisterSuccessState(): Boolean {
        if (mPushState == STATE_UNREGISTERING) {
            mPushState = STATE_UNREGISTER_SUCCESS
            return true
        }
        return false
    }

    fun move2UnregisterFailedState(): Boolean {
        // Failure is also accepted after a cancel, so 36 can still become 35.
        if (mPushState == STATE_UNREGISTERING ||
                mPushState == STATE_UNREGISTER_CANCELED) {
            mPushState = STATE_UNREGISTER_FAILED
            return true
        }
        return false
    }

    fun move2UnregisterCanceledState(): Boolean {
        // Unlike the register cancel, repeating this from the canceled state returns false.
        if (mPushState == STATE_UNREGISTERING) {
            mPushState = STATE_UNREGISTER_CANCELED
            return true
        }
        return false
    }

    fun currentState(): Int {
        return mPushState
    }

    override fun toString(): String {
        return "PushState: $mPushState"
    }

    /**
     * The state methods report through return values and throw none of these exceptions
     * themselves.
     */
    class Unable2MovePushStateException : Exception {
        constructor() : super()
        constructor(message: String?) : super(message)
        constructor(message: String?, cause: Throwable?) : super(message, cause)
    }

    class UnableAccessPushStateException : Exception {
        constructor() : super()
        constructor(message: String?) : super(message)
        constructor(message: String?, cause: Throwable?) : super(message, cause)
    }

    class PushStateFailedException : Exception {
        constructor() : super()
        constructor(message: String?) : super(message)
        constructor(message: String?, cause: Throwable?) : super(message, cause)
    }

    class PushStateTerminatedException : Exception {
        constructor() : super()
        constructor(message: String?) : super(message)
        constructor(message: String?, cause: Throwable?) : super(message, cause)
    }

}
