/*
 * Adds accept and reply click callbacks to the inherited hang-up and take-up clicks.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnCallInButtonClickListener extends OnAwakenButtonClickListener {

    void onAcceptClick(View view);

    void onReplyClick(View view);
}
