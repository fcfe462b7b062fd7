/*
 * Tracks which audio device the call uses and keeps the speakerphone setting in step with it. init
 * saves the system's mode and speaker state, switches to communication mode and listens for
 * headset plug broadcasts; close undoes all three, so the two calls go in pairs. Every choice goes
 * through updateDevice, which picks a device by fixed priority and runs onDeviceChange only when
 * the choice differs from the last one.
 */
package com.ixlaren.memobile.voiplib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 * Call audio routing: puts the device in communication mode, follows a wired headset being
 * plugged in or out, and switches between speaker and earpiece. onDeviceChange runs each time the
 * selected device changes.
 */
class RTCAudioManager private constructor(
    private val context: Context,
    private val onDeviceChange: Runnable
) {
    enum class AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    companion object {
        fun create(context: Context, onDeviceChange: Runnable): RTCAudioManager =
            RTCAudioManager(context, onDeviceChange)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var initialized = false
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeakerOn = false
    private var speakerWanted = false

    var selectedAudioDevice: AudioDevice? = null
        private set

    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // The plug broadcast's state extra is 1 when a headset is plugged in; a missing extra
            // counts as unplugged.
            updateDevice(intent.getIntExtra("state", 0) == 1)
        }
    }

    fun init() {
        // Without this guard, a second init would overwrite the saved mode with communication mode
        // and register the receiver twice.
        if (initialized) {
            return
        }
        savedMode = audioManager.mode
        savedSpeakerOn = audioManager.isSpeakerphoneOn
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        context.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        initialized = true
        @Suppress("DEPRECATION")
        updateDevice(audioManager.isWiredHeadsetOn)
    }

    /** speakerOff: true routes the call to the earpiece (or the headset), false to the speaker. */
    fun onToggleSpeaker(speakerOff: Boolean) {
        speakerWanted = !speakerOff
        @Suppress("DEPRECATION")
        updateDevice(audioManager.isWiredHeadsetOn)
    }

    /**
     * Priority is headset, then Bluetooth SCO, then the speaker wish, then earpiece. For example,
     * with the speaker wanted and a headset plugged in, the device is WIRED_HEADSET and the
     * speaker is off; unplugging then switches to SPEAKER_PHONE.
     */
    private fun updateDevice(headsetPlugged: Boolean) {
        val device = when {
            headsetPlugged -> AudioDevice.WIRED_HEADSET
            audioManager.isBluetoothScoOn -> AudioDevice.BLUETOOTH
            speakerWanted -> AudioDevice.SPEAKER_PHONE
            else -> AudioDevice.EARPIECE
        }
        audioManager.isSpeakerphoneOn = device == AudioDevice.SPEAKER_PHONE
        if (device != selectedAudioDevice) {
            selectedAudioDevice = device
            onDeviceChange.run()
        }
    }

    fun close() {
        if (!initialized) {
            return
        }
        context.unregisterReceiver(headsetReceiver)
        audioManager.isSpeakerphoneOn = savedSpeakerOn
        audioManager.mode = savedMode
        // Cleared so that after a later init the first updateDevice counts as a change and
        // onDeviceChange runs again.
        selectedAudioDevice = null
        initialized = false
    }
}
