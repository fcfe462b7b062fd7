/*
 * Drives the incoming-call screen. initData starts the call locally and registers for the caller's
 * hang-up on that call id. Accepting sends the accept signal while a loading view shows, and moves
 * to the chat screen on success. Refusing sends the refusal and ends the call at once. Each path
 * that stops the call (hang-up, failed accept or refusal) calls VoipClient.endCall before telling
 * the view, and onDestroy drops the hang-up registration.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipMediaType
import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.mm.VoipSignallingService
import com.ixlaren.memobile.mm.VoipType
import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.voiplib.engine.VoipClient
import com.ixlaren.xrouter.launcher.XRouter

class ReceivingPresenter(v: ReceivingContract.View) :
    PatternPresenter<ReceivingContract.View, ReceivingContract.Model>(v), ReceivingContract.Presenter {

    /**
     * Looked up at construction; if the router has no signalling service, building the presenter
     * throws.
     */
    private val mVoipSignallingService: VoipSignallingService = XRouter.get()
        .navigation(VoipSignallingService::class.java)
        ?: throw IllegalArgumentException("VoipSignallingService Is Null")
    /**
     * Id of the call whose hang-up callback is registered, kept so that the same callback can be
     * removed later.
     */
    private var mCallId: String? = null
    private val mCallHangupCallback = object : CommonCallback<VoipMessage> {
        override fun onResult(t: VoipMessage) {
            super.onResult(t)
            VoipClient.endCall(t.callId)
            handleInView { it.canceledBySource() }
        }
    }

    override fun initModel(): ReceivingContract.Model = ReceivingContract.Model()

    override fun initData(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: String,
        voipType: String
    ) {
        VoipClient.startCall(callId)
        // Calling initData again first unregisters from the previous call, so the one callback
        // listens to a single call at a time.
        mCallId?.let { mVoipSignallingService.removeCallHangupCallback(it, mCallHangupCallback) }
        mCallId = callId
        mVoipSignallingService.addCallHangupCallback(callId, mCallHangupCallback)
    }

    override fun onAcceptClicked(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: String,
        voipType: String
    ) {
        handleInView { it.showAcceptingLoadingView() }
        // The type strings are turned into VoipType and VoipMediaType here, and the loading view
        // is dismissed on both outcomes.
        mVoipSignallingService.accept(
            callId, source, target, self, VoipType.from(voipType), VoipMediaType.from(voipMediaType), participants,
            object : CommonCallback<Boolean> {
                override fun onResult(t: Boolean) {
                    super.onResult(t)
                    handleInView {
                        it.dismissAcceptingLoadingView()
                        it.toChattingView()
                    }
                }

                override fun onException(ex: Throwable) {
                    super.onException(ex)
                    VoipClient.endCall(callId)
                    handleInView {
                        it.dismissAcceptingLoadingView()
                        it.canceledBySelf()
                    }
                }
            })
    }

    override fun onRefuseClicked(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: String,
        voipType: String
    ) {
        // Sent with null callbacks, so the screen closes without waiting for the refusal to be
        // delivered.
        mVoipSignallingService.refuse(
            callId, source, target, self, VoipType.from(voipType), VoipMediaType.from(voipMediaType), participants,
            null, null
        )
        VoipClient.endCall(callId)
        handleInView { it.canceledBySelf() }
    }

    override fun onDestroy() {
        mCallId?.let { mVoipSignallingService.removeCallHangupCallback(it, mCallHangupCallback) }
        super.onDestroy()
    }
}
