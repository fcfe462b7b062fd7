/*
 * Turns the audio in a chat message into text. Each public recognize overload reduces its input to
 * a message id, a type code and a body map. The private recognize then either returns speech text
 * already stored in the body, or starts a task that downloads the audio file, hands its path to
 * the routed speech service and streams recognition parts back. When the part flagged last
 * arrives, its text is saved into the stored message and into the given body map on the io
 * scheduler, and results reach the caller on the main scheduler.
 */
package com.ixlaren.memobile.activity.chat

import com.ixlaren.api.ActionListener
import com.ixlaren.http.Cancelable
import com.ixlaren.memobile.CompleteCallback
import com.ixlaren.mmbusinesslogiclayer.MMClient
import com.ixlaren.memobile.manager.FileManager
import com.ixlaren.memobile.speech.RecognizedResult
import com.ixlaren.memobile.speech.SpeechService
import com.ixlaren.message.model.AudioMsgBody
import com.ixlaren.message.model.Message
import com.ixlaren.message.service.MessageService
import com.ixlaren.mmbusinesslogiclayer.http.CancelableSubscription
import com.ixlaren.mmbusinesslogiclayer.http.RxCancelableAdapter
import com.ixlaren.mmbusinesslogiclayer.http.cb.DefaultDetailProgressListener
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap
import com.ixlaren.mmbusinesslogiclayer.message.MsgType
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean
import com.ixlaren.persistencelayer.http.rx.RxSchedulers
import com.ixlaren.xrouter.launcher.XRouter
import java.io.File
import java.io.IOException
import rx.Observable

/**
 * 声音文件语音文字识别帮助类
 *
 */
object Recognizer {

    /**
     * 识别聊天消息中的语音文件
     *
     * @param msg      消息体
     * @param callback 识别回调
     * @return [Cancelable]
     */
    fun recognize(msg: Message, callback: ActionListener<String>): Cancelable {
        // Adapts the completion callback to an ActionListener with isStream false, so the listener
        // receives only the final text or a failure; onComplete is not forwarded to it.
        return recognize(msg.id, msg.msgType, msg.message, false, object : CompleteCallback<String> {
            override fun onResult(recognizedVal: String) {
                super.onResult(recognizedVal)
                callback.onResponse(recognizedVal)
            }

            override fun onException(ex: Throwable) {
                super.onException(ex)
                callback.onFailure(ex)
            }
        })
    }

    /**
     * 识别聊天消息中的语音文件
     *
     * @param chatBean chat message body bean
     * @param callback 识别回调
     * @return [Cancelable]
     */
    fun recognize(chatBean: ChatBean, callback: ActionListener<String>): Cancelable {
        return recognize(chatBean, false, object : CompleteCallback<String> {
            override fun onResult(recognizedVal: String) {
                super.onResult(recognizedVal)
                callback.onResponse(recognizedVal)
            }

            override fun onException(ex: Throwable) {
                super.onException(ex)
                callback.onFailure(ex)
            }
        })
    }

    /**
     * 识别聊天消息中的语音文件
     *
     * @param msg      消息体
     * @param callback 识别回调
     * @return [Cancelable]
     */
    fun recognize(msg: Message, isStream: Boolean, callback: CompleteCallback<String>): Cancelable {
        return recognize(msg.id, msg.msgType, msg.message, isStream, callback)
    }

    /**
     * 识别聊天消息中的语音文件
     *
     * @param chatBean chat message body bean
     * @param callback 识别回调
     * @return [Cancelable]
     */
    fun recognize(chatBean: ChatBean, isStream: Boolean, callback: CompleteCallback<String>): Cancelable {
        // The ChatBean's server message id and media type key code take the place of a Message's
        // id and msgType.
        return recognize(chatBean.msgSvrId,
                chatBean.msgMediaType.keyCode,
                chatBean.messageBody, isStream, callback)
    }

    private fun recognize(msgId: String, msgType: Int, body: MutableMap<String, Any>,
                          isStream: Boolean, callback: CompleteCallback<String>): Cancelable {

        // Non-audio types fail synchronously through the callback, and EMPTY is returned because
        // no work was started.
        if (msgType != MsgType.AUDIO.keyCode) {
            callback.onException(IllegalArgumentException("暂不支持识别当前消息类型!"))
            return Cancelable.EMPTY
        }
        // Cached text short-circuits the whole pipeline: onResult then onComplete run
        // synchronously on the caller's thread, with no download or recognition.
        val speechText = AudioMsgBody(body).speechText
        if (speechText != null) {
            callback.onResult(speechText)
            callback.onComplete()
            return Cancelable.EMPTY
        } else {
            return scheduleAudioRecognizeTask(msgId, body, object : CompleteCallback<RecognizedResult> {
                override fun onResult(recognizedVal: RecognizedResult) {
                    super.onResult(recognizedVal)
                    // With isStream true every part is forwarded; otherwise only the last one is,
                    // so three parts give three onResult calls or just one. Each call passes
                    // asReadableParts of the part received.
                    if (isStream || recognizedVal.isLastPart) {
                        callback.onResult(recognizedVal.asReadableParts())
                    }
                }

                override fun onException(ex: Throwable) {
                    super.onException(ex)
                    callback.onException(ex)
                }

                override fun onComplete() {
                    super.onComplete()
                    callback.onComplete()
                }
            })
        }
    }

