/*
 * Gives the module its own VideoPlayView type; all playing behaviour comes from the parent view,
 * and both constructors only pass their arguments on.
 */
package com.rallenex.video.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The module's short-video player: coreutillib's VideoPlayView.
 */
public class VideoPlayView extends com.android.miracle.widget.videoview.VideoPlayView {

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
