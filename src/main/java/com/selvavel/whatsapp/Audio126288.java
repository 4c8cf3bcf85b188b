/*
 * Builds a playlist from paired title and file string arrays, binds the audio and cache services,
 * and listens for the cache service's broadcasts. A list tap stores the item in pending, shows
 * dialog 3 and asks the cache service to download it. The broadcast that matches the item clears
 * pending and hands the local path to AudioCallbackAdapter, while an ERROR broadcast ends the
 * wait. The player dialog's views sit in fields only while it is shown and go back to null on
 * dismiss. needsSync lets scrollToPlayingItem and restorePlayerDialog act until
 * restorePlayerDialog first runs.
 */
package com.selvavel.whatsapp;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The launcher screen: lists the playlist's audios, has the cache service download a tapped one
 * and plays it through AudioService in the player dialog (2). Dialog 3 shows while the download
 * runs.
 */
public class Audio126288 extends ListActivity {
    /**
     * The class's full name; isPlayingPlaylist compares it with audioService.client, and
     * getClientName hands it out.
     */
    private static final String CLIENT = "com.selvavel.whatsapp.Audio126288";

    AudioService audioService;
    boolean serviceBound;
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    Playlist playlist;
    /** True until the bound service's state has been brought into this screen. */
    boolean needsSync = true;
    /** URL of the last item whose download failed. */
    String lastFailedUrl;
    /**
     * Set by restorePlayerDialog when it reopens the player, cleared when the dialog is dismissed.
     */
    boolean showingTrackInfo;
    // The player dialog's views; null while it is not shown.
    SeekBar seekBar;
    TextView timeCurrent;
    TextView trackTitle;
    Button playPause;
    /** True while the blinking time label is hidden. */
    boolean timeHidden;
    /**
     * A single instance, so updateSeekBar can remove an earlier post of it before posting again
     * and only one progress loop runs.
     */
    final ProgressUpdater progressUpdater = new ProgressUpdater(this);

    /** The tapped item whose download is awaited; null when none is. */
    private AudioItem pending;
    /**
     * Runs on the main thread, so the blinker may touch views; togglePause and showPaused post and
     * remove the blinker here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioServiceConnection audioConnection = new AudioServiceConnection(this);
    private final CacheServiceConnection cacheConnection = new CacheServiceConnection(this);

    /** Blinks the time label every 500 ms while the service is paused. */
    private final Runnable blinker = new Runnable() {
        @Override
        public void run() {
            // The loop stops rescheduling once the service leaves Paused; resuming through
            // togglePause also removes the pending run.
            if (audioService != null && audioService.getState() == PlayerState.Paused) {
                new VisibilityToggler(Audio126288.this).run();
                handler.postDelayed(this, 500);
            }
        }
    };

