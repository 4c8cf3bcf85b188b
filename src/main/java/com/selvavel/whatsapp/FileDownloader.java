/*
 * Runs downloads one at a time on the IntentService worker thread. Each one broadcasts
 * DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR, all carrying the URI and path. A cancel is
 * handled in onStartCommand on the main thread, outside the queue, and sets a volatile flag that
 * the copy loop polls. It only touches the URI now running, so a cancel for a queued or finished
 * download is dropped.
 */
package com.selvavel.whatsapp;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Child service of AudioCacheService: fetches a URI over HTTP to a path on a worker thread and
 * broadcasts DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR. The CANCEL action is taken at once
 * on the main thread, so that it reaches the download that is running.
 */
public class FileDownloader extends IntentService {
    static final String ACTION_CANCEL = "com.selvavel.whatsapp.FileDownloader.action.CANCEL";

    /** URI of the running download, and whether it is to stop. */
    private volatile String running;
    /**
     * Volatile because onStartCommand writes these on the main thread while onHandleIntent reads
     * them on the worker.
     */
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_CANCEL.equals(intent.getAction())) {
            String uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            // Cancels naming any other URI, or arriving while nothing runs, are ignored.
            if (uri != null && uri.equals(running)) {
                cancelled = true;
            }
            // Returning here without calling super keeps the cancel out of the work queue.
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
        String path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
        File file = new File(path);
        running = uri;
        // Reset at the start of each download, so an earlier cancel cannot stop this one.
        cancelled = false;
        sendBroadcast(reply("DOWNLOADING", uri, path));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setRequestProperty("Accept", intent.getStringExtra(AudioCacheService.EXTRA_ACCEPT_HEADER));
            try {
                String type = connection.getContentType();
                ArrayList<String> refused = intent.getStringArrayListExtra(AudioCacheService.EXTRA_UNACCEPTABLE_MIME_TYPES);
                // Only the part before the first ";" is compared, so a type such as audio/mpeg
                // followed by a charset is checked as audio/mpeg.
                if (type != null && refused != null && refused.contains(type.split(";")[0].trim())) {
                    throw new IOException("Unacceptable type " + type + " for " + uri);
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // cancelled is checked before each read, so a cancel stops the copy within one
                    // 8192-byte buffer.
                    for (int count; !cancelled && (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // A cancelled copy leaves a partial file, which is deleted.
            if (cancelled) {
                file.delete();
                sendBroadcast(reply("CANCELLED", uri, path));
            } else {
                // The autoplay extra is passed on, since Audio126288 acts on a download only when
                // it is true.
                sendBroadcast(reply("DOWNLOADED", uri, path).putExtra(AudioCacheService.EXTRA_AUTOPLAY,
                        intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false)));
            }
        } catch (IOException e) {
            // Any I/O failure, including a refused type or a non-200 response, deletes the file
            // and sends the exception's message.
            file.delete();
            sendBroadcast(reply("ERROR", uri, path).putExtra(AudioCacheService.EXTRA_ERROR_MESSAGE, e.getMessage()));
        } finally {
            // Cleared in every case, so a later cancel for this URI does nothing.
            running = null;
        }
    }

    private static Intent reply(String result, String uri, String path) {
        Intent reply = new Intent("com.selvavel.whatsapp.FileDownloader.broadcast." + result);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra(AudioCacheService.EXTRA_FROM_URI, uri);
        reply.putExtra(AudioCacheService.EXTRA_TO_PATH, path);
        return reply;
    }
}
