/*
 * Copies the service's playback position into the seek bar and the current-time label. It reposts
 * itself on the seek bar every 1000 ms while the service reports playing, so updates stop by
 * themselves once playback halts.
 */
package com.selvavel.whatsapp;

final class ProgressUpdater implements Runnable {
    final Audio126288 audio;

    ProgressUpdater(Audio126288 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.audioService == null) {
            return;
        }
        
        if (this.audio.seekBar == null) {
            return;
        }
        
        int progress = this.audio.audioService.getPosition();
        
        // A position of -1 is still written to the seek bar, but the label shows 0:00 instead of a
        // formatted time.
        if (progress != -1) {
            this.audio.seekBar.setProgress(progress);
            this.audio.setTimeCurrent(Audio126288.formatTime(progress));
        } else {
            this.audio.seekBar.setProgress(progress);
            this.audio.setTimeCurrent("0:00");
        }
        
        if (this.audio.audioService.isPlaying()) {
            // It reposts the screen's progressUpdater field rather than this instance.
            this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
        }
    }
}
