/*
 * Wraps a private SharedPreferences file named SP_VOIP_RONG, opened from the given context at
 * construction.
 */
package com.ixlaren.memobile.voiplib.engine

import android.content.Context
import android.content.SharedPreferences

class VoipSp(context: Context) {

    companion object {
        const val SP_VOIP_RONG = "sp_voip_rong"

    }

    private val sp: SharedPreferences = context.getSharedPreferences(SP_VOIP_RONG, Context.MODE_PRIVATE)


}
