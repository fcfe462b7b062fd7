// Stand-in for iFlytek MSC's SpeechRecognizer: there is no speech engine, so a session takes the audio and ends with onError (code 20999) on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    public static final int ERROR_ENGINE_UNAVAILABLE = 20999;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;
    private boolean destroyed;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns 0 when the session started. */
    public int startListening(RecognizerListener listener) {
        if (destroyed || listener == null) {
            return ERROR_ENGINE_UNAVAILABLE;
        }
        this.listener = listener;
        final RecognizerListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechRecognizer.this.listener == l) {
                    l.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    /**
     * The audio is dropped, and 0 only means a session is open: nothing is ever recognized here,
     * while the real engine reports results through onResult.
     */
    public int writeAudio(byte[] buffer, int offset, int length) {
        return listener == null ? ERROR_ENGINE_UNAVAILABLE : 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return;
                }
                listener = null;
                l.onEndOfSpeech();
                l.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE, "语音识别引擎不可用"));
            }
        });
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        destroyed = true;
        return true;
    }
}
