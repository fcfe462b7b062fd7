/*
 * A single take-up click callback, which every other button listener interface here extends.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.View;

public interface OnTakeUpListener {

    void onTakeUpClick(View view);

}
