package com.dalvibex.dragpointview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Plays the removal of a badge dragged away: it swells and fades where it was let go, then is
 * hidden and put back in place for the next time it is shown.
 */
public class DragPointHelper {

    private final Context context;
    private final DragPointView view;
    private boolean running;

    public DragPointHelper(Context context, DragPointView view) {
        this.context = context;
        this.view = view;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.5f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.5f));
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
                running = false;
            }
        });
        set.start();
    }
}
