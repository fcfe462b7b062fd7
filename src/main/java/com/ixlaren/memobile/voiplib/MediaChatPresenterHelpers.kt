/*
 * Small factory functions that build the pieces of a call for MediaChatPresenter: SDK and
 * signalling callbacks, countdown timers, handlers that run one step on the view, and actions. The
 * callback from acceptCallEnterCallback chains two stages, the accept signal and then entering the
 * room. It sends success to onChattingSeverConnected and failure to onChattingFinished with a
 * VoipException named after the stage that failed. The start actions run with a callback as
 * receiver, and the mic and camera actions map the current CallFlag to a new one, so the caller
 * decides when each is applied.
 */
package com.ixlaren.memobile.voiplib

import cn.rongcloud.rtc.RongRTCEngine
import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipMediaType
import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.mm.VoipType
import com.ixlaren.memobile.pattern.PatternPresenter

/*
 * The callbacks, timers, view handlers and actions MediaChatPresenter builds its call flow from.
 */

internal fun chattingSdkCallback(presenter: MediaChatPresenter, self: NamedUser) = ChattingSdkCallbacks(presenter, self)

/**
 * Passes the call's details unchanged to SetupChattingCallback.
 */
internal fun chattingLogonCallback(
    presenter: MediaChatPresenter,
    callId: String,
    source: NamedUser,
    target: NamedUser,
    self: NamedUser,
    participants: List<NamedUser>,
    voipMediaType: VoipMediaType,
    voipType: VoipType
) = SetupChattingCallback(presenter, callId, source, target, self, participants, voipMediaType, voipType)

internal fun requestCallEnterCallback(presenter: MediaChatPresenter) = RequestCallCallback(presenter)

internal fun setupRefusedCallback(presenter: MediaChatPresenter) = SourceActionRefusedCallback(presenter)

internal fun setupHangupCallback(presenter: MediaChatPresenter) = SourceActionHangupCallback(presenter)

/** Callee: once the accept signal went out, enter the room of the call. */
internal fun acceptCallEnterCallback(presenter: MediaChatPresenter) = object : CommonCallback<Boolean> {
    // Runs only after the accept signal succeeded. The room is entered with the call details the
    // presenter already holds; the signal result t is not read.
    override fun onResult(t: Boolean) {
        super.onResult(t)
        presenter.enterSDKRoom(
            presenter.mCallId,
            presenter.mSource,
            presenter.mTarget,
            presenter.mSelf,
            presenter.mParticipants,
            presenter.mVoipMediaType,
            presenter.mVoipType,
            object : CommonCallback<Boolean> {
                override fun onResult(t: Boolean) {
                    super.onResult(t)
                    presenter.onChattingSeverConnected()
                }

                // Failing here gives EnterRoomError, while failing to send the accept gives
                // AcceptSignallingError below, so the reason for finishing tells the two stages
                // apart.
                override fun onException(ex: Throwable) {
                    super.onException(ex)
                    presenter.onChattingFinished(VoipException("EnterRoomError", ex))
                }
            })
    }

    override fun onException(ex: Throwable) {
        super.onException(ex)
        presenter.onChattingFinished(VoipException("AcceptSignallingError", ex))
    }
}

/**
 * Both outcomes of inviting new participants reach the view through the same handler: cause is
 * null on success and holds the exception on failure.
 */
internal fun newParticipantsCallback(presenter: MediaChatPresenter, participants: List<NamedUser>) =
    object : CommonCallback<Boolean> {
        override fun onResult(t: Boolean) {
            super.onResult(t)
            presenter.handleInView(newParticipantsViewHandler(participants, null))
        }

        override fun onException(ex: Throwable) {
            super.onException(ex)
            presenter.handleInView(newParticipantsViewHandler(participants, ex))
        }
    }

private fun newParticipantsViewHandler(participants: List<NamedUser>, cause: Throwable?) =
    object : PatternPresenter.ViewHandler<VideoChatContract.View> {
        override fun onHandle(view: VideoChatContract.View) {
            view.onNewParticipantsInvited(participants, cause)
        }
    }

/** Stops the waiting countdown, then runs highOrderCallback. */
internal fun stopCheckAction(presenter: MediaChatPresenter, highOrderCallback: () -> Unit): () -> Unit = {
    presenter.stopCheckJoinInTimeRules()
    highOrderCallback()
}

/**
 * Whoever joins, the user passed in is not read; only stop runs, e.g. a lambda from
 * stopCheckAction, which ends the waiting countdown before its follow-up step.
 */
