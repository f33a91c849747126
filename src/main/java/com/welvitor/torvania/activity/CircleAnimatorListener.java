/*
 * Keeps the connection circle's visibility in step with the scale animation that CircleAnimator
 * starts. The circle is made visible whenever a run begins. It is hidden again only when a
 * shrinking (reverse) run ends, so a circle that has grown stays shown.
 */
package com.welvitor.torvania.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Internal listener class used for controlling circle visibility
 */
class CircleAnimatorListener extends AnimatorListenerAdapter {
    final CircleAnimator circleAnimator;

    CircleAnimatorListener(CircleAnimator circleAnimator) {
        this.circleAnimator = circleAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (circleAnimator.reverse) {
            circleAnimator.activity.connectionCircleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        circleAnimator.activity.connectionCircleLayout.setVisibility(View.VISIBLE);
    }
}
