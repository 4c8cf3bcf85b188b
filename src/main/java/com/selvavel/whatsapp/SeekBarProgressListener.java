/*
 * Turns user drags of the seek bar into service seeks and time-label updates. Programmatic
 * progress changes, such as setProgress calls, arrive with fromUser false and are ignored.
 */
package com.selvavel.whatsapp;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final Audio126288 audio;

    SeekBarProgressListener(Audio126288 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || audio.audioService == null) {
            return;
        }
        
        // Outside playlist playback the label still follows the drag, but the service position is
        // left alone.
        if (audio.isPlayingPlaylist()) {
            audio.audioService.seekTo(progress);
        }
        
        audio.setTimeCurrent(Audio126288.formatTime(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
