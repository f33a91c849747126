package com.welvitor.torvania.activity;

import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Runnable that handles connection view animations
 */
class CircleAnimator implements Runnable {
    final MainActivity activity;
    final boolean reverse;

    CircleAnimator(MainActivity activity, boolean reverse) {
        this.activity = activity;
        this.reverse = reverse;
    }

    @Override
    public void run() {
        // Reverse shrinks the circle from full size to 0; otherwise it grows from 0 with an
        // overshoot.
        activity.connectionCircleLayout.setScaleX(reverse ? 1f : 0f);
        activity.connectionCircleLayout.setScaleY(reverse ? 1f : 0f);
        activity.connectionCircleLayout.animate()
                .setDuration(600)
                .setStartDelay(reverse ? 1300 : 500)
                .scaleX(reverse ? 0f : 1f)
                .scaleY(reverse ? 0f : 1f)
                .setListener(new CircleAnimatorListener(this))
                .setInterpolator(reverse ? new AnticipateInterpolator() :
                        new OvershootInterpolator());
    }
}
