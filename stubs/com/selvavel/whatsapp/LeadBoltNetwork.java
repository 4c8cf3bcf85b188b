package com.selvavel.whatsapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for an outside ad network, which is not rebuilt here: it is never available, refuses
 * every view or group and has priority 0.
 */
public final class LeadBoltNetwork extends AdNetwork {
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
