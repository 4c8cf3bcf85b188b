/*
 * Drives the Audio126288 screen end to end. Host binds fresh AudioService and AudioCacheService
 * instances, serves stubs/audio, and runs the main looper and started services. Tests tap list
 * rows, wait for cache-service broadcasts, and then check the player state, the track info, the
 * seek bar and the blinking time while paused. They also cover reopening with a kept file and
 * downloads that fail or are refused offline.
 */
package com.selvavel.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private ActivityController<Audio126288> screen;
    private Audio126288 audio;

    @Before
    public void open() throws Exception {
        Host.start();
        // Host.open returns only after ACTION_LOADED, so every test starts with the cache map
        // loaded.
        screen = Host.open();
        audio = screen.get();
    }

    @After
    public void stop() {
        Host.stop();
    }

    /** Taps an item and runs the host until the cache service has sent the given broadcast. */
    private void tap(int position, String broadcast) throws InterruptedException {
        // The position doubles as the id, matching PlaylistAdapter.getItemId.
        audio.getListView().performItemClick(null, position, position);
        // The tap must show dialog 3 at once; the await then runs the host until the cache service
        // answers.
        assertTrue(shadowOf(audio).getDialogById(3).isShowing());
        Host.await(broadcast);
    }

    private static void idle(int milliseconds) {
        // Advances the main looper's clock so that delayed posts due within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @Test
    public void opensWithTheTitlesAndBothServicesBound() {
        ListView list = audio.getListView();
        assertEquals(3, list.getCount());
        // Builds a row directly to check its text without laying out the list.
        assertEquals("Second audio", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertTrue(audio.serviceBound && audio.cacheServiceBound);
        assertEquals("Audio126288_cache.dat", audio.cacheService.currentFilename);
        // Playlist does not override equals, so this checks that the service holds the very same
        // object.
        assertEquals(audio.playlist, audio.audioService.getPlaylist());
    }

    @Test
    public void aTapDownloadsAndPlaysTheAudio() throws Exception {
        tap(1, AudioCacheService.ACTION_DOWNLOADED);

        // Robolectric's removeDialog forgets the dialog without dismissing it
        assertNull(shadowOf(audio).getDialogById(3));
        assertTrue(audio.showingTrackInfo);
        assertEquals("Second audio", audio.trackTitle.getText().toString());
        assertEquals(PlayerState.Playing, audio.audioService.getState());
        // The tapped row is checked, which the activated layout shows.
        assertEquals(1, audio.getListView().getCheckedItemPosition());
        String uri = audio.playlist.get(1).uri;
        // The cached copy matches the stub file's size, so the whole body arrived.
        assertEquals(new File("stubs/audio/audio2.wav").length(), new File(audio.cacheService.getPath(uri)).length());

        // After one second of looper time, the bar's max is Host.DURATION (3000) and the label
        // reads 0:01.
        idle(1000);
        assertEquals(Host.DURATION, audio.seekBar.getMax());
        assertTrue(audio.seekBar.getProgress() >= 1000);
        assertEquals("0:01", audio.timeCurrent.getText().toString());
    }

    @Test
    public void aReopenedScreenPlaysTheKeptFileWithoutDownloading() throws Exception {
        tap(0, AudioCacheService.ACTION_DOWNLOADED);
        String path = audio.cacheService.getPath(audio.playlist.get(0).uri);
        // Closing destroys both services; waiting for SAVED ensures that the map holding the entry
        // is on disk before reopening.
        Host.close(screen);
        Host.await("com.selvavel.whatsapp.AudioCacheSaver.broadcast.SAVED");

        Host.start();
        audio = Host.open().get();
        // Clearing the record lets the loop below see only broadcasts from the second tap.
        shadowOf(Host.app()).clearBroadcastIntents();
        tap(0, AudioCacheService.ALREADY_IN_CACHE);

        assertEquals(PlayerState.Playing, audio.audioService.getState());
        assertEquals(path, audio.cacheService.getPath(audio.playlist.get(0).uri));
        for (android.content.Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
            // No downloader broadcast shows that the kept file played without being fetched.
            assertFalse(sent.getAction().startsWith("com.selvavel.whatsapp.FileDownloader"));
        }
    }

    @Test
    public void draggingTheSeekBarMovesThePlayback() throws Exception {
        tap(0, AudioCacheService.ACTION_DOWNLOADED);
        SeekBar bar = audio.seekBar;
        // fromUser is true, as from a drag; 2100 ms shows as 0:02.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2100, true);
        Host.run();

        assertEquals(2100, audio.audioService.getPosition());
        assertEquals("0:02", audio.timeCurrent.getText().toString());
    }

    @Test
    public void pausesBlinksAndResumes() throws Exception {
        tap(0, AudioCacheService.ACTION_DOWNLOADED);
        audio.playPause.performClick();
        assertEquals(PlayerState.Paused, audio.audioService.getState());
        assertEquals("Play", audio.playPause.getText().toString());
        // While paused, the time label is invisible after 500 ms and visible again after another
        // 500 ms.
        idle(500);
        assertEquals(View.INVISIBLE, audio.timeCurrent.getVisibility());
        idle(500);
        assertEquals(View.VISIBLE, audio.timeCurrent.getVisibility());

        // a screen that binds to the paused service shows it paused
        Audio126288 other = Robolectric.buildActivity(Audio126288.class).setup().get();
        Host.run();
        assertTrue(other.showingTrackInfo);
        assertEquals("First audio", other.trackTitle.getText().toString());
        assertEquals("Play", other.playPause.getText().toString());

        audio.playPause.performClick();
        assertEquals(PlayerState.Playing, audio.audioService.getState());
        assertEquals("Pause", audio.playPause.getText().toString());
    }

    @Test
    public void aFailedOrRefusedDownloadDropsTheProgressDialog() throws Exception {
        String missing = audio.getString(R.string.audio_base_url) + "missing.wav";
        // Row 2 now points at a file the stub host lacks, so the reply is a 404 HTML page.
        audio.playlist.items.set(2, new AudioItem("Missing", missing));
        tap(2, AudioCacheService.ACTION_ERROR);
        assertNull(shadowOf(audio).getDialogById(3));
        assertEquals(missing, audio.lastFailedUrl);
        assertFalse(audio.showingTrackInfo);

        ConnectivityManager network = (ConnectivityManager) audio.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the tap shows no dialog and the status stays NONE.
        shadowOf(network).setActiveNetworkInfo(null);
        audio.getListView().performItemClick(null, 0, 0);
        assertNull(shadowOf(audio).getDialogById(3));
        assertEquals(DownloadStatus.NONE, audio.cacheService.getStatus(audio.playlist.get(0).uri));
    }
}
