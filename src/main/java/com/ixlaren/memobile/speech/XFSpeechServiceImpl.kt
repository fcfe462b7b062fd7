/*
 * Runs file recognitions in order through one shared SDK recognizer. recognize queues a
 * RecognizeCall under recognizeLock. promoteCall moves ready calls into the running queue up to
 * qps. doRecognize decodes the file on a worker thread, then starts the SDK session on the main
 * thread and pushes the decoded bytes. The listener, a failure path or a cancel then calls finish,
 * which drops the call from the running queue and promotes the next one. initialize must run
 * before any recognize, because the lazy recognizer needs appCtx.
 */
package com.ixlaren.memobile.speech

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.Setting
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.ixlaren.annotations.XRoute
import com.ixlaren.memobile.CompleteCallback
import com.ixlaren.memobile.logError
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

@XRoute(path = "/speech/service/xfspeech")
class XFSpeechServiceImpl : SpeechService {
    private lateinit var appCtx: Context

    /**
     * Makes a second initialize throw; destroy resets it.
     */
    @Volatile
    private var hasInit = false

    /**
     * Created on first use, so appCtx must already be set by initialize; a nonzero init code is
     * only logged.
     */
    private val recognizer:SpeechRecognizer by lazy {
        SpeechRecognizer.createRecognizer(appCtx, InitListener {
            if (it != 0) {
                this@XFSpeechServiceImpl.logError("SpeechRecognizer 初始化失败,错误码=${it}")
            }
        })
    }

    /**
     * Ids are consecutive decimal strings starting at "1", unique within one service instance.
     */
    private fun getRecognizeId(): String = recognizeIdGenerator.getAndIncrement().toString()
    private val recognizeIdGenerator = AtomicInteger(1)
    /**
     * Caps both the worker pool size and the size of runningRecognizers, so with 1 the
     * recognitions run strictly one after another.
     */
    private val qps = 1
    /**
     * Both queues are read and changed only while recognizeLock is held.
     */
    private val runningRecognizers = ArrayDeque<RecognizeCall>()
    private val readyRecognizers = ArrayDeque<RecognizeCall>()
    /**
     * Empty array used only as the monitor object.
     */
    private val recognizeLock = ByteArray(0)
    private var speechInitConfig:SpeechInitConfig?=null

    private lateinit var mainThreadHandler: Handler
    private lateinit var threads: ExecutorService

    override fun init() {
        //不需要
    }

    override fun initialize(ctx: Context,speechInitConfig: SpeechInitConfig) {
        //不让定位
        Setting.setLocationEnable(false)
        if (hasInit) {
            throw IllegalStateException("XFSpeechService已经初始化过了！")
        }

        hasInit = true
        appCtx = ctx.applicationContext
        SpeechUtility.createUtility(ctx,speechInitConfig.appId)
        //日志
        Setting.setShowLog(speechInitConfig.debuggable)
        mainThreadHandler = Handler(Looper.getMainLooper())
        // A single-thread pool while qps is 1, used only for audio decoding.
        threads = Executors.newFixedThreadPool(qps)

        this.speechInitConfig = speechInitConfig
    }

    override fun recognize(path: String, recognizeCallback: CompleteCallback<RecognizedResult>): String {
        // Taken outside the lock; the atomic counter keeps ids distinct across threads.
        val id = getRecognizeId()
        synchronized(recognizeLock) {
            val recognizeCall = RecognizeCall(id, path, recognizeCallback)
            readyRecognizers.add(recognizeCall)
            promoteCall()
        }
        return id
    }

    /**
     * Every caller holds recognizeLock. The loop stops when the running queue is full or nothing
     * is waiting.
     */
    private fun promoteCall() {
        while (runningRecognizers.size < qps && !readyRecognizers.isEmpty()) {
            val recognizeCall = readyRecognizers.removeFirst()
            runningRecognizers.add(recognizeCall)
            doRecognize(recognizeCall)
        }
    }

