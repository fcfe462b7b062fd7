/*
 * Shared in-call controls: mic and speaker toggles that pass their new state, a cut click and the
 * inherited take-up click.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnMediaButtonClickListener extends OnTakeUpListener {

    void onMicClick(View view, boolean isMute);

    void onCutClick(View view);

    void onSpeakerClick(View view, boolean isSpeakerOn);
}
