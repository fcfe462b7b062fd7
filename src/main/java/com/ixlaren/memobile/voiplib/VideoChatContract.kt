/*
 * Declares the call screen's model-view-presenter contract. Model holds nothing. View receives the
 * call's events from the presenter: the server connection, members accepting, refusing, joining
 * and leaving, video surfaces, audio levels and elapsed time. Presenter takes the user's taps and
 * the call's starting data. The default activity getter casts the view itself, so the contract
 * expects the view to be an Activity.
 */
package com.ixlaren.memobile.voiplib

import android.app.Activity
import android.view.SurfaceView
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.IPatternModel
import com.ixlaren.memobile.pattern.IPatternPresenter
import com.ixlaren.memobile.pattern.IPatternView

/**
 * The call screen: the presenter drives the engine and the signalling, the view shows the members,
 * their video and the call state.
 */
interface VideoChatContract {
    class Model : IPatternModel

    /**
     * A View that is not an Activity must override activity, or reading it throws
     * ClassCastException.
     */
    interface View : IPatternView<Presenter> {
        /** The screen is an activity. */
        val activity: Activity
            get() = this as Activity

        fun onAudioManagerFinishInit()

        fun onConnectingChatServer()

        fun onChatServerConnected()

        fun onConnectChatServerError()

        fun onCallAccepted(voipUser: NamedUser)

        fun onCallRefused(voipUser: NamedUser)

        fun onCallHangup(voipUser: NamedUser)

        fun onNewParticipantsInvited(participants: List<NamedUser>, cause: Throwable?)

        fun onChattingException(cause: Throwable)

        fun onChattingFinished()

        fun onChattingTimeUpdated(newChattingTimeMs: Long)

        fun onUserJoined(voipUser: NamedUser, flag: CallFlag)

        /**
         * The presenter passes the member's SurfaceView to show, together with that member's call
         * flag.
         */
        fun startRender(voipUser: NamedUser, surface: SurfaceView, flag: CallFlag)

        fun onAudioLevelUpdate(voipUser: NamedUser, level: AudioLevel)

        fun onCallFlagUpdate(voipUser: NamedUser, flag: CallFlag)

        fun onUserLeft(voipUser: NamedUser)

        fun endRender(voipUser: NamedUser)

        fun onSpeakerPhoneStateChanged(on: Boolean)
    }

    interface Presenter : IPatternPresenter {
        /**
         * Takes the call id, caller, callee, the local user and the other members; the media type,
         * call type and source action come in as plain strings.
         */
        fun initData(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            participants: List<NamedUser>,
            voipMediaType: String,
            voipType: String,
            voipChattingSourceAction: String
        )

        fun onAcceptCallClicked()

        fun onRefuseCallClicked()

        fun onRefuseCallClicked(tips: String?)

        fun onQuitChattingClicked()

        fun onQuitChattingClicked(tips: String?)

        fun onQuickReplayConfirmed(text: String)

        fun onAddParticipantsClicked()

        fun onNewParticipantsSelected(participants: List<NamedUser>)

        fun onSwitchCameraClicked()

        fun onMicStateChangeClicked(on: Boolean)

        fun onCameraStateChangeClicked(on: Boolean)

        fun onSpeakerPhoneStateChangeClicked(on: Boolean)
    }
}