    private fun doRecognize(recognizeCall: RecognizeCall) {
        // Runs under recognizeLock on the caller's thread. It ends any session left on the shared
        // recognizer before the parameters are reset for this call.
        recognizer.cancel()
        setupParams(recognizer)
        threads.submit(object : Runnable {
            override fun run() {
                val bos = ByteArrayOutputStream()
                // Decoding runs off the caller thread; bos collects the decoded bytes for
                // writeAudio later.
                val decodeResult = DecoderUtils.decodeAudio(recognizeCall.path, bos)
                mainThreadHandler.post(object : Runnable {
                    override fun run() {
                        // A call that was canceled or finished while its file was decoding is no
                        // longer running, so it is dropped without any callback.
                        if (synchronized(recognizeLock) { !runningRecognizers.contains(recognizeCall) }) {
                            return
                        }
                        if (!decodeResult.success) {
                            recognizeCall.callback.onException(IOException(decodeResult.reason ?: "解析音频出现未知错误!"))
                            finish(recognizeCall)
                        } else {
                            recognizer.setParameter("audio_source", "-1");
                            decodeResult.audioFormat?.let {
                                recognizer.setParameter("sample_rate", it.sampleRate?.toString())
                            }
                            // The listener calls finish after the last result or an error, and
                            // that starts the next queued call.
                            val ret = recognizer.startListening(XFRecognizeListener(recognizeCall) {
                                finish(it)
                            })
                            if (ret != 0) {
                                recognizeCall.callback.onException(IOException("启动语音识别失败:${ret}"))
                                finish(recognizeCall)
                            } else {
                                // The whole decoded buffer is written at once and stopListening
                                // follows, so results then arrive only through the listener.
                                val audioBytes = bos.toByteArray()
                                recognizer.writeAudio(audioBytes, 0, audioBytes.size)
                                recognizer.stopListening()
                            }
                        }
                    }
                })
            }
        })
    }

    override fun cancelRecognize(recognizeId: String) {
        cancelRecognizeWithFilter {
            it.recognizeId == recognizeId
        }
    }

    override fun isExecuted(recognizeId: String): Boolean {
        synchronized(recognizeLock) {
            for (recognizeCall in runningRecognizers) {
                if (recognizeCall.recognizeId == recognizeId) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Returns true for any id in neither queue, so finished ids and ids never issued also count as
     * canceled.
     */
    override fun isCanceled(recognizeId: String): Boolean {
        synchronized(recognizeLock) {
            for (recognizeCall in runningRecognizers) {
                if (recognizeCall.recognizeId == recognizeId) {
                    return false
                }
            }
            for (recognizeCall in readyRecognizers) {
                if (recognizeCall.recognizeId == recognizeId) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Only the last matching running call is canceled, and with qps 1 there is at most one. The
     * shared recognizer is stopped and finish promotes the next ready call before matching ready
     * calls are removed. Canceled calls get no callback here.
     */
    private fun cancelRecognizeWithFilter(filter: (RecognizeCall) -> Boolean) {
        synchronized(recognizeLock) {
            var latestRunningCall: RecognizeCall? = null
            for (recognizeCall in runningRecognizers) {
                if (filter(recognizeCall)) {
                    latestRunningCall = recognizeCall
                }
            }
            latestRunningCall?.let {
                recognizer.cancel()
                finish(it)
            }
            val readyIterator = readyRecognizers.iterator()
            while (readyIterator.hasNext()) {
                val recognizeCall = readyIterator.next()
                if (filter(recognizeCall)) {
                    readyIterator.remove()
                }
            }
        }
    }

    override fun cancelAllRecognize() {
        cancelRecognizeWithFilter {
            true
        }
    }

    /**
     * Removing a call that is not in the queue changes nothing, but promoteCall still runs.
     */
    fun finish(recognizeCall: RecognizeCall) {
        synchronized(recognizeLock) {
            runningRecognizers.remove(recognizeCall)
            promoteCall()
        }
    }

    private fun setupParams(recognizer: SpeechRecognizer) {
        // 清空参数
        recognizer.setParameter("params", null)
        // 设置识别引擎
        recognizer.setParameter("engine_type", "cloud")
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json")
        // 设置语言
        recognizer.setParameter("language", "zh_cn")
        // 设置语言区域
        recognizer.setParameter(
            "accent",
            "mandarin"
        )
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        val headVad = "4000"
        recognizer.setParameter("vad_bos", headVad)
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        val vadTail = "2000"
        recognizer.setParameter("vad_eos", vadTail)
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1")
    }

    /**
     * Does nothing but clear hasInit when initialize never ran. Otherwise it calls
     * cancelAllRecognize before releasing the recognizer and shutting down the worker pool.
     */
    override fun destroy() {
        if (hasInit) {
            cancelAllRecognize()
            recognizer.destroy()
            threads.shutdown()
        }
        hasInit = false
    }
}
