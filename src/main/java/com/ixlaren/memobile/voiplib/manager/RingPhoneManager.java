/*
 * A lazily created singleton that plays a bundled ring tone asset through a MediaPlayer. init must
 * supply a context before playRing, setLoop controls repetition, and stopRing or destroy stop and
 * release the player.
 */
package com.ixlaren.memobile.voiplib.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class RingPhoneManager  {
    static RingPhoneManager mInstance = null;
    boolean mIsLoop = false;
    private Context mContext;
    private MediaPlayer mPlayer;

    public static RingPhoneManager get() {
        if (null == mInstance) {
            mInstance = new RingPhoneManager();
        }
        return mInstance;
    }

    public RingPhoneManager init(Context context) {
        mContext = context;
        return this;
    }

    public RingPhoneManager setLoop(boolean isLoop) {
        mIsLoop = isLoop;
        return this;
    }

    public MediaPlayer playRing() {
        try {
            mPlayer = new MediaPlayer();

            // The asset is passed to the player as a file descriptor with a start offset and
            // length, because it lives inside the package file rather than as a standalone file.
            AssetFileDescriptor ringFileDescriptor = mContext.getAssets().openFd("phonering.mp3");
            mPlayer.setDataSource(ringFileDescriptor.getFileDescriptor(),
                    ringFileDescriptor.getStartOffset(),
                    ringFileDescriptor.getLength());
            ringFileDescriptor.close();
            mPlayer.prepare();
            mPlayer.start();
            // When the first play completes in loop mode, playback restarts and native looping is
            // switched on, so later rounds repeat without this callback. mIsLoop is read at
            // completion time, so setLoop can still change it mid-play.
            mPlayer.setOnCompletionListener(mp -> {
                if (mIsLoop && null != mPlayer) {
                    mPlayer.start();
                    mPlayer.setLooping(mIsLoop);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mPlayer;
    }

    public void stopRing() {
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void destroy() {
        stopRing();
        mContext = null;
        mIsLoop = false;
    }


}
