package com.selvavel.whatsapp;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation later without keeping the view alive, and skips it if the view was collected
 * or is GONE.
 */
final class DelayedAnimationStarter implements Runnable {
    private final WeakReference viewRef;
    private final Animation animation;

    public DelayedAnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        android.view.View view = (android.view.View) this.viewRef.get();
        android.view.animation.Animation animation = this.animation;
        // 8 is View.GONE; an invisible but not gone view is still animated.
        if (view != null && animation != null && view.getVisibility() != 8) {
            view.startAnimation(animation);
        }
    }
}
