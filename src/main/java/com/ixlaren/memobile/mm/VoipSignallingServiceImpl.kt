/*
 * Sends and receives call signals. The call, accept, refuse and hangup methods differ only in the
 * action they pass to the companion's send. send wraps a JSON data object in a request envelope
 * and tells the callback whether SocketMessageUtil accepted it. Incoming data goes through
 * onReceived, which rebuilds a VoipMessage and picks callbacks from process-wide registries. These
 * hold one list for new calls and per-callId lists for accept, refuse and hangup, so a screen must
 * register under a call's id before that call's answers arrive.
 */
package com.ixlaren.memobile.mm

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.android.miracle.chat.MessageBaseEntity
import com.ixlaren.annotations.XRoute
import com.ixlaren.business.message.base.UserInfo
import com.ixlaren.chat.entity.SentMessageRequest
import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.MyApplication
import com.ixlaren.memobile.NamedUser
import com.ixlaren.util.BusinessBroadcastUtils
import com.ixlaren.util.SocketMessageUtil
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Call signalling over the program's IM socket: each signal is a request of type "voip" whose data
 * names the call and the users it goes to ("to"); the IM server hands it on to them, and the
 * program's socket listener passes what arrives to [onReceived]. A quick text reply goes as an
 * ordinary text chat message, so it stays in the conversation.
 */
@XRoute(path = "/mm/service/voipSignalling")
class VoipSignallingServiceImpl : VoipSignallingService {

    /**
     * Nothing to prepare: the registries and the main-thread handler live in the companion.
     */
    override fun init() {
    }

    override fun call(
        callId: String, source: NamedUser, target: NamedUser, self: NamedUser, voipType: VoipType,
        voipMediaType: VoipMediaType, participants: List<NamedUser>, callback: CommonCallback<Boolean>
    ) {
        // A call carries no tips; only refuse and hangup pass one through.
        send(ACTION_CALL, callId, source, target, self, voipType, voipMediaType, participants, null, callback)
    }

    override fun accept(
        callId: String, source: NamedUser, target: NamedUser, self: NamedUser, voipType: VoipType,
        voipMediaType: VoipMediaType, participants: List<NamedUser>, callback: CommonCallback<Boolean>
    ) {
        send(ACTION_ACCEPT, callId, source, target, self, voipType, voipMediaType, participants, null, callback)
    }

    override fun refuse(
        callId: String, source: NamedUser, target: NamedUser, self: NamedUser, voipType: VoipType,
        voipMediaType: VoipMediaType, participants: List<NamedUser>, tips: String?, callback: CommonCallback<Boolean>?
    ) {
        send(ACTION_REFUSE, callId, source, target, self, voipType, voipMediaType, participants, tips, callback)
    }

    override fun hangup(
        callId: String, source: NamedUser, target: NamedUser, self: NamedUser, voipType: VoipType,
        voipMediaType: VoipMediaType, participants: List<NamedUser>, tips: String?, callback: CommonCallback<Boolean>?
    ) {
        send(ACTION_HANGUP, callId, source, target, self, voipType, voipMediaType, participants, tips, callback)
    }

    /**
     * The text goes to the other side of the call: the caller when self is the callee, else the
     * target (the user, or the group of a group call).
     */
    override fun text(
        source: NamedUser, target: NamedUser, self: NamedUser, voipType: VoipType, content: String,
        callback: CommonCallback<Boolean>?
    ) {
        // Example: in a one-to-one call from A to B, self B (the target) writes to A, while self A
        // writes to B; in a group call the text always goes to the group target.
        val to = if (voipType == VoipType.USER && self.id == target.id) source else target
        val objectType = if (voipType == VoipType.GROUP) {
            MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE
        } else {
            MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE
        }
        val from = UserInfo()
        from.userId = self.id
        from.name = self.name
        val entity = SentMessageRequest(MyApplication.myApplication)
            .getTextMessage(from, content, to.id, objectType, false)
        // A null entity is the only failure signal here and becomes an IOException for the
        // callback; a non-null one gets its receiver's name set and reports true.
        if (entity != null) {
            entity.targetName = to.name
            callback?.onResult(true)
        } else {
            callback?.onException(IOException("the text message was not saved"))
        }
    }

