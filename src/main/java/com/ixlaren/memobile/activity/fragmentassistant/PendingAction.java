package com.ixlaren.memobile.activity.fragmentassistant;

import android.app.Activity;

/**
 * Runs after the host screen has closed and its closing animation has played.
 */
public interface PendingAction {

    void onAction(Activity activity);
}
