package com.selvavel.whatsapp;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Bound service that plays one track at a time through MediaPlayer. It keeps the playlist of the
 * screen that bound it, so a screen opened again finds the track and its playlist.
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player;
    private PlayerState state = PlayerState.Stopped;
    private Playlist playlist;
    /** URI of the loaded track; null while nothing is loaded. */
    private String uri;
    /** Name of the screen whose playlist this is. */
    String client;

    @Override
    public void onCreate() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder on the same service.
        return new LocalBinder(this);
    }

    @Override
    public void onDestroy() {
        player.release();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After a track ends, uri stays set, so the position and duration still come from the
        // player.
        state = PlayerState.Stopped;
    }

    void play(AudioItem item, ResolvedStream stream) {
        // uri is cleared first so getPosition, getDuration and seekTo leave the player alone while
        // it resets and prepares.
        state = PlayerState.Preparing;
        uri = null;
        try {
            player.reset();
            player.setDataSource(stream.path);
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
        } catch (IOException e) {
            // On failure uri stays null and the playlist is not synced, so nothing counts as
            // loaded.
            state = PlayerState.Stopped;
            return;
        }
        uri = item.uri;
        player.start();
        state = PlayerState.Playing;
        // The playlist points at the new track only once it is playing.
        syncPlaylist();
    }

    void pause() {
        // pause and resume are no-ops in any other state.
        if (state == PlayerState.Playing) {
            player.pause();
            state = PlayerState.Paused;
        }
    }

    void resume() {
        if (state == PlayerState.Paused) {
            player.start();
            state = PlayerState.Playing;
        }
    }

    PlayerState getState() {
        return state;
    }

    boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    /** Milliseconds into the track; -1 while nothing is loaded. */
    int getPosition() {
        return uri == null ? -1 : player.getCurrentPosition();
    }

    /**
     * 0 while nothing is loaded.
     */
    int getDuration() {
        return uri == null ? 0 : player.getDuration();
    }

    void seekTo(int position) {
        if (uri != null) {
            player.seekTo(position);
        }
    }

    Playlist getPlaylist() {
        return playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** Points the playlist's current item at the track being played, or at none. */
    void syncPlaylist() {
        if (playlist != null) {
            playlist.current = playlist.indexOf(uri);
        }
    }

    void registerClient(String name) {
        client = name;
    }
}