    override fun addCallReceivedCallback(callback: CommonCallback<VoipMessage>) {
        // Duplicates are kept: a callback added twice is called twice, and each remove drops one
        // copy.
        receivedCallbacks.add(callback)
    }

    override fun removeReceivedCallback(callback: CommonCallback<VoipMessage>) {
        receivedCallbacks.remove(callback)
    }

    override fun addCallAcceptedCallback(callId: String, callback: CommonCallback<VoipMessage>) {
        // Kept under this callId only, so the callback hears just the accept signals whose callId
        // matches.
        acceptedCallbacks.add(callId, callback)
    }

    override fun removeCallAcceptedCallback(callId: String, callback: CommonCallback<VoipMessage>) {
        acceptedCallbacks.remove(callId, callback)
    }

    override fun addCallRefusedCallback(callId: String, callback: CommonCallback<VoipMessage>) {
        refusedCallbacks.add(callId, callback)
    }

    override fun removeCallRefusedCallback(callId: String, callback: CommonCallback<VoipMessage>) {
        refusedCallbacks.remove(callId, callback)
    }

    override fun addCallHangupCallback(callId: String, callback: CommonCallback<VoipMessage>) {
        hangupCallbacks.add(callId, callback)
    }

    override fun removeCallHangupCallback(callId: String, callback: CommonCallback<VoipMessage>) {
        hangupCallbacks.remove(callId, callback)
    }

    /** Callbacks kept per callId. */
    private class CallIdCallbacks {
        /**
         * A plain HashMap, read and changed only inside the three synchronized methods, so adds,
         * removes and snapshots on one registry never interleave.
         */
        private val map = HashMap<String, MutableList<CommonCallback<VoipMessage>>>()

        @Synchronized
        fun add(callId: String, callback: CommonCallback<VoipMessage>) {
            map.getOrPut(callId) { CopyOnWriteArrayList() }.add(callback)
        }

        @Synchronized
        fun remove(callId: String, callback: CommonCallback<VoipMessage>) {
            val list = map[callId] ?: return
            list.remove(callback)
            // Dropping the empty list means a callId whose callbacks were all removed leaves no
            // entry in the map.
            if (list.isEmpty()) {
                map.remove(callId)
            }
        }

        @Synchronized
        fun of(callId: String): List<CommonCallback<VoipMessage>> = ArrayList(map[callId].orEmpty())
    }

