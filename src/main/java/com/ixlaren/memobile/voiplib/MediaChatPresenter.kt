/*
 * Runs one voice or video call from setup to teardown, linking the view, the signalling service,
 * the RongRTC engine and timers. initData must be called first, because it fills the lateinit call
 * fields and then branches on whether this side is calling or receiving. Accept, refuse and hangup
 * signals for the call id arrive through one registered relay callback each and fan out to local
 * CallbackBridges, so listeners can be added and removed without touching the service
 * registration. mChatState gates the connect steps so repeated clicks are ignored, and mCallFlags
 * holds each user's microphone and camera flags. Every end path goes through onChattingFinished,
 * which stops the timers, sends any hangup or refuse signal, releases the engine and reports to
 * the view.
 */
package com.ixlaren.memobile.voiplib

import android.os.CountDownTimer

import cn.rongcloud.rtc.RongRTCEngine
import cn.rongcloud.rtc.RongRTCEngineEventHandler

import com.ixlaren.memobile.CallbackBridge
import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.config.BuiltinConfigService
import com.ixlaren.memobile.logDebug
import com.ixlaren.memobile.logError
import com.ixlaren.memobile.mm.VoipChattingSourceAction
import com.ixlaren.memobile.mm.VoipMediaType
import com.ixlaren.memobile.mm.VoipMessage
import com.ixlaren.memobile.mm.VoipSignallingService
import com.ixlaren.memobile.mm.VoipType
import com.ixlaren.memobile.pattern.PatternPresenter
import com.ixlaren.memobile.voiplib.engine.VoipClient
import com.ixlaren.xrouter.launcher.XRouter

