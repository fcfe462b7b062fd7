/*
 * Callback contract for resizing a supplied view; implementers decide how.
 */
package com.ixlaren.ui.chat.view;

import android.view.View;

interface ResizeCollectionView {
	public void resizeView(View view);
}