    companion object {
        /**
         * Goes in the envelope's type field; the action constants go in data's action field and
         * choose the callback registry on receipt.
         */
        const val TYPE = "voip"
        const val ACTION_CALL = "call"
        const val ACTION_ACCEPT = "accept"
        const val ACTION_REFUSE = "refuse"
        const val ACTION_HANGUP = "hangup"

        // The socket delivers to one process-wide listener, so the callbacks are kept here.
        private val receivedCallbacks = CopyOnWriteArrayList<CommonCallback<VoipMessage>>()
        private val acceptedCallbacks = CallIdCallbacks()
        private val refusedCallbacks = CallIdCallbacks()
        private val hangupCallbacks = CallIdCallbacks()
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun send(
            action: String, callId: String, source: NamedUser, target: NamedUser, self: NamedUser,
            voipType: VoipType, voipMediaType: VoipMediaType, participants: List<NamedUser>, tips: String?,
            callback: CommonCallback<Boolean>?
        ) {
            // With true, fastjson keeps keys in insertion order, so the serialized fields come out
            // in the order they are set below.
            val data = JSONObject(true)
            data["action"] = action
            data["callId"] = callId
            data["source"] = user(source)
            data["target"] = user(target)
            data["sender"] = user(self)
            data["voipType"] = voipType.name
            data["voipMediaType"] = voipMediaType.name
            data["participants"] = JSONArray(participants.map { user(it) })
            // A null tips is left out by fastjson's default serialization, and the receiver then
            // reads it back as null.
            data["tips"] = tips
            data["to"] = JSONArray(receivers(source, target, self, voipType, participants))
            val request = JSONObject(true)
            request["id"] = UUID.randomUUID().toString()
            request["type"] = TYPE
            request["action"] = "request"
            request["data"] = data
            // The callback's true reflects only the boolean that sendEncodeMessage returns; false
            // becomes an IOException.
            if (SocketMessageUtil.sendEncodeMessage(request.toJSONString())) {
                callback?.onResult(true)
            } else {
                callback?.onException(IOException("the IM connection is not open"))
            }
        }

        /**
         * A one-to-one signal goes to the other of caller and callee; a group signal goes to the
         * caller and every participant but the sender.
         */
        private fun receivers(
            source: NamedUser, target: NamedUser, self: NamedUser, voipType: VoipType, participants: List<NamedUser>
        ): List<String> {
            // Insertion order is kept and duplicates are dropped. Example: a group call from A
            // with participants A, B and C, sent by B, yields A, B, C; removing B then leaves A
            // and C.
            val ids = LinkedHashSet<String>()
            if (voipType == VoipType.USER) {
                ids.add(if (self.id == source.id) target.id else source.id)
            } else {
                ids.add(source.id)
                participants.forEach { ids.add(it.id) }
            }
            // Removing self covers the group case where the sender is the caller or a listed
            // participant, so nobody is signalled about their own action.
            ids.remove(self.id)
            return ArrayList(ids)
        }

        private fun user(u: NamedUser): JSONObject = JSONObject(true).fluentPut("id", u.id).fluentPut("name", u.name)

        private fun user(o: JSONObject?): NamedUser = NamedUser(o?.getString("id") ?: "", o?.getString("name") ?: "")

        /**
         * A "voip" request from the IM socket: handed on, on the main thread, to the callbacks of
         * its action (the received ones for a call, the callId's own for the others). The server's
         * reply to a sent signal carries no data and is passed over.
         */
        @JvmStatic
        fun onReceived(data: JSONObject?) {
            if (data == null) {
                return
            }
            // A missing participants array gives an empty list, and an element that is not an
            // object becomes a user with empty id and name.
            val participants = data.getJSONArray("participants").orEmpty().map { user(it as? JSONObject) }
            val source = user(data.getJSONObject("source"))
            val target = user(data.getJSONObject("target"))
            val myId = BusinessBroadcastUtils.USER_VALUE_USER_ID
            // Self is the first user whose id equals the logged-in user's, searched in
            // participants, then target, then source; if none matches, a user with that id and an
            // empty name is built.
            val self = (participants + target + source).firstOrNull { it.id == myId } ?: NamedUser(myId, "")
            val message = VoipMessage(
                source,
                target,
                self,
                VoipMediaType.from(data.getString("voipMediaType") ?: ""),
                VoipType.from(data.getString("voipType") ?: ""),
                data.getString("callId") ?: "",
                participants,
                data.getString("tips")
            )
            // An unknown or missing action selects no callbacks, yet the post below still runs
            // with an empty list.
            val callbacks = when (data.getString("action")) {
                ACTION_CALL -> ArrayList(receivedCallbacks)
                ACTION_ACCEPT -> acceptedCallbacks.of(message.callId)
                ACTION_REFUSE -> refusedCallbacks.of(message.callId)
                ACTION_HANGUP -> hangupCallbacks.of(message.callId)
                else -> emptyList<CommonCallback<VoipMessage>>()
            }
            // The callback list is fixed before posting, so a callback removed between now and the
            // post still receives this message.
            mainHandler.post {
                callbacks.forEach { it.onResult(message) }
            }
        }
    }
}
