/*
 * Tracks the connection state of a voice or video chat UI as a one-way state machine: initialized,
 * then connecting, then either connected or error. Each move method changes state only from its
 * required predecessor and reports whether it did. No method returns to initialized, so an
 * instance passes through connecting only once.
 */
package com.ixlaren.memobile.voiplib

/**
 * 状态机：语音聊天/视频聊天的UI层
 */
class ChatState {
    companion object {
        const val STATE_INITIALIZED = 1//初始状态；断开(disconnect)状态
        const val STATE_CONNECTING = 0x301//开始进行连接
        const val STATE__CONNECTED = 0x302//连接成功
        const val STATE__CONNECT_ERROR = 0x303//连接错误
    }

    /**
     * Volatile, so reads on other threads see the latest state written.
     */
    @Volatile
    private var mChatState = STATE_INITIALIZED

    /**
     * Returns false if connecting was already entered; a second call after a successful one
     * returns false.
     */
    fun move2ConnectingState(): Boolean {
        if (mChatState == STATE_INITIALIZED) {
            mChatState = STATE_CONNECTING
            return true
        }
        return false
    }

    fun move2ConnectedState(): Boolean {
        if (mChatState == STATE_CONNECTING) {
            mChatState = STATE__CONNECTED
            return true
        }
        return false
    }

    /**
     * An error can only come from connecting; from connected this returns false and the state
     * stays the same.
     */
    fun move2ConnectErrorState(): Boolean {
        if (mChatState == STATE_CONNECTING) {
            mChatState = STATE__CONNECT_ERROR
            return true
        }
        return false
    }

    /**获取当前状态*/
    fun currentChatState(): Int {
        return mChatState
    }
}
