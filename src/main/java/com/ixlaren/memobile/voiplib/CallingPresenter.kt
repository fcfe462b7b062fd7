/*
 * Drives the calling screen. initData starts the local client call, registers accept and refuse
 * callbacks for the call id with the signalling service obtained from XRouter, and sends the call
 * request. Acceptance moves the view to chat. Refusal, a callback error, a failed request or a
 * hangup all go through cancelCall, which ends the client call and closes the view. mCallId
 * records which id the callbacks are registered under, so they can be removed on re-init and in
 * onDestroy.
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

class CallingPresenter(v: CallingContract.View) :
    PatternPresenter<CallingContract.View, CallingContract.Model>(v), CallingContract.Presenter {
    private val mVoipSignallingService: VoipSignallingService
    private var mCallId: String? = null
    private var mCallAcceptedCallback: CommonCallback<VoipMessage>
    private var mCallRefusedCallback: CommonCallback<VoipMessage>

    init {
        // Construction throws if XRouter provides no VoipSignallingService.
        mVoipSignallingService = XRouter.get()
            .navigation(VoipSignallingService::class.java)
            ?: throw IllegalArgumentException("VoipSignallingService Is Null")

        // These callback instances are reused for every call id, and removeCallback removes them
        // by passing the same objects back.
        mCallAcceptedCallback = object : CommonCallback<VoipMessage> {
            override fun onResult(t: VoipMessage) {
                handleInView { it.toChattingView() }
            }

            override fun onException(ex: Throwable) {
                // An error while waiting for acceptance closes the view as a non-refusal.
                cancelCall(false)
            }
        }

        mCallRefusedCallback = object : CommonCallback<VoipMessage> {
            override fun onResult(t: VoipMessage) {
                // refuse = true lets the view tell a remote refusal apart from other endings.
                cancelCall(true)
            }

            override fun onException(ex: Throwable) {
                cancelCall(false)
            }
        }
    }

    override fun initModel(): CallingContract.Model {
        return CallingContract.Model()
    }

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
        // Callbacks under the previous id must be removed before mCallId is overwritten, or they
        // would stay registered under the old id.
        removeCallback(mCallId)
        mCallId = callId
        mVoipSignallingService.addCallAcceptedCallback(callId, mCallAcceptedCallback)
        mVoipSignallingService.addCallRefusedCallback(callId, mCallRefusedCallback)
        // Only a failure of the request has an effect here: it ends the call and passes the
        // exception on to the view.
        mVoipSignallingService
            .call(callId, source, target, self, VoipType.from(voipType), VoipMediaType.from(voipMediaType),
                participants, object : CommonCallback<Boolean> {
                    override fun onResult(t: Boolean) {
                        super.onResult(t)
                    }

                    override fun onException(ex: Throwable) {
                        super.onException(ex)
                        cancelCall(false, ex)
                    }
                })
    }

    override fun onHangupCallClicked(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        voipType: String,
        voipMediaType: String,
        participants: List<NamedUser>
    ) {
        mVoipSignallingService.hangup(
            callId, source, target, self, VoipType.from(voipType), VoipMediaType.from(voipMediaType),
            participants, null, null
        )
        // The local call is ended and the view closed right after the hangup is sent, with no wait
        // for a reply.
        cancelCall(false)
    }

    override fun onDestroy() {
        // Callbacks are removed before the base teardown so the service does not keep calling into
        // this presenter.
        removeCallback(mCallId)
        super.onDestroy()
    }

    private fun removeCallback(callId: String?) {
        if (callId != null) {
            mVoipSignallingService.removeCallAcceptedCallback(callId, mCallAcceptedCallback)
            mVoipSignallingService.removeCallRefusedCallback(callId, mCallRefusedCallback)
        }
    }

    private fun cancelCall(refuse: Boolean, ex: Throwable? = null) {
        VoipClient.endCall(mCallId)
        handleInView { it.cancelCallView(refuse, ex) }
    }
}
