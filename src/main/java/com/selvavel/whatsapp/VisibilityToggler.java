/*
 * Runnable that flips the current-time label between visible and invisible, with timeHidden kept
 * in step with the view.
 */
package com.selvavel.whatsapp;

import android.view.View;

final class VisibilityToggler implements Runnable {

    final Audio126288 audio;

    VisibilityToggler(Audio126288 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.timeCurrent == null) {
            // Returning before the flag flip keeps timeHidden unchanged while there is no label.
            return;
        }
        // Alternates between visible and invisible on each run
        this.audio.timeCurrent.setVisibility(this.audio.timeHidden ? View.VISIBLE : View.INVISIBLE);
        // Example: timeHidden false makes the label INVISIBLE and then turns the flag true, so the
        // next run shows the label again.
        this.audio.timeHidden = !this.audio.timeHidden;
    }
}
