/*
 * Plays a sound resource once on a new MediaPlayer, which stops, resets and releases itself on
 * completion; failures during creation or start are only logged.
 */
package com.ixlaren.memobile.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixlaren.memobile.utils.log.VLogger;

public class SoundEffectUtil {

    public static void playSoundEffect(Context context, final int musicId) {
        try{
            MediaPlayer mp = MediaPlayer.create(context, musicId);
            mp.setOnCompletionListener((MediaPlayer mediaPlayer)-> {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            });
            mp.start();
        }catch (Exception e){
            VLogger.e(e, "播放音效失败");
        }

    }

}
