/*
 * Contract for queued recognition of audio files: initialize once, submit a path to get an id,
 * query or cancel by that id, then destroy.
 */
package com.ixlaren.memobile.speech

import android.content.Context
import com.ixlaren.memobile.CompleteCallback
import com.ixlaren.xrouter.template.XProvider

interface SpeechService : XProvider {
    /**
     * @param path 要识别的音频文件路径
     * @return 识别id
     */
    fun recognize(path: String, recognizeCallback: CompleteCallback<RecognizedResult>): String

    /**
     * 取消指定的识别任务
     */
    fun cancelRecognize(recognizeId: String)

    /**
     * In the implementation shown, this is true only while the call is running, not while it waits
     * in the queue.
     */
    fun isExecuted(recognizeId: String): Boolean

    fun isCanceled(recognizeId: String): Boolean

    /**
     * 取消全部识别请求
     */
    fun cancelAllRecognize()

    fun destroy()

    fun initialize(ctx: Context,speechInitConfig: SpeechInitConfig)
}
