/*
 * An AdNetwork that reports itself unavailable, returns false from both show methods without
 * showing anything, and gives priority 0.
 */
package com.selvavel.whatsapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpNetworkFive extends AdNetwork {
    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final boolean showInView(Activity activity, View adView) {
        return false;
    }

    @Override
    public final boolean showInGroup(Activity activity, ViewGroup viewGroup, AdPlacer adPlacer) {
        return false;
    }

    @Override
    protected final int getPriority() {
        return 0;
    }
}
