/*
 * Exercises AudioCacheService through its intents and direct methods under Robolectric, with Host
 * serving stubs/audio over HTTP and running the looper. Each test issues a command, then waits
 * through Host.await for the broadcast the service answers with. It then checks the service's
 * per-URI path, status and cached flag. Covered are saving and loading the map, switching map
 * files, a full download, refusing an HTML reply or an offline download, cancelling, and deleting.
 */
package com.selvavel.whatsapp;

import static com.selvavel.whatsapp.AudioCacheService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private AudioCacheService service;
    private String uri;
    /**
     * The shadowed connectivity manager; tests clear its active network so that the service sees
     * the device offline.
     */
    private ConnectivityManager network;

    @Before
    public void create() throws IOException {
        // Starts the stub audio host that uri points at and resets Host's record of started
        // services.
        Host.start();
        service = Robolectric.buildService(AudioCacheService.class).create().get();
        // uri names audio1.wav on the stub host, so a download of it receives the bytes of
        // stubs/audio/audio1.wav.
        uri = Host.app().getString(R.string.audio_base_url) + "audio1.wav";
        network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void stop() {
        // Frees the base URL's port for the next test's Host.start.
        Host.stop();
    }

    private void command(String action, String extra, String value) {
        // Calls onStartCommand directly, so the command is handled without Host.run.
        service.onStartCommand(new Intent(action).putExtra(extra, value), 0, 0);
    }

    private static DownloadStatus statusChange() throws InterruptedException {
        // Each call consumes the oldest status-change broadcast, so successive calls read the
        // changes in the order they were sent.
        return DownloadStatus.valueOf(Host.await(ACTION_STATUS_CHANGE).getStringExtra(EXTRA_STATUS));
    }

    /** A host whose reply has the given type; it sends a first part, then holds the rest until released. */
    private static HttpServer replying(String type, CountDownLatch release) throws IOException {
        // Port 0 lets the system pick a free loopback port, which at() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // A length of 0 sends the body chunked, so the client receives the first 1000 bytes
            // before the rest exists.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                // The handler thread waits here; a latch created with count 0 lets the reply
                // finish at once.
                release.await();
                out.write(new byte[1000]);
            } catch (InterruptedException | IOException e) {
            }
        });
        server.start();
        return server;
    }

    private static String at(HttpServer server, String file) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + file;
    }

    @Test
    public void savesAndLoadsTheMapWhole() throws Exception {
        service.setPath(uri, "/audio/one.wav");
        service.setStatus(uri, DownloadStatus.DOWNLOADED);
        service.setFlag(uri, true);
        // A named file is saved under that name, which the SAVED broadcast echoes.
        command(ACTION_SAVE_CACHE, EXTRA_FILENAME, "one.dat");
        assertEquals("one.dat", Host.await(ACTION_SAVED).getStringExtra(EXTRA_FILENAME));
        // A null filename falls back to AUDIO_CACHE_FILENAME.
        command(ACTION_SAVE_CACHE, EXTRA_FILENAME, null);
        assertEquals(AUDIO_CACHE_FILENAME, Host.await(ACTION_SAVED).getStringExtra(EXTRA_FILENAME));

        // Changing the entry after saving proves that the load below restores the saved values
        // rather than keeping these.
        service.setStatus(uri, DownloadStatus.ERROR);
        service.setFlag(uri, false);
        command(ACTION_LOAD_CACHE, EXTRA_FILENAME, "one.dat");
        assertEquals("one.dat", Host.await(ACTION_LOADED).getStringExtra(EXTRA_FILENAME));
        assertEquals("/audio/one.wav", service.getPath(uri));
        assertEquals(DownloadStatus.DOWNLOADED, service.getStatus(uri));
        assertTrue(service.isCached(uri));
        // An empty filename falls back to the default name, as null does.
        command(ACTION_LOAD_CACHE, EXTRA_FILENAME, "");
        assertEquals(AUDIO_CACHE_FILENAME, Host.await(ACTION_LOADED).getStringExtra(EXTRA_FILENAME));
    }

    @Test
    public void playSavesTheCurrentMapBeforeLoadingTheNext() throws Exception {
        // The wait lets the load of a.dat finish before the flag is set in that map.
        service.openCacheFile("a.dat");
        Host.await(ACTION_LOADED);
        service.setFlag(uri, true);

        service.openCacheFile("b.dat");
        // Right after the call the new name is only pending. a.dat is saved first, then b.dat is
        // loaded and pendingFilename is reset to empty.
        assertEquals("b.dat", service.pendingFilename);
        assertEquals("a.dat", Host.await(ACTION_SAVED).getStringExtra(EXTRA_FILENAME));
        assertEquals("b.dat", Host.await(ACTION_LOADED).getStringExtra(EXTRA_FILENAME));
        assertEquals("", service.pendingFilename);
        // b.dat holds no cached entry for uri; reopening a.dat brings the flag back.
        assertFalse(service.isCached(uri));

        service.openCacheFile("a.dat");
        Host.await(ACTION_LOADED);
        assertTrue(service.isCached(uri));
    }

    @Test
    public void downloadsIntoTheCacheOnce() throws Exception {
        command(ACTION_DOWNLOAD, EXTRA_FROM_URI, uri);
        // One broadcast per step: QUEUED, then DOWNLOADING, then DOWNLOADED.
        assertEquals(DownloadStatus.QUEUED, statusChange());
        assertEquals(DownloadStatus.DOWNLOADING, statusChange());
        assertEquals(DownloadStatus.DOWNLOADED, statusChange());
        String path = Host.await(ACTION_DOWNLOADED).getStringExtra(EXTRA_TO_PATH);
        assertEquals(service.getPath(uri), path);
        // The stored file keeps the .wav extension and has exactly the stub's size.
        assertTrue(path.endsWith(".wav"));
        assertEquals(new File("stubs/audio/audio1.wav").length(), new File(path).length());
        assertTrue(service.isCached(uri));

        // A second request for a cached URI answers ALREADY_IN_CACHE with the same path and sets
        // the status to READY.
        command(ACTION_DOWNLOAD, EXTRA_FROM_URI, uri);
        assertEquals(path, Host.await(ALREADY_IN_CACHE).getStringExtra(EXTRA_TO_PATH));
        assertEquals(DownloadStatus.READY, service.getStatus(uri));
    }

    @Test
    public void refusesAnHtmlReplyAndAnyDownloadOffline() throws Exception {
        HttpServer page = replying("text/html; charset=utf-8", new CountDownLatch(0));
        String html = at(page, "page.html");
        command(ACTION_DOWNLOAD, EXTRA_FROM_URI, html);
        // The error broadcast's EXTRA_FILE names the refused content type.
        assertTrue(Host.await(ACTION_ERROR).getStringExtra(EXTRA_FILE).contains("text/html"));
        assertEquals(DownloadStatus.ERROR, service.getStatus(html));
        assertFalse(service.isCached(html));
        // getPath still yields a path for the failed URI, but no file remains there.
        assertFalse(new File(service.getPath(html)).exists());
        page.stop(0);

        // With no active network, download returns false and the status stays NONE.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(service.download(uri, false, true));
        assertEquals(DownloadStatus.NONE, service.getStatus(uri));
    }

    @Test
    public void cancelStopsTheRunningDownloadAndDropsItsFile() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = replying("audio/x-wav", release);
        String held = at(slow, "held.wav");
        // The server sends 1000 bytes and then holds, so this download stays running until the
        // latch is released.
        service.download(held, false, false);
        Host.await(ACTION_DOWNLOADING);

        service.cancelDownload(held);
        // Host.run lets the cancel take effect before the server sends the rest of the body.
        Host.run();
        release.countDown();
        // Waits for the downloader's CANCELLED broadcast, named by its full action string.
        Host.await("com.selvavel.whatsapp.FileDownloader.broadcast.CANCELLED");
        assertEquals(DownloadStatus.CANCELLED, service.getStatus(held));
        assertFalse(new File(service.getPath(held)).exists());
        slow.stop(0);
    }

    @Test
    public void deletesOnlyACachedFileAndOnlyOnline() throws Exception {
        command(ACTION_DOWNLOAD, EXTRA_FROM_URI, uri);
        String path = Host.await(ACTION_DOWNLOADED).getStringExtra(EXTRA_TO_PATH);
        // A URI that was never downloaded is not deleted.
        assertFalse(service.deleteCached(uri.replace("audio1", "audio2")));
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline, even a cached file is kept.
        assertFalse(service.deleteCached(uri));
        // Restores the saved network info so that ACTION_DELETE below runs online.
        shadowOf(network).setActiveNetworkInfo(online);

        command(ACTION_DELETE, EXTRA_FROM_URI, uri);
        assertEquals(path, Host.await(ACTION_DELETED).getStringExtra(EXTRA_TO_PATH));
        assertFalse(new File(path).exists());
        assertFalse(service.isCached(uri));
        // After deletion the entry remains with status READY, but its file and cached flag are
        // gone.
        assertEquals(DownloadStatus.READY, service.getStatus(uri));
    }

    @Test
    public void aLoadedMapBroadcastsItsStatusChanges() throws Exception {
        service.openCacheFile("c.dat");
        Host.await(ACTION_LOADED);
        // With a map loaded, setStatus alone produces an ACTION_STATUS_CHANGE carrying the URI and
        // the status name.
        service.setStatus(uri, DownloadStatus.QUEUED);
        Intent change = Host.await(ACTION_STATUS_CHANGE);
        assertEquals(uri, change.getStringExtra(EXTRA_FILE));
        assertEquals("QUEUED", change.getStringExtra(EXTRA_STATUS));
    }
}
