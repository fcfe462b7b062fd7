/*
 * Runs with the view to set up audio. It routes the volume keys to the music stream and creates
 * the RTC audio manager with a runnable that reports device changes to the presenter.
 */
package com.ixlaren.memobile.voiplib

import android.media.AudioManager
import com.ixlaren.memobile.pattern.PatternPresenter

internal class StartupAudioManagerHandler(val presenter: MediaChatPresenter) : PatternPresenter.ViewHandler<VideoChatContract.View> {
    override fun onHandle(view: VideoChatContract.View) {
        view.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC)
        val audioManager = RTCAudioManager.create(view.activity.applicationContext, AudioManagerInitRunnable(this))
        // The manager is stored on the presenter before init() runs, and the view is told setup
        // finished only after init() returns.
        presenter.mAudioManager = audioManager
        audioManager.init()
        view.onAudioManagerFinishInit()
    }
}
