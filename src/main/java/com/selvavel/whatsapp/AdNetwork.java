package com.selvavel.whatsapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network. FallbackNetworkManager hands a failed network's place on to the next one, and
 * forwards the activity's lifecycle to the networks it has made.
 */
public abstract class AdNetwork {
    /** Told when this network fails, so the next one can be tried. */
    FallbackListener fallbackListener;
    /** Set when this network was picked as a fallback. */
    boolean isFallback;

    protected abstract boolean isAvailable();

    protected abstract boolean showInView(Activity activity, View adView);

    public abstract boolean showInGroup(Activity activity, ViewGroup viewGroup, AdPlacer adPlacer);

    protected abstract int getPriority();

    /**
     * Lifecycle hooks do nothing unless a network overrides them. Only the three listed callbacks
     * are forwarded.
     */
    void onActivityStart(Activity activity) {
    }

    void onActivityResume(Activity activity) {
    }

    void onActivityPause(Activity activity) {
    }
}
