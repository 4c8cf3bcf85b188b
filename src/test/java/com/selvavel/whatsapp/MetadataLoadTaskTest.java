/*
 * Tests MetadataLoadTask, an AsyncTask that reads tags from an AssetFileDescriptor and hands an
 * AudioMetadata to a MetadataListener. ShadowMediaMetadataRetriever is fed tags for the stub WAV's
 * descriptor. load() runs the task and idles the main looper until the task finishes, recording
 * what was delivered and on which looper.
 */
package com.selvavel.whatsapp;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MetadataLoadTaskTest {
    private AudioMetadata delivered;
    private Looper deliveredOn;

    /**
     * Records the looper as well, so a test can prove that delivery happens on the main thread.
     */
    private final MetadataListener listener = metadata -> {
        delivered = metadata;
        deliveredOn = Looper.myLooper();
    };

    private static AssetFileDescriptor descriptor() throws IOException {
        File file = new File("stubs/audio/audio1.wav");
        // Offset 0 and the full file length cover the whole stub WAV.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    /** The tags that MediaMetadataRetriever finds in the descriptor's data. */
    private static void tag(AssetFileDescriptor descriptor, int key, String value) {
        // The shadow keys tags by data source, so this one is built from the descriptor's file,
        // offset and length, the values the task receives.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(
                descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength()), key, value);
    }

    private AudioMetadata load(MetadataLoadTask task, AssetFileDescriptor descriptor) throws InterruptedException {
        // Reset so that a task which delivers nothing yields null rather than an earlier result.
        delivered = null;
        task.execute(descriptor);
        // Delivery is posted to the main looper, so it is idled on every try. Up to 1000 tries of
        // 10 ms, about 10 seconds, pass before whatever arrived is returned.
        for (int tries = 0; task.getStatus() != AsyncTask.Status.FINISHED && tries < 1000; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return delivered;
    }

    @Test
    public void deliversTheTagsOnTheUiThread() throws Exception {
        try (AssetFileDescriptor descriptor = descriptor()) {
            tag(descriptor, METADATA_KEY_TITLE, "Silence");
            tag(descriptor, METADATA_KEY_ARTIST, "Nobody");
            tag(descriptor, METADATA_KEY_ALBUM, "Placeholders");
            tag(descriptor, METADATA_KEY_YEAR, "2026");
            tag(descriptor, METADATA_KEY_DURATION, "2000");
            tag(descriptor, METADATA_KEY_GENRE, "Ambient");

            AudioMetadata metadata = load(new MetadataLoadTask(listener), descriptor);
            assertSame(Looper.getMainLooper(), deliveredOn);
            assertEquals("Silence", metadata.title);
            assertEquals("Nobody", metadata.artist);
            assertEquals("Placeholders", metadata.album);
            assertEquals("2026", metadata.year);
            assertEquals("2000", metadata.duration);
            assertEquals("Ambient", metadata.genre);
        }
    }

    @Test
    public void takesTheAlbumArtistGivesEmptyForNoneAndNothingWhenCancelled() throws Exception {
        try (AssetFileDescriptor descriptor = descriptor()) {
            tag(descriptor, METADATA_KEY_ALBUMARTIST, "The Band");
            // Only the album-artist tag is set, and it lands in artist.
            assertEquals("The Band", load(new MetadataLoadTask(listener), descriptor).artist);

            // A null descriptor still delivers an object, with title and artist null.
            AudioMetadata none = load(new MetadataLoadTask(listener), null);
            assertNull(none.title);
            assertNull(none.artist);

            MetadataLoadTask cancelled = new MetadataLoadTask(listener);
            // Cancelled before execute, the task delivers nothing, so load returns null.
            cancelled.cancel(false);
            assertNull(load(cancelled, descriptor));
        }
    }
}
