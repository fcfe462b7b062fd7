/*
 * Holds at most one of an Animation or an Animator, chosen by the constructor that is used.
 * getDuration reads whichever is set.
 */
package com.ixlaren.memobile.activity.fragmentassistant;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * One loaded transition resource, either a view Animation or an Animator.
 */
class AnimationOrAnimator {

    /**
     * The empty instance holds neither kind, so its duration is 0. The cast to Animation is needed
     * because a bare null would match both constructors.
     */
    static final AnimationOrAnimator EMPTY_ANIM = new AnimationOrAnimator((Animation) null);

    private final Animation animation;
    private final Animator animator;

    /**
     * Only one of the two fields is ever set. The other stays null.
     */
    AnimationOrAnimator(Animation animation) {
        this.animation = animation;
        this.animator = null;
    }

    AnimationOrAnimator(Animator animator) {
        this.animation = null;
        this.animator = animator;
    }

    /**
     * Milliseconds; 0 for the empty one.
     */
    long getDuration() {
        // The Animation is checked first. Only one field is ever non-null, so the order does not
        // change the result.
        if (animation != null) {
            return animation.getDuration();
        }
        if (animator != null) {
            return animator.getDuration();
        }
        return 0;
    }
}