    private final BroadcastReceiver cacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCacheBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Titles and files are paired by index, so files needs at least titles.length entries;
        // each URI is the base URL with the file name appended.
        String base = getString(R.string.audio_base_url);
        String[] titles = getResources().getStringArray(R.array.audio_titles);
        String[] files = getResources().getStringArray(R.array.audio_files);
        playlist = new Playlist();
        for (int i = 0; i < titles.length; i++) {
            playlist.items.add(new AudioItem(titles[i], base + files[i]));
        }
        setListAdapter(new PlaylistAdapter(this, playlist));
        // Single choice, so setItemChecked in markPlayingItem leaves only the playing row checked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // One receiver takes all three cache actions, and onCacheBroadcast tells them apart.
        IntentFilter filter = new IntentFilter(AudioCacheService.ALREADY_IN_CACHE);
        filter.addAction(AudioCacheService.ACTION_DOWNLOADED);
        filter.addAction(AudioCacheService.ACTION_ERROR);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The flag exists from API 33 and keeps other apps' broadcasts from reaching this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cacheReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cacheReceiver, filter);
        }

        // The services' fields are filled in later by the connections, so cacheService and
        // audioService may still be null when the user first taps or toggles.
        bindService(new Intent(this, AudioService.class), audioConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The blinker is removed before teardown, so it never runs on a destroyed screen.
        handler.removeCallbacks(blinker);
        unregisterReceiver(cacheReceiver);
        unbindService(audioConnection);
        unbindService(cacheConnection);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Taps made before the cache service is connected are ignored.
        if (cacheService == null) {
            return;
        }
        // pending and the progress dialog are set before the request, so any broadcast that
        // answers it finds them.
        pending = playlist.get(position);
        showDialog(3);
        // A false return means no download was started, so the dialog and pending are undone at
        // once.
        if (!cacheService.download(pending.uri, false, true)) {
            removeDialog(3);
            pending = null;
        }
    }

    private void onCacheBroadcast(Intent intent) {
        // Copied before pending is cleared, so the callbacks below still get the item.
        AudioItem item = pending;
        if (item == null) {
            return;
        }
        // Any ERROR ends the wait, whatever URI it names; -1 is passed as the error code.
        if (AudioCacheService.ACTION_ERROR.equals(intent.getAction())) {
            pending = null;
            removeDialog(3);
            new AudioCallbackAdapter(this, item).onError(item.uri, -1);
        } else if (item.uri.equals(intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI))
                && intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false)) {
            // Success needs both the awaited URI and the autoplay extra; any other broadcast
            // leaves pending as it is.
            pending = null;
            new AudioCallbackAdapter(this, item).onPlaybackReady(
                    new ResolvedStream(intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH)));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 3 is an indeterminate progress dialog with the loading text.
        if (id == 3) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.setIndeterminate(true);
            return dialog;
        }
        // Dialog 2 is built once and reused by showDialog; onPrepareDialog fetches its views again
        // on each show.
        if (id == 2) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.player);
            ((SeekBar) dialog.findViewById(R.id.seek_bar))
                    .setOnSeekBarChangeListener(new SeekBarProgressListener(this));
            dialog.findViewById(R.id.play_pause).setOnClickListener(view -> togglePause());
            // Nulling the views on dismiss makes setTimeCurrent, showTitle, showPaused and
            // updateSeekBar skip their view work while the player is hidden.
            dialog.setOnDismissListener(d -> {
                showingTrackInfo = false;
                seekBar = null;
                timeCurrent = null;
                trackTitle = null;
                playPause = null;
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 2) {
            trackTitle = dialog.findViewById(R.id.track_title);
            seekBar = dialog.findViewById(R.id.seek_bar);
            timeCurrent = dialog.findViewById(R.id.time_current);
            playPause = dialog.findViewById(R.id.play_pause);
            // A paused service shows Play and starts the blink; any other state shows Pause.
            if (audioService != null && audioService.getState() == PlayerState.Paused) {
                showPaused(this);
            } else {
                playPause.setText(R.string.pause);
            }
            updateSeekBar();
        }
    }

    private void togglePause() {
        if (audioService == null) {
            return;
        }
        // Only Playing and Paused are toggled; Stopped and Preparing do nothing.
        if (audioService.getState() == PlayerState.Playing) {
            audioService.pause();
            showPaused(this);
        } else if (audioService.getState() == PlayerState.Paused) {
            audioService.resume();
            // The blinker may have left the label hidden, so it is stopped and the label forced
            // visible.
            handler.removeCallbacks(blinker);
            timeHidden = false;
            timeCurrent.setVisibility(View.VISIBLE);
            playPause.setText(R.string.pause);
            updateSeekBar();
        }
    }

    /** Sets the seek bar to the track's length and starts the progress loop, if the dialog shows. */
    void updateSeekBar() {
        if (seekBar == null || audioService == null) {
            return;
        }
        // getDuration is 0 while nothing is loaded, which gives the bar an empty range.
        seekBar.setMax(audioService.getDuration());
        seekBar.removeCallbacks(progressUpdater);
        seekBar.post(progressUpdater);
    }

    void setTimeCurrent(String time) {
        if (timeCurrent != null) {
            timeCurrent.setText(time);
        }
    }

    /** The service plays, or is paused in, a track of this screen's playlist. */
    boolean isPlayingPlaylist() {
        // True only when this screen is the registered client and the state is Playing or Paused.
        PlayerState state = audioService.getState();
        return CLIENT.equals(audioService.client)
                && (state == PlayerState.Playing || state == PlayerState.Paused);
    }

    /** Milliseconds as m:ss. */
    static String formatTime(int milliseconds) {
        // Minutes and seconds by integer division; for 125000 ms, 125000 / 60000 = 2 and 125000 /
        // 1000 % 60 = 5, giving 2:05.
        return String.format(Locale.US, "%d:%02d", milliseconds / 60000, milliseconds / 1000 % 60);
    }

    static void playItem(Audio126288 audio, AudioItem item, ResolvedStream stream) {
        // With no bound service the item is not played and the list is not marked.
        if (audio.audioService != null) {
            audio.audioService.play(item, stream);
            markPlayingItem(audio);
        }
    }

    static void playOnUiThread(Audio126288 audio, AudioItem item, ResolvedStream stream) {
        // Posts the start to the UI thread, so it may be called from any thread.
        audio.runOnUiThread(new PlaybackStarter(audio, item, stream));
    }

    static void showTitle(Audio126288 audio, String title) {
        if (audio.trackTitle != null) {
            audio.trackTitle.setText(title);
        }
    }

    static void startProgressUpdates(Audio126288 audio) {
        audio.updateSeekBar();
    }

    static String getClientName() {
        return CLIENT;
    }

    /** Shows the paused state: the button reads Play and the time label blinks. */
    static void showPaused(Audio126288 audio) {
        if (audio.playPause != null) {
            audio.playPause.setText(R.string.play);
        }
        // Removing before posting keeps repeated calls from starting two blink loops; the first
        // toggle comes 500 ms later.
        audio.handler.removeCallbacks(audio.blinker);
        audio.handler.postDelayed(audio.blinker, 500);
    }

    /** Marks in the list the item that the service plays. */
    static void markPlayingItem(Audio126288 audio) {
        // current is -1 when no item of this playlist plays, and then nothing is checked.
        if (audio.playlist.current >= 0) {
            audio.getListView().setItemChecked(audio.playlist.current, true);
        }
    }

    /** Scrolls the list to the item that the service plays. */
    static void scrollToPlayingItem(Audio126288 audio) {
        // Acts only while the screen is still being brought in line with the service.
        if (audio.needsSync && audio.playlist.current >= 0) {
            audio.getListView().setSelection(audio.playlist.current);
        }
    }

    /** Brings back the player dialog of the playing item; the screen is in line afterwards. */
    static void restorePlayerDialog(Audio126288 audio) {
        // needsSync is cleared whether or not the dialog opens, so this runs at most once for each
        // screen.
        if (audio.needsSync && audio.isPlayingPlaylist() && audio.playlist.current >= 0) {
            audio.showingTrackInfo = true;
            audio.showDialog(2);
            showTitle(audio, audio.playlist.get(audio.playlist.current).getTitle());
        }
        audio.needsSync = false;
    }

    static void dropCacheService(Audio126288 audio) {
        // Later taps then return early in onListItemClick.
        audio.cacheService = null;
    }
}