internal fun joinedInRoomCallback(stop: () -> Unit) = object : CommonCallback<NamedUser> {
    override fun onResult(t: NamedUser) {
        super.onResult(t)
        stop()
    }
}

/**
 * Works like joinedInRoomCallback for a hang-up: the VoipMessage is not read and only stop runs.
 */
internal fun callHangupCallback(stop: () -> Unit) = object : CommonCallback<VoipMessage> {
    override fun onResult(t: VoipMessage) {
        super.onResult(t)
        stop()
    }
}

/**
 * Only the caller's timer takes gap. The callee and receiving timers below build the same
 * WaitingHangupCountDownTimer type from identical arguments.
 */
internal fun callerWaitingTimer(presenter: MediaChatPresenter, gap: Long, total: Long, millisInFuture: Long, interval: Long) =
    WaitingJoinCountDownTimer(presenter, gap, total, millisInFuture, interval)

internal fun calleeWaitingTimer(presenter: MediaChatPresenter, total: Long, millisInFuture: Long, interval: Long) =
    WaitingHangupCountDownTimer(presenter, total, millisInFuture, interval)

internal fun receivingWaitingTimer(presenter: MediaChatPresenter, total: Long, millisInFuture: Long, interval: Long) =
    WaitingHangupCountDownTimer(presenter, total, millisInFuture, interval)

internal fun startupAudioManagerViewHandler(presenter: MediaChatPresenter) = StartupAudioManagerHandler(presenter)

internal fun chattingTimeViewHandler(elapsedMs: Long) = ChattingTimeUpdateHandler(elapsedMs)

/**
 * This and initDataViewHandler both pass self's id and name, with the flag, to
 * CallFlagUpdateHandler.
 */
internal fun callFlagChangedViewHandler(self: NamedUser, flag: CallFlag) = CallFlagUpdateHandler(self.id, self.name, flag)

internal fun initDataViewHandler(self: NamedUser, flag: CallFlag) = CallFlagUpdateHandler(self.id, self.name, flag)

internal fun acceptedViewHandler(message: VoipMessage) = SourceActionAcceptedHandler(message)

/**
 * The view gets true only for SPEAKER_PHONE; headset, earpiece, Bluetooth and NONE all report the
 * speaker as off.
 */
internal fun audioDeviceStateViewHandler(device: RTCAudioManager.AudioDevice) =
    object : PatternPresenter.ViewHandler<VideoChatContract.View> {
        override fun onHandle(view: VideoChatContract.View) {
            view.onSpeakerPhoneStateChanged(device == RTCAudioManager.AudioDevice.SPEAKER_PHONE)
        }
    }

internal fun connectingViewHandler() = object : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onConnectingChatServer()
    }
}

internal fun connectedViewHandler() = object : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onChatServerConnected()
    }
}

internal fun connectErrorViewHandler() = object : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.onConnectChatServerError()
    }
}

/**
 * Each of these start actions returns a lambda with a CommonCallback<VoipAction> receiver.
 * Invoking it with a callback as receiver calls that callback's onResult with a fixed action:
 * CALL, ACCEPT, REFUSE or HUNG_UP.
 */
internal fun requestCallStartAction(): CommonCallback<VoipAction>.() -> Unit = { onResult(VoipAction.CALL) }

internal fun acceptCallStartAction(): CommonCallback<VoipAction>.() -> Unit = { onResult(VoipAction.ACCEPT) }

internal fun refuseCallStartAction(): CommonCallback<VoipAction>.() -> Unit = { onResult(VoipAction.REFUSE) }

internal fun quitChattingStartAction(): CommonCallback<VoipAction>.() -> Unit = { onResult(VoipAction.HUNG_UP) }

/** Opens or mutes our microphone (the others are told) and updates our flag. */
internal fun micStateChangeAction(on: Boolean): (CallFlag) -> CallFlag = { flag ->
    RongRTCEngine.getInstance().muteMicrophone(!on)
    CallFlag.from(flag).addCallFlag(CallFlag.MIC, on)
}

/** Opens or closes our camera (the others are told) and updates our flag. */
internal fun cameraStateChangeAction(on: Boolean): (CallFlag) -> CallFlag = { flag ->
    RongRTCEngine.getInstance().closeLocalVideo(!on)
    CallFlag.from(flag).addCallFlag(CallFlag.CAMERA, on)
}
