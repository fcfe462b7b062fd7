/*
 * Adds camera on/off and camera-switch callbacks to the media button clicks.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnVideoButtonClickListener extends OnMediaButtonClickListener {

    void onCameraClick(View view, boolean isOpen);

    void onCameraSwitchClick(View view);
}
