/*
 * Adds a hang-up click callback to the take-up click it inherits.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnAwakenButtonClickListener extends OnTakeUpListener {

    void onHangupClick(View view);
}