class MediaChatPresenter(v: VideoChatContract.View) : PatternPresenter<VideoChatContract.View, VideoChatContract.Model>(v),
    VideoChatContract.Presenter {
    /**
     * Resolved through XRouter when the presenter is built; construction throws
     * IllegalArgumentException if no implementation is registered.
     */
    internal val mVoipSignallingService = XRouter.get().navigation(VoipSignallingService::class.java) ?: throw IllegalArgumentException("VoipSignallingService Is Null")
    private val mBuiltinConfigService = XRouter.get().navigation(BuiltinConfigService::class.java) ?: throw IllegalArgumentException("BuiltinConfigService Is Null")
    /**
     * Its move2* methods return false when a transition is not taken, and the callOn* helpers
     * below rely on that to ignore repeated clicks.
     */
    private val mChatState = ChatState()
    /**
     * Maps user id to display name, seeded with self in initData.
     */
    internal val mNames = HashMap<String, String>()
    /**
     * Call flags keyed by user id; onCallFlagChanged does nothing for self until an entry exists
     * here.
     */
    internal val mCallFlags = HashMap<String, CallFlag>()
    /**
     * enterSDKRoom adds a one-shot listener here to learn whether joining the room succeeded.
     */
    internal val mJoinRoomCallbacks = CallbackBridge<CommonCallback<Boolean>>()
    internal val mUserJoinedInRoomCallbacks = CallbackBridge<CommonCallback<NamedUser>>()
    private val mCallAcceptedCallbacks = CallbackBridge<CommonCallback<VoipMessage>>()
    /**
     * This one object is registered with the signalling service for mCallId and forwards each
     * result or exception to every listener in mCallAcceptedCallbacks; release must pass the same
     * instance back to unregister it.
     */
    private val mCallAcceptedCallback = object : CommonCallback<VoipMessage> {
        override fun onResult(t: VoipMessage) {
            super.onResult(t)
            mCallAcceptedCallbacks.callback { onResult(t) }
        }

        override fun onException(ex: Throwable) {
            super.onException(ex)
            mCallAcceptedCallbacks.callback { onException(ex) }
        }
    }
    private val mCallRefusedCallbacks = CallbackBridge<CommonCallback<VoipMessage>>()
    /**
     * Same relay pattern as the accepted callback, for refusal signals.
     */
    private val mCallRefusedCallback = object : CommonCallback<VoipMessage> {
        override fun onResult(t: VoipMessage) {
            super.onResult(t)
            mCallRefusedCallbacks.callback { onResult(t) }
        }

        override fun onException(ex: Throwable) {
            super.onException(ex)
            mCallRefusedCallbacks.callback { onException(ex) }
        }
    }
    internal val mCallHangupCallbacks = CallbackBridge<CommonCallback<VoipMessage>>()
    /**
     * Same relay pattern, for hangup signals; its bridge is internal so other code in the module
     * can listen too.
     */
    private val mCallHangupCallback = object : CommonCallback<VoipMessage> {
        override fun onResult(t: VoipMessage) {
            super.onResult(t)
            mCallHangupCallbacks.callback { onResult(t) }
        }

        override fun onException(ex: Throwable) {
            super.onException(ex)
            mCallHangupCallbacks.callback { onException(ex) }
        }
    }
    /**
     * Receives the VoipAction for each user action (start call, accept, refuse, quit); the
     * receiving timeout waits here to be cancelled.
     */
    private val mStartupHandleCallCallbacks=CallbackBridge<CommonCallback<VoipAction>>()
    /**
     * Closed and reset to null on the view side in release; speaker and device calls are skipped
     * while it is null.
     */
    internal var mAudioManager: RTCAudioManager? = null
    /**
     * The lateinit call fields below are assigned in initData; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mVoipType: VoipType
    internal lateinit var mVoipMediaType: VoipMediaType
    private lateinit var mVoipChattingSourceAction: VoipChattingSourceAction
    internal lateinit var mSelf: NamedUser
    internal lateinit var mTarget: NamedUser
    internal lateinit var mSource: NamedUser
    internal lateinit var mParticipants: List<NamedUser>
    internal lateinit var mCallId: String
    @Volatile
    internal var mShouldCallLeaveChannel = false
    private var mChattingTimeCounter: TimeCounter? = null
    /**
     * At most one wait timer exists; null means none, which is the guard
     * startupCheckWaiting2JoinInTimeRules checks before creating one.
     */
    private var mCheckWaiting2JoinInTimeRules: CountDownTimer? = null
    override fun initModel(): VideoChatContract.Model {
        return VideoChatContract.Model()
    }

    override fun initData(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: String,
        voipType: String,
        voipChattingSourceAction: String
    ) {
        // The call is started in VoipClient before any field is stored, and onChattingFinished
        // ends it with VoipClient.endCall.
        VoipClient.startCall(callId)
        this.mCallId = callId
        // The participant list is copied into a new ArrayList, so later changes to the caller's
        // list are not seen here.
        this.mParticipants = ArrayList(participants)
        this.mSource = source
        this.mTarget = target
        this.mVoipType = VoipType.from(voipType)
        this.mVoipMediaType = VoipMediaType.from(voipMediaType)
        this.mVoipChattingSourceAction = VoipChattingSourceAction.from(voipChattingSourceAction)
        this.mSelf = self
        mNames[self.id] = self.name
        // Self starts with the first flag true and the second true only for VIDEO, so an audio
        // call begins with CallFlag.from(true, false).
        val selfCallFlag = CallFlag.from(true, VoipMediaType.from(voipMediaType) == VoipMediaType.VIDEO)
        mCallFlags[self.id] = selfCallFlag
        handleInView(initDataViewHandler(self, selfCallFlag))

        // Runs last so the call fields and self flag are set before any timer or signalling step
        // reads them.
        setupForChattingSourceAction()
    }

    /**
     * Starts audio first, then either places the call (CALLING) or starts the wait timers, then
     * attaches the local listeners and only after that the relays to the signalling service.
     */
    private fun setupForChattingSourceAction() {
        startupAudioManager()
        if (mVoipChattingSourceAction == VoipChattingSourceAction.CALLING) {
            onRequestCallClicked()
        } else {
            startupCheckWaiting2JoinInTimeRules()
        }
        // Forwards every accept signal to the view; unlike the join listener below it stays
        // registered until release.
        mCallAcceptedCallbacks.addCallback(object : CommonCallback<VoipMessage> {
            override fun onException(ex: Throwable) {
                super.onException(ex)
            }

            override fun onResult(t: VoipMessage) {
                super.onResult(t)
                handleInView(acceptedViewHandler(t))
            }

        })

        mCallRefusedCallbacks.addCallback(setupRefusedCallback(this))

        mCallHangupCallbacks.addCallback(setupHangupCallback(this))
        mVoipSignallingService.addCallAcceptedCallback(mCallId, mCallAcceptedCallback)
        mVoipSignallingService.addCallRefusedCallback(mCallId, mCallRefusedCallback)
        mVoipSignallingService.addCallHangupCallback(mCallId, mCallHangupCallback)
        // The first user to join starts the call-time counter; the listener removes itself, so
        // later joins do not restart it.
        mUserJoinedInRoomCallbacks.addCallback(object : CommonCallback<NamedUser> {
            override fun onException(ex: Throwable) {
                super.onException(ex)
            }

            override fun onResult(t: NamedUser) {
                super.onResult(t)
                mUserJoinedInRoomCallbacks.removeCallback(this)
                startChattingTimeCounter()
            }
        })
    }

    private fun startupAudioManager() {
        // The audio manager is created through the view handler, since setting it up needs the
        // view.
        handleInView(startupAudioManagerViewHandler(this))

    }

    /**
     * Called each time the audio devices change.
     */
    internal fun onAudioDeviceStateChanged() {
        // Does nothing while there is no audio manager or no selected device; otherwise the view
        // is told which device is selected.
        mAudioManager?.let {
            it.selectedAudioDevice?.let { ad ->
                handleInView(audioDeviceStateViewHandler(ad))
                if (ad == RTCAudioManager.AudioDevice.EARPIECE) {
                }
            }
        }
    }

    internal fun participantsExit(voipUser: NamedUser) {
        // In a USER call any participant leaving ends the call as a hangup; for other call types
        // the exit is ignored.
        handleInView(object : PatternPresenter.ViewHandler<VideoChatContract.View> {
            override fun onHandle(view: VideoChatContract.View) {
                if (mVoipType == VoipType.USER) {
                    onChattingFinished(VoipNeedHangupException(null, null))
                }
            }
        })
    }

    private fun onRequestCallClicked() {
        // Proceeds only when the state actually moves to connecting, so a second invocation does
        // not enter the room again.
        if (callOnConnectingChatServer()) {
            mStartupHandleCallCallbacks.callback(requestCallStartAction())
            logDebug("Calling:Start Enter SDK Room.")
            enterSDKRoom(
                mCallId,
                mSource,
                mTarget,
                mSelf,
                mParticipants,
                mVoipMediaType,
                mVoipType,
                requestCallEnterCallback(this)
            )
        }
    }

    /**
     * Marks the state as connected; for USER calls it then tries to start the wait timer, which
     * does nothing if one already exists.
     */
    internal fun onChattingSeverConnected() {
        callOnChatServerConnected()
        if (mVoipType == VoipType.USER) {
            startupCheckWaiting2JoinInTimeRules()
        }
    }

    /**
     * Picks one timer: a USER caller waits for an answer; a USER callee, when the state reads 770,
     * waits for the partner to join; any other RECEIVING case with no timer yet waits for this
     * side to act. Config values are in seconds and are multiplied by 1000, so 30 seconds becomes
     * 30000 ms.
     */
    private fun startupCheckWaiting2JoinInTimeRules() {
        if (mCheckWaiting2JoinInTimeRules == null) {
            if (mVoipType == VoipType.USER) {
                if (mVoipChattingSourceAction == VoipChattingSourceAction.CALLING) {
                    val timerTotal =
                        mBuiltinConfigService.getMediaChatCallerTotalWaitSecond().toLong() * 1000
                    val timerGap =
                        mBuiltinConfigService.getMediaChatCallerWaitingTipsShowIntervalSecond().toLong() * 1000
                    logDebug(
                        "单人主叫，倒计时等待用户加入房间.倒计时:${timerTotal} ms."
                    )
                    mCheckWaiting2JoinInTimeRules =
                            callerWaitingTimer(this,
                                timerGap,
                                timerTotal,
                                timerTotal,
                                timerGap
                            )
                    // The same object goes into all three bridges and removes itself from each, so
                    // whichever of accept, refuse or hangup arrives first stops the timer, and the
                    // others no longer reach it.
                    val stopCheckCallback = object : CommonCallback<VoipMessage> {
                        override fun onException(ex: Throwable) {
                            super.onException(ex)
                        }

                        override fun onResult(t: VoipMessage) {
                            super.onResult(t)
                            mCallAcceptedCallbacks.removeCallback(this)
                            mCallRefusedCallbacks.removeCallback(this)
                            mCallHangupCallbacks.removeCallback(this)
                            stopCheckJoinInTimeRules()
                        }

                    }
                    // Added with addFirst, ahead of the listeners that
                    // setupForChattingSourceAction adds afterwards.
                    mCallAcceptedCallbacks.addFirst(stopCheckCallback)
                    mCallRefusedCallbacks.addFirst(stopCheckCallback)
                    mCallHangupCallbacks.addFirst(stopCheckCallback)
                } else {
                    if (mChatState.currentChatState() == 770) {
                        val timerTotal =
                            mBuiltinConfigService.getMediaChatWaitingPartnerJoinOverSecond().toLong() * 1000
                        logDebug(
                            "单人被叫，已经进入房间,倒计时等待用户加入房间.倒计时:${timerTotal} ms."
                        )
                        mCheckWaiting2JoinInTimeRules =
                                calleeWaitingTimer(this,
                                    timerTotal,
                                    timerTotal,
                                    timerTotal
                                )
                        // Declared as a null var first because the lambda inside stopCheck must
                        // name the pair, while the pair is built from callbacks that take
                        // stopCheck; it is assigned before either callback is registered.
                        var stopCheckCallbacks: Pair<CommonCallback<NamedUser>, CommonCallback<VoipMessage>>? =
                            null
                        val stopCheck = stopCheckAction(this, highOrderCallback = {
                            mUserJoinedInRoomCallbacks.removeCallback(stopCheckCallbacks!!.first)
                            mCallHangupCallbacks.removeCallback(stopCheckCallbacks!!.second)
                        })

                        val joinedInRoomCb = joinedInRoomCallback(stopCheck)
                        val callHangupCb = callHangupCallback(stopCheck)
                        stopCheckCallbacks = Pair(joinedInRoomCb,
                            callHangupCb
                        )

                        // The timer stops when the partner joins or a hangup arrives, whichever
                        // comes first.
                        mUserJoinedInRoomCallbacks.addFirst(joinedInRoomCb)
                        mCallHangupCallbacks.addFirst(callHangupCb)
                    }
                }
            }
            // Only reached as a fallback when neither branch above created a timer, for example in
            // non-USER calls or when a USER callee's state is not 770.
            if (mVoipChattingSourceAction == VoipChattingSourceAction.RECEIVING && mCheckWaiting2JoinInTimeRules == null) {
                val receivingNoActionTimeout =
                    mBuiltinConfigService.getMediaChatCalleeNoAcceptOverSecond().toLong() * 1000
                logDebug(
                    "单人或者多人被叫，自己还未加入到房间,倒计时等待自己加入房间.倒计时:${receivingNoActionTimeout} ms."
                )
                mCheckWaiting2JoinInTimeRules =
                        receivingWaitingTimer(this,
                            receivingNoActionTimeout,
                            receivingNoActionTimeout,
                            receivingNoActionTimeout
                        )
                val receivingNoActionTimeoutCallback = object : CommonCallback<VoipAction> {
                    override fun onException(ex: Throwable) {
                        super.onException(ex)
                    }

                    override fun onResult(t: VoipAction) {
                        super.onResult(t)
                        // Only ACCEPT, REFUSE and HUNG_UP cancel this timeout; any other action
                        // leaves it running.
                        if (t == VoipAction.ACCEPT || t == VoipAction.REFUSE || t == VoipAction.HUNG_UP) {
                            mStartupHandleCallCallbacks.removeCallback(this)
                            stopCheckJoinInTimeRules()
                        }
                    }

                }
                mStartupHandleCallCallbacks.addCallback(receivingNoActionTimeoutCallback)


            }
            // Starts whichever timer was created; when no branch created one, this does nothing.
            mCheckWaiting2JoinInTimeRules?.start()
        }
    }

    /**
     * Cancels and clears the timer so a later startup call can create a new one; with no timer it
     * does nothing.
     */
    internal fun stopCheckJoinInTimeRules() {
        mCheckWaiting2JoinInTimeRules?.cancel()
        mCheckWaiting2JoinInTimeRules = null
    }

    /**
     * Accept is gated by the connecting transition; it publishes the accept action to stop the
     * receiving timeout, updates the view, then sends the accept signal, whose result goes to
     * acceptCallEnterCallback.
     */
    override fun onAcceptCallClicked() {
        if (callOnConnectingChatServer()) {
            mStartupHandleCallCallbacks.callback(acceptCallStartAction())
            handleInView(  object : PatternPresenter.ViewHandler<VideoChatContract.View> {
                override fun onHandle(view: VideoChatContract.View) {
                    view.onCallAccepted(mSelf)
                }

            })
            logDebug("Accept:Start Sending Accept Signalling.")
            //Accept Source.
            mVoipSignallingService.accept(
                mCallId,
                mSource,
                mTarget,
                mSelf,
                mVoipType,
                mVoipMediaType,
                mParticipants,
                acceptCallEnterCallback(this)
            )

        } else {
            // Reached when the state did not move to connecting, for example after accept was
            // already pressed.
            logDebug(
                "User Click Accept 2 much."
            )
        }

    }

    override fun onRefuseCallClicked() {
        onRefuseCallClicked(null)

    }

    /**
     * Refusal is not gated by the chat state; it publishes the action, then ends the call with
     * VoipNeedRefuseException, which sends the refuse signal.
     */
    override fun onRefuseCallClicked(tips: String?) {
        mStartupHandleCallCallbacks.callback(refuseCallStartAction())
        onChattingFinished(VoipNeedRefuseException(tips, null))
    }

    override fun onAddParticipantsClicked() {
    }

    override fun onNewParticipantsSelected(participants: List<NamedUser>) {
        // Invites the newly selected users into the existing call id; the current mParticipants
        // field is not updated here.
        mVoipSignallingService.call(
            mCallId,
            mSource,
            mTarget,
            mSelf,
            mVoipType,
            mVoipMediaType,
            participants,
            newParticipantsCallback(this,participants)
        )
    }

    internal
    /**
     * Starts the logon and room join, then wraps the caller's callback so that it runs at most
     * once, because the wrapper removes itself from mJoinRoomCallbacks before forwarding.
     */
    fun enterSDKRoom(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: VoipMediaType,
        voipType: VoipType,
        callback: CommonCallback<Boolean>
    ) {
        setupChatting(callId, source, target, self, participants, voipMediaType, voipType)
        mJoinRoomCallbacks.addCallback(object : CommonCallback<Boolean> {
            override fun onResult(t: Boolean) {
                super.onResult(t)
                //just invoke once.回调一次。
                mJoinRoomCallbacks.removeCallback(this)
                callback.onResult(t)
            }

            override fun onException(ex: Throwable) {
                super.onException(ex)
                //just invoke once.回调一次。
                mJoinRoomCallbacks.removeCallback(this)
                callback.onException(ex)
            }
        })
    }

    private fun setupChatting(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: VoipMediaType,
        voipType: VoipType
    ) {
        // The engine event handler is installed before logon, so engine events raised during logon
        // reach it.
        setChattingSDKCallbacks(self)
        VoipClient.logon2ChattingSDKServer(
            self,
            mBuiltinConfigService.getMediaChatServerNode(),
            chattingLogonCallback(
                this,
                callId,
                source,
                target,
                self,
                participants,
                voipMediaType,
                voipType
            )
        )
    }

    private fun setChattingSDKCallbacks(self: NamedUser) {
        RongRTCEngine.getInstance().setEventHandler(chattingSdkCallback(this,self))
    }

    /**
     * Maps the talk type to CallFlag.from arguments: 0 gives (true, false), 1 gives (true, true),
     * 2 gives (false, true), and 3 or any other value gives (false, false).
     */
    internal fun joinTalkType2CallFlag(talkType: Long): CallFlag {
        return when {
            talkType == 0L -> {
                CallFlag.from(true, false)
            }
            talkType == 1L -> {
                CallFlag.from(true, true)
            }
            talkType == 2L -> {
                CallFlag.from(false, true)
            }
            talkType == 3L -> {
                CallFlag.from(false, false)
            }
            else -> {
                CallFlag.from(false, false)
            }
        }
    }

    // Flag 1 is the microphone, flag 2 the camera.
    internal fun deviceType2CallFlag(
        oldCallFlag: CallFlag,
        dType: RongRTCEngine.DeviceType,
        isOpen: Boolean
    ): CallFlag {
        // CameraAndMicrophone sets both flags 1 and 2 to isOpen; any other device type returns
        // oldCallFlag unchanged.
        return when (dType) {
            RongRTCEngine.DeviceType.Camera -> {
                oldCallFlag.addCallFlag(2, isOpen)
            }
            RongRTCEngine.DeviceType.Microphone -> {
                oldCallFlag.addCallFlag(1, isOpen)
            }
            RongRTCEngine.DeviceType.CameraAndMicrophone -> {
                oldCallFlag.addCallFlag(1, isOpen).addCallFlag(2, isOpen)
            }

            else -> {
                oldCallFlag
            }
        }
    }

    internal fun startChattingSDK(
        callId: String,
        source: NamedUser,
        target: NamedUser,
        self: NamedUser,
        participants: List<NamedUser>,
        voipMediaType: VoipMediaType,
        voipType: VoipType
    ) {
        // Runs in the view handler because the video view needs the activity's application
        // context.
        handleInView(object : PatternPresenter.ViewHandler<VideoChatContract.View> {
            override fun onHandle(view: VideoChatContract.View) {
                var callFlag = mCallFlags[self.id]
                // Creates the self flag if none exists, using the same media-type rule as
                // initData.
                if (callFlag == null) {
                    callFlag =
                        CallFlag.from(
                            true,
                            voipMediaType == VoipMediaType.VIDEO
                        )
                    mCallFlags[self.id] = callFlag
                }
                //关闭摄像头
                RongRTCEngine.getInstance().closeLocalVideo(!callFlag.isCameraOpened())
                // 本地视频流
                val localSurface = RongRTCEngine.createVideoView(view.activity.applicationContext)
                RongRTCEngine.getInstance().setLocalVideoView(localSurface)
                view.startRender(self, localSurface, CallFlag.from(callFlag))
            }
        })
    }

    /**
     * Clears the local bridges and unregisters each relay with the same instance it was registered
     * with, then releases engine media, leaves the channel only if flagged, and clears the event
     * handler so the engine stops calling back into this presenter.
     */
    private fun release() {
        mJoinRoomCallbacks.clear()
        mUserJoinedInRoomCallbacks.clear()
        mVoipSignallingService.removeCallAcceptedCallback(mCallId, mCallAcceptedCallback)
        mCallAcceptedCallbacks.clear()
        mVoipSignallingService.removeCallRefusedCallback(mCallId, mCallRefusedCallback)

        mCallRefusedCallbacks.clear()
        mVoipSignallingService.removeCallHangupCallback(mCallId, mCallHangupCallback)

        mCallHangupCallbacks.clear()
        RongRTCEngine.getInstance().releaseMedia()
        if (mShouldCallLeaveChannel) {
            RongRTCEngine.getInstance().leaveChannel()
        }
        RongRTCEngine.getInstance().setEventHandler(null)
        handleInView(object : PatternPresenter.ViewHandler<VideoChatContract.View> {
            override fun onHandle(view: VideoChatContract.View) {
                // The audio manager is closed on the view side and set to null, so later speaker
                // or device calls are skipped.
                mAudioManager?.let {
                    it.close()
                    mAudioManager = null
                }

            }

        })
    }

    override fun onSwitchCameraClicked() {
        RongRTCEngine.getInstance().switchCamera()
    }

    override fun onMicStateChangeClicked(on: Boolean) {
        onCallFlagChanged(micStateChangeAction(on))

    }

    /**
     * Applies action to self's current flag, stores the result and shows it; when self has no flag
     * entry nothing changes.
     */
    private fun onCallFlagChanged(action: (CallFlag) -> CallFlag) {
        val self = mSelf
        val lastFlag = mCallFlags[self.id]
        lastFlag?.let {
            val newFlag = action(it)
            mCallFlags[self.id] = newFlag
            handleInView(callFlagChangedViewHandler(self, newFlag))
        }
    }

    override fun onCameraStateChangeClicked(on: Boolean) {
        onCallFlagChanged(cameraStateChangeAction(on))
    }

    override fun onSpeakerPhoneStateChangeClicked(on: Boolean) {
        // The speaker toggle receives the negation of on.
        mAudioManager?.onToggleSpeaker(!on)
    }

    private fun startChattingTimeCounter() {
        // Only one counter is created per call; it is built with 1000 and reports each elapsed
        // time in ms to the view.
        if (mChattingTimeCounter == null) {
            mChattingTimeCounter = object : TimeCounter(1 * 1000) {
                override fun onAction(elapsedMs: Long) {
                    super.onAction(elapsedMs)
                    handleInView(chattingTimeViewHandler(elapsedMs))
                }
            }
            mChattingTimeCounter?.start()
        }
    }

    private fun cancelChattingTimeCounter() {
        mChattingTimeCounter?.cancel()
        mChattingTimeCounter = null
    }

    /**
     * Every end path runs here: stop both timers, move the state to error, send hangup or refuse
     * signalling depending on the exception type (other types send none), release, end the call,
     * then report to the view.
     */
    internal fun onChattingFinished(ex: Throwable) {
        handleInView(object : PatternPresenter.ViewHandler<VideoChatContract.View> {
            override fun onHandle(view: VideoChatContract.View) {
                cancelChattingTimeCounter()
                stopCheckJoinInTimeRules()
                callOnConnectChatServerError()
                if (ex is VoipNeedHangupException) {
                    view.onCallHangup(mSelf)
                    mVoipSignallingService.hangup(
                        mCallId,
                        mSource,
                        mTarget,
                        mSelf,
                        mVoipType,
                        mVoipMediaType,
                        mParticipants,
                        ex.message,
                        null
                    )
                } else if (ex is VoipNeedRefuseException) {
                    view.onCallRefused(mSelf)
                    mVoipSignallingService.refuse(
                        mCallId,
                        mSource,
                        mTarget,
                        mSelf,
                        mVoipType,
                        mVoipMediaType,
                        mParticipants,
                        ex.message,
                        null
                    )
                }
                release()
                VoipClient.endCall(mCallId)
                // Only a VoipException whose throwable is true is logged and reported as an
                // exception; every other case is reported as a normal finish.
                if ((ex is VoipException) && ex.throwable) {
                    this@MediaChatPresenter.logError(
                        "ChattingFinishedThrowError.",
                        ex
                    )
                    view.onChattingException(ex)
                } else {
                    view.onChattingFinished()
                }
            }
        })
    }

    override fun onQuitChattingClicked() {
        onQuitChattingClicked(null)
    }

    override fun onQuitChattingClicked(tips: String?) {
        // Publishes the quit action first so a pending receiving timeout is cancelled, then ends
        // the call as a hangup carrying tips.
        mStartupHandleCallCallbacks.callback(quitChattingStartAction())
        onChattingFinished(VoipNeedHangupException(tips, null))
    }

    override fun onQuickReplayConfirmed(text: String) {
        // Sends the reply text as a message, then refuses the call.
        mVoipSignallingService.text(mSource, mTarget, mSelf, mVoipType, text, null)
        onRefuseCallClicked(null)
    }

    /**
     * Returns true only when the state actually moved to connecting; the view is notified only on
     * that transition.
     */
    private fun callOnConnectingChatServer(): Boolean {
        var moved = false
        val ret = mChatState.move2ConnectingState()
        if (ret) {
            moved = true
            handleInView(connectingViewHandler())
        }
        return moved
    }

    /**
     * Same pattern for the connected transition; returns false when the move was not taken.
     */
    private fun callOnChatServerConnected(): Boolean {
        var moved = false
        val ret = mChatState.move2ConnectedState()
        if (ret) {
            moved = true
            handleInView(connectedViewHandler())
        }
        return moved
    }

    /**
     * Called from onChattingFinished; the view hears of the error state only when the move
     * succeeds.
     */
    private fun callOnConnectChatServerError(): Boolean {
        var moved = false
        val ret = mChatState.move2ConnectErrorState()
        if (ret) {
            moved = true
            handleInView(connectErrorViewHandler())
        }
        return moved
    }

}
