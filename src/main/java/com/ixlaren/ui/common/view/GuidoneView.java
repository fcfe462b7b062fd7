/*
 * A FrameLayout that inflates guide_one_view into itself and keeps its guid_content child, which
 * getGuid_content hands to callers.
 */
package com.ixlaren.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlaren.memobile.R;

/**
 * One page of the first-run guide: a full-screen content view whose background GuideActivity sets.
 */
public class GuidoneView extends FrameLayout {
    private View guid_content;

    public GuidoneView(Context context) {
        // Delegates so that both constructors inflate the same layout and look up the same child.
        this(context, null);
    }

    public GuidoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.guide_one_view, this, true);
        guid_content = findViewById(R.id.guid_content);
    }

    public View getGuid_content() {
        return guid_content;
    }
}
