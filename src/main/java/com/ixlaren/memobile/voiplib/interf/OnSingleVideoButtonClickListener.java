/*
 * Adds a switch-to-voice click to the full set of video button callbacks.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnSingleVideoButtonClickListener extends OnVideoButtonClickListener {

    void onSwitchVoiceButtonClick(View view);

}
