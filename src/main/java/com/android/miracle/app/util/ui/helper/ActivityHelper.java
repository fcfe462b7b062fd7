/*
 * Static helpers that open another Activity from the current one, all funnelling into two private
 * methods. Those methods build an explicit Intent, apply optional flags and extras, start the
 * target (after finishing the caller, or for a result), and then pick the transition animation.
 * The extras Bundle doubles as animation settings: the keys below are read back from it after the
 * start call. A null Bundle always gets the default slide-in-from-right, slide-out-to-left pair.
 */
package com.android.miracle.app.util.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.coreutillib.R;

/**
 * Activity帮助类
 */
public class ActivityHelper {

    /**
     * Extras keys read back by the helpers: anim_in and anim_out hold animation resource ids,
     * where 0 or absent means the default slide and -1 means leave the transition untouched;
     * ANIM_NONE set to true turns the animation off.
     */
    public static final String anim_in = "Activity_anim_in";
    public static final String anim_out = "Activity_anim_out";
    public static final String ANIM_NONE = "Activity_anim_NONE";

    /**
     * 跳转到指定Activity
     * @param curAct
     * @param toAct
     */
    public static <T> void toActWithFlag(Activity curAct, Class<T> toAct,
                                         Integer flag, Bundle extras) {
        intentAct(curAct, toAct, flag, extras, false);
    }

    /**
     * 从当前的activity跳转动新的Activity
     * @param curAct
     * @param toAct
     */
    public static <T> void toAct(Activity curAct, Class<T> toAct, Bundle extras) {
        intentAct(curAct, toAct, null, extras, false);
    }

    /**
     * 从当前的activity跳转动新的Activity(设置requestcode)
     * @param curAct
     * @param toAct
     * @param requestCode
     */
    public static <T> void toActForResult(Activity curAct, Class<T> toAct, Bundle extras, int requestCode) {
        intentResultAct(curAct, toAct, null, extras, requestCode);
    }

    /**
     * 替换老Activity
     * @param oldAct
     * @param newAct
     */
    public static <T> void replaceAct(Activity oldAct, Class<T> newAct, Bundle extras) {
        intentAct(oldAct, newAct, null, extras, true);
    }

    public static <T> void replaceWithAct(Activity oldAct, Class<T> newAct, Integer flag, Bundle extras) {
        intentAct(oldAct, newAct, flag, extras, true);
    }

    public static <T> void replaceAct2Top(Activity oldAct, Class<T> topAct, Bundle extras) {
        // setFlags replaces any other flags, so the Intent carries only FLAG_ACTIVITY_CLEAR_TOP,
        // and the old Activity is finished as well.
        intentAct(oldAct, topAct, Intent.FLAG_ACTIVITY_CLEAR_TOP, extras, true);
    }

    /**
     * 跳转Activity
     * @param old
     * @param newAct
     * @param isfinish
     */
    @SuppressWarnings("deprecation")
    private static <T> void intentAct(Activity old, Class<T> newAct,
                                      Integer flag, Bundle extras, boolean isfinish) {
        Intent intent = new Intent(old, newAct);
        if (flag != null)
            intent.setFlags(flag);
        if (extras != null)
            intent.putExtras(extras);

        // The caller is finished before the start call; the same Activity object is still used
        // afterwards to start the target and to set the transition.
        if (isfinish)
            old.finish();
        old.startActivity(intent);

        if(extras != null) {
            int anim_in_id = extras.getInt(anim_in);
            int anim_out_id = extras.getInt(anim_out);
            boolean isAnimNone = extras.getBoolean(ANIM_NONE);
            if(anim_in_id == 0) {
                anim_in_id = R.anim.slide_right_in;
            }
            if(anim_out_id == 0) {
                anim_out_id = R.anim.slide_left_out;
            }
            // ANIM_NONE is checked after the defaults are filled in, so it overrides custom ids
            // too, and passing 0,0 to overridePendingTransition shows no animation. Example:
            // extras with anim_in=-1 and ANIM_NONE=true end with both ids at 0, so the -1 return
            // below is not taken.
            if(isAnimNone == true) {
                anim_in_id = 0;
                anim_out_id = 0;
            }
            if(anim_in_id == -1 || anim_out_id == -1) {
                return;
            }
            old.overridePendingTransition(anim_in_id, anim_out_id);
        }
        else {
            old.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * 跳转Activity
     * @param old
     * @param newAct
     * @param requestCode
     */
    @SuppressWarnings("deprecation")
    private static <T> void intentResultAct(Activity old, Class<T> newAct, Integer flag, Bundle extras, int requestCode) {
        Intent intent = new Intent(old, newAct);
        if (flag != null)
            intent.setFlags(flag);
        if (extras != null)
            intent.putExtras(extras);

        old.startActivityForResult(intent, requestCode);
        // Same animation rules as intentAct, except that ANIM_NONE is not read here, so only a -1
        // id suppresses the default slide.
        if(extras != null){
            int anim_in_id = extras.getInt(anim_in);
            int anim_out_id = extras.getInt(anim_out);
            if (anim_in_id == 0) {
                anim_in_id = R.anim.slide_right_in;
            }
            if (anim_out_id == 0) {
                anim_out_id = R.anim.slide_left_out;
            }
            if(anim_in_id == -1 || anim_out_id == -1){
                return;
            }
            old.overridePendingTransition(anim_in_id, anim_out_id);
        }else{
            old.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}
