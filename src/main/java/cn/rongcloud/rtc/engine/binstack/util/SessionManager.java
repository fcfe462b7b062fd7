/*
 * Saves and reads string settings in the private SharedPreferences file "RONGRTC_SETTIONS" through
 * one shared instance. init sets the static prefs from a given Context; otherwise ensurePrefs
 * opens the same file from EngineContext.context on first use. With neither context, prefs stays
 * null and putString and getString throw NullPointerException.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rtc.engine.context.EngineContext;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private final String name = "RongRTCSessionManager";
    private static SharedPreferences prefs;

    public SessionManager(){

    }

    public static SessionManager getInstance(){
        return instance;
    }

    public static void init(Context context){
        prefs = context.getSharedPreferences(
                "RONGRTC_SETTIONS",
                Context.MODE_PRIVATE);
    }

    public String putString(String key, String value){
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously; the passed value is returned whether or not the write
        // succeeded.
        editor.commit();
        return value;
    }

    public String getString(String key){
        ensurePrefs();
        RtcLog.info(name, "getString with key == "+ key + "  &result == " +prefs.getString(key, ""));
        // Missing keys read back as "", and the lookup is also logged with the key and result.
        return prefs.getString(key, "");
    }

    private void ensurePrefs(){
        if(prefs == null){
            if(EngineContext.context != null){
                prefs = EngineContext.context.getSharedPreferences(
                        "RONGRTC_SETTIONS",
                        Context.MODE_PRIVATE);
            }
        }
    }

}
