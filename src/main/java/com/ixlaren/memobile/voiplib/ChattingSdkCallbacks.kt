/*
 * Receives RTC engine events and turns them into presenter state changes and view handlers queued
 * through handleInView. Each connection state code is mapped to its own handler, and one code
 * instead runs the join room callbacks. Joined users are recorded in the presenter's name and call
 * flag maps. Later events read those maps to resolve names and update flags. Events for ids
 * missing from the name map are dropped. Several engine events have empty overrides.
 */
package com.ixlaren.memobile.voiplib

import cn.rongcloud.rtc.RongRTCEngine
import cn.rongcloud.rtc.RongRTCEngineEventHandler
import com.ixlaren.memobile.NamedUser

class ChattingSdkCallbacks(
    val presenter: MediaChatPresenter,
    val self: NamedUser
) : RongRTCEngineEventHandler() {
    override fun onConnectionStateChanged(connectionState: Int) {
        // Codes are matched exactly. Some codes share a handler: 5007 and 50061 both get
        // ConnectFailedHandler, as 3006 does. Any code not listed falls through to
        // CommonFailedHandler.
        when (connectionState) {
            3006 ->
                presenter.handleInView(ConnectFailedHandler(this, connectionState))
            5005 -> {
                presenter.mJoinRoomCallbacks.callback(JoinRoomSucceededCallback)
                // Set only on this success path, so the presenter knows the channel was joined.
                presenter.mShouldCallLeaveChannel = true
            }

            5006 ->
                presenter.handleInView(JoinedFailedHandler(this, connectionState))

            5007, 50061 ->
                presenter.handleInView(ConnectFailedHandler(this, connectionState))

            5009 ->
                presenter.handleInView(DisconnectedHandler(this, connectionState))

            5003, 5008 ->
                presenter.handleInView(CallInitFailedHandler(this, connectionState))

            6000 ->
                presenter.handleInView(InsufficientPermissionsHandler(this, connectionState))

            else ->
                presenter.handleInView(CommonFailedHandler(this, connectionState))
        }
    }

    override fun onUserJoined(
        userId: String,
        userName: String,
        type: RongRTCEngine.MediaTrackKind,
        talkType: Long,
        screenSharingStatus: Int
    ) {
        // The name is stored even for observers, so the name lookups in the audio level, device,
        // left and video destroyed events also match observer ids.
        presenter.mNames[userId] = userName
        // Observers get no call flag, no joined callback and no view update.
        if (type != RongRTCEngine.MediaTrackKind.RongRTC_User_Observer) {
            // The call flag is derived from the join talk type and overwrites any flag already
            // stored for this id.
            val newCallFlag = presenter.joinTalkType2CallFlag(talkType)
            presenter.mCallFlags[userId] = newCallFlag
            presenter.mUserJoinedInRoomCallbacks.callback(UserJoinedCallback(userId, userName))
            presenter.handleInView(UserJoinedHandler(userId, userName, newCallFlag))
        }
    }

    override fun onNotifyUserVideoCreated(
        userId: String,
        userName: String,
        type: RongRTCEngine.MediaTrackKind,
        talkType: Long,
        screenSharingStatus: Int
    ) {

        // Unlike onUserJoined there is no observer check here, and the name map is not updated.
        val newCallFlag = presenter.joinTalkType2CallFlag(talkType)
        presenter.mCallFlags[userId] = newCallFlag
        presenter.handleInView(UserVideoCreatedHandler(userId, userName, newCallFlag))
    }

    override fun onControlAudioVideoDevice(code: Int) {

    }

    override fun onAudioInputLevel(audioLevel: String?) {
        super.onAudioInputLevel(audioLevel)
        audioLevel?.let { value ->
            presenter.handleInView(AudioInputLevelHandler(this, value))
        }
    }

    override fun onAudioReceivedLevel(audioLevels: HashMap<String, String>?) {
        super.onAudioReceivedLevel(audioLevels)
        // Entries are keyed by user id. Ids without a recorded name are skipped, so levels for
        // users never seen in onUserJoined are ignored.
        audioLevels?.let { map ->
            map.forEach { (k, v) ->
                val name = presenter.mNames[k]
                name?.let {
                    // A NumberFormatException thrown while building or dispatching the handler is
                    // swallowed, so the remaining entries are still processed.
                    try {
                        presenter.handleInView(AudioReceivedLevelHandler(k, it, v))
                    } catch (e: NumberFormatException) {
                    }
                }
            }
        }
    }

    override fun onWhiteBoardURL(url: String?) {

    }

    override fun onNotifyControlAudioVideoDevice(
        userId: String,
        dType: RongRTCEngine.DeviceType,
        isOpen: Boolean
    ) {
        // Device notifications for ids with no recorded name are ignored.
        presenter.mNames[userId]?.let {

            // The new flag is computed from the flag currently stored for the user, the device
            // type and whether it was opened, then written back so later notifications build on
            // it.
            val newCallFlag = presenter.deviceType2CallFlag(CallFlag.from(presenter.mCallFlags[userId]), dType, isOpen)
            presenter.mCallFlags[userId] = newCallFlag
            presenter.handleInView(CallFlagUpdateHandler(userId, it, newCallFlag))
        }
    }

    override fun onNotifyCreateWhiteBoard(userId: String) {

    }

    override fun onNotifySharingScreen(userId: String, isOpen: Boolean) {

    }

    override fun onNetworkReceiveLost(lossRate: Int) {

    }

    override fun onNetworkSentLost(lossRate: Int) {

    }

    override fun onLeaveComplete(success: Boolean) {

    }

    override fun onUserLeft(userId: String) {
        // Users with no recorded name produce no left event.
        presenter.mNames[userId]?.let {

            // 离开房间消息
            val voipUser = NamedUser(userId, it)

            // The view is told the user left before participantsExit updates the presenter.
            presenter.handleInView(UserLeftHandler(voipUser))
            presenter.participantsExit(voipUser)
        }
    }

    override fun OnNotifyUserVideoDestroyed(userId: String) {
        // Handled only for ids that have a recorded name.
        presenter.mNames[userId]?.let {
            presenter.handleInView(UserVideoDestroyedHandler(userId, it))
        }
    }
}
