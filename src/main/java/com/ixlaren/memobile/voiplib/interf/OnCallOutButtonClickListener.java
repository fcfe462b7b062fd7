/*
 * Adds mic and hands-free toggle callbacks, each with its new state, to the hang-up and take-up
 * clicks.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnCallOutButtonClickListener extends OnAwakenButtonClickListener {

    void onMicClick(View view, boolean isMute);

    void onHandFreeClick(View view, boolean isHandFree);

}
