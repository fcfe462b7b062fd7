/*
 * Drives a progress bar and a percentage label from messages whose arg1 carries the rate, and the
 * views can be bound again later. Progress only moves forward: rates at or below the bar's current
 * value are dropped, rates from 0 to 100 are shown, and any other value hides both views.
 */
package com.android.miracle.chat.manager.handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHandler extends Handler {
    private ProgressBar progress;
    private TextView progressText;
    public void setProgressText(TextView progressText) {
        this.progressText = progressText;
        // sendEmptyMessage posts arg1 0. With a bar bound at 0 or more, handleMessage drops it, so
        // it paints "0%" only when no bar is bound.
        sendEmptyMessage(0);
    }

    /**
     * Copies the old bar's value onto the new bar before switching, so the forward-only check
     * keeps working after rebinding.
     */
    public void setProgress(ProgressBar progress) {
        if (this.progress != null) {
            int rate = this.progress.getProgress();
            progress.setProgress(rate);
        }
        this.progress = progress;
        sendEmptyMessage(0);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            int rate = msg.arg1;
            if (progress != null) {
                int processNum = this.progress.getProgress();
                // A negative rate skips this early return and falls to the hiding branch below.
                // Example: with the bar at 40, rate 30 is dropped and rate 60 is shown.
                if (rate >= 0 && rate <= processNum){
                	return;
                }
            }
            if (rate >= 0 && rate <= 100) {
                if (progress != null) {
                    progress.setProgress(rate);
                    // The tag keeps the last rate shown on the bar.
                    progress.setTag(rate);
                }
                if (progressText != null) {
                    progressText.setText(rate + "%");
                }
                
            }else{
            	if (progress != null) {
            		progress.setVisibility(View.GONE);
            	}
            	if (progressText != null) {
            		progressText.setVisibility(View.GONE);
            	}
            }
        }
    }

    
}
