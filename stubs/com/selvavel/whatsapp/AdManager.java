package com.selvavel.whatsapp;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt here. No ad is ever to be had, so
 * the task behind the interstitial runs at once.
 */
public final class AdManager {

    public static void prepareInterstitial() {
    }

    public static void showInterstitial(Activity activity, Runnable task) {
        task.run();
    }
}