    private fun scheduleAudioRecognizeTask(msgId: String, body: MutableMap<String, Any>,
                                           callback: CompleteCallback<RecognizedResult>): Cancelable {

        // This stage emits exactly one file or an error. A null or nonexistent downloaded file is
        // turned into an IOException through onFailure, which forwards it to onError.
        val recognizeTask = Observable.create<File> { subscriber ->

            val inner = FileManager.get().loadAudio(null, SimpleMap(body), object : DefaultDetailProgressListener<File>() {
                override fun onResponse(response: File?) {
                    super.onResponse(response)
                    val fileValidate = response != null && response.exists()
                    if (!fileValidate) {
                        onFailure(IOException("无效的音频文件!"))
                        return
                    }
                    // If a downstream stage throws inside onNext, the error goes through
                    // onFailure, so the subscriber gets onError and onCompleted is skipped.
                    try {
                        subscriber.onNext(response)
                    } catch (ex: Throwable) {
                        onFailure(ex)
                        return
                    }

                    subscriber.onCompleted()
                }

                override fun onFailure(throwable: Throwable?) {
                    super.onFailure(throwable)
                    subscriber.onError(throwable)
                }
            })
            // Attaching the loader's Cancelable to the subscriber means that unsubscribing from
            // the chain also cancels a download still in progress.
            if (inner != null)
                subscriber.add(CancelableSubscription(inner))
        }
                .flatMap<RecognizedResult> { file ->
                    Observable.create { subscriber ->
                        val inner = speechRecognizer(file.absolutePath, object : CompleteCallback<RecognizedResult> {
                            // Each part reported by the speech service becomes one emission, and
                            // an exception thrown downstream while emitting is turned into
                            // onError.
                            override fun onResult(recognizedVal: RecognizedResult) {
                                super.onResult(recognizedVal)
                                try {
                                    subscriber.onNext(recognizedVal)
                                } catch (ex: Throwable) {
                                    onException(ex)
                                }

                            }

                            override fun onComplete() {
                                super.onComplete()
                                subscriber.onCompleted()
                            }

                            override fun onException(ex: Throwable) {
                                super.onException(ex)
                                subscriber.onError(ex)
                            }
                        })
                        // Ties the recognition's Cancelable to this inner subscription, so
                        // cancelling the chain also stops recognition.
                        subscriber.add(CancelableSubscription(inner))
                    }
                }
                .observeOn(RxSchedulers.io())
                .doOnNext { recognizedVal ->
                    if (recognizedVal.isLastPart) {
                        // This step runs on the io scheduler because it reads and updates the
                        // message store. Saving the text into the stored message lets a later
                        // recognize call on that message take the cached-text path.
                        val speechText = recognizedVal.asReadableParts()
                        val msgService = MMClient.get().getJimInstance(MessageService::class.java)
                        val message = msgService[msgId]
                        if (message != null) {
                            message.message = AudioMsgBody(message.message).newBuilder().speechText(speechText).build().asMap()
                            msgService.update(message)
                        }
                        // The map passed in by the caller is updated in place with the new speech
                        // text, so a later call with that same map also finds the cached text.
                        val bodyMap = AudioMsgBody(body).newBuilder().speechText(speechText).build().asMap()
                        if (bodyMap != null) {
                            body.putAll(bodyMap)
                        }
                    }
                }
                .observeOn(RxSchedulers.main())
                .subscribe({ recognizedVal -> callback.onResult(recognizedVal) },
                        { ex -> callback.onException(ex) }, { callback.onComplete() })

        return RxCancelableAdapter(recognizeTask)
    }

    /**
     * The speech service is resolved through the router on every call. If it is absent, the
     * callback fails synchronously with an IllegalStateException and EMPTY is returned. Otherwise
     * the returned Cancelable forwards cancel and status queries to the service, using the id that
     * recognize produced.
     */
    internal fun speechRecognizer(sourcePath: String, callback: CompleteCallback<RecognizedResult>): Cancelable {
        val speechService = XRouter.get().navigation(SpeechService::class.java)

        return if (speechService != null) {
            val recognizeId = speechService.recognize(sourcePath, callback)
            object : Cancelable {
                override fun cancel() {
                    speechService.cancelRecognize(recognizeId)
                }

                override fun isExecuted(): Boolean {
                    return speechService.isExecuted(recognizeId)
                }

                override fun isCanceled(): Boolean {
                    return speechService.isCanceled(recognizeId)
                }
            }
        } else {
            callback.onException(IllegalStateException("该功能暂未开启!"))
            Cancelable.EMPTY
        }

    }


}
