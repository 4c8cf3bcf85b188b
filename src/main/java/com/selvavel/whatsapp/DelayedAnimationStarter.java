/*
 * Runnable that starts a stored animation on a view when run. It holds the view weakly, so a
 * pending post does not keep the view alive.
 */
package com.selvavel.whatsapp;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public DelayedAnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        // Null here means the view was already collected, and the run does nothing.
        View view = this.viewRef.get();
        // An invisible but not gone view is still animated.
        if (view != null && animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(animation);
        }
    }
}
