/*
 * Links the Audio126288 screen to the playback service once it is bound. It stores the service,
 * sets serviceBound, refreshes the seek bar and the paused state, reconciles the playlists, then
 * marks the playing item. An empty or missing service playlist takes the screen's playlist. A
 * non-empty one that matches replaces the screen's and the adapter's playlist, so both sides share
 * one object. A non-matching one leaves both as they are and skips sync and registration.
 */
package com.selvavel.whatsapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio126288 audio;

    AudioServiceConnection(Audio126288 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName serviceName, IBinder serviceBinder) {
        // The cast holds only for an in-process LocalBinder; any other binder throws
        // ClassCastException.
        LocalBinder binder = (LocalBinder) serviceBinder;
        this.audio.audioService = (AudioService) binder.getService();
        this.audio.serviceBound = true;
        this.audio.updateSeekBar();
        
        if (this.audio.audioService.getState() == PlayerState.Paused) {
            Audio126288.showPaused(this.audio);
        }
        
        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.syncPlaylist();
                this.audio.audioService.registerClient(Audio126288.getClientName());
            } else {
                if (this.audio.playlist.matches(servicePlaylist)) {
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.syncPlaylist();
                    this.audio.audioService.registerClient(Audio126288.getClientName());
                    
                    PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            
            // needsSync is read only when the screen had a playlist.
            if (this.audio.needsSync) {
                Audio126288.scrollToPlayingItem(this.audio);
                Audio126288.restorePlayerDialog(this.audio);
            }
        }
        
        Audio126288.markPlayingItem(this.audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName disconnectedName) {
        // Only the flag is cleared; the audioService reference is kept.
        this.audio.serviceBound = false;
    }
}
