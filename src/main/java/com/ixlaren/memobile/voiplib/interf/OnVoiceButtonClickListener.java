/*
 * Adds a switch-to-video click to the media button clicks.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnVoiceButtonClickListener extends OnMediaButtonClickListener {

    void onSwitchVideoButtonClick(View view);

}
