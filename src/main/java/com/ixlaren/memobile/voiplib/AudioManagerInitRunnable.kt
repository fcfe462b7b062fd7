/*
 * Runnable that tells the presenter the audio device state changed, reaching the presenter through
 * the startup handler.
 */
package com.ixlaren.memobile.voiplib

internal class AudioManagerInitRunnable(val handler: StartupAudioManagerHandler) : Runnable {
    override fun run() {
        handler.presenter.onAudioDeviceStateChanged()
    }
}
