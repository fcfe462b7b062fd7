/*
 * Callback interface with one method, onStop, that takes no arguments.
 */
package com.valdatro.lifecycle.listener;

public interface StopListener {
    void onStop();
}
