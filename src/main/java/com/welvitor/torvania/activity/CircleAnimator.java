package com.welvitor.torvania.activity;

import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Runnable that handles connection view animations
 */
class CircleAnimator implements Runnable {
    final MainActivity activity;
    final boolean show;

    CircleAnimator(MainActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void run() {
        // The flag reads backwards from its name: true shrinks the circle from full size to 0,
        // false grows it from 0 with an overshoot.
        activity.connectionCircleLayout.setScaleX(show ? 1f : 0f);
        activity.connectionCircleLayout.setScaleY(show ? 1f : 0f);
        activity.connectionCircleLayout.animate()
                .setDuration(600)
                .setStartDelay(show ? 1300 : 500)
                .scaleX(show ? 0f : 1f)
                .scaleY(show ? 0f : 1f)
                .setListener(new CircleAnimatorListener(this))
                .setInterpolator(show ? new AnticipateInterpolator() :
                        new OvershootInterpolator());
    }
}
