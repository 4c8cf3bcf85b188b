package com.selvavel.whatsapp;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the intent; it runs once the interstitial in front of it is done.
 */
final class StartActivityTask implements Runnable {
    private final Activity activity;
    private final Intent intent;

    StartActivityTask(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Starts the intent from the activity given at construction.
        activity.startActivity(intent);
    }
}
