/*
 * Declares three no-argument callbacks, onDown, onMove and onUp.
 */
package com.android.miracle.widget.stickyview.sticky;

public interface OnStickyFlagListener {
	public void onDown();

	public void onMove();

	public void onUp();
}
