/*
 * Holds one SenderVideoCapture, replaced on each setSenderCapture call and readable within its
 * package.
 */
package cn.rongcloud.rtc.engine.client;

import cn.rongcloud.rtc.core.SenderVideoCapture;

public class SenderCaptureHolder {

	SenderVideoCapture senderCapture;

	public void setSenderCapture(SenderVideoCapture senderVideoCapture) {
		this.senderCapture = senderVideoCapture;
	}
}
