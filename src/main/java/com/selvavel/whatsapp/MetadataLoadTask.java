/*
 * Reads tags from an asset file off the UI thread and hands them to a listener. doInBackground
 * passes the descriptor to extractMetadata, which fills an AudioMetadata through a builder.
 * onPostExecute delivers the result on the UI thread unless the task was cancelled. Cancelling
 * also drops the listener, so it is neither called nor held afterwards.
 */
package com.selvavel.whatsapp;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoadTask extends AsyncTask implements BackgroundTask {
    private MetadataListener listener;

    public MetadataLoadTask(MetadataListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first descriptor is read; a null one, or a runtime failure while reading, yields
     * AudioMetadata.empty().
     */
    private static AudioMetadata extractMetadata(AssetFileDescriptor... assetDescriptors) {
        if (assetDescriptors[0] != null) {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                AssetFileDescriptor assetDescriptor = assetDescriptors[0];
                // The offset and length limit reading to this asset's slice of the file
                // descriptor, which may hold other data before and after it.
                metadataRetriever.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
                
                String title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                
                // When the artist tag is missing, the album artist tag is used instead; any other
                // missing tag goes to the builder as null.
                if (artist == null) {
                    artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }
                
                String album = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                String year = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String genre = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                
                return new AudioMetadataBuilder().title(title).artist(artist).album(album).year(year).duration(duration).genre(genre).build();
                
            } catch (IllegalArgumentException e) {
                // IllegalArgumentException must be caught before RuntimeException, its superclass,
                // or the second catch would make the first unreachable and fail to compile.
                e.printStackTrace();
            } catch (RuntimeException e) {
                // After either catch, control runs the finally block and then returns the empty
                // metadata below.
                e.printStackTrace();
            } finally {
                // The retriever is released on every path, including success and any caught
                // exception. From API 29 release() declares IOException, which leaves nothing to do.
                try {
                    metadataRetriever.release();
                } catch (java.io.IOException e) {
                }
            }
        }
        
        return AudioMetadata.empty();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute(descriptor) on the raw type hands in an Object[], so only its element is cast.
        return extractMetadata((AssetFileDescriptor) params[0]);
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener here means a cancelled task keeps no reference to it.
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast matches doInBackground, whose result comes from extractMetadata and so is an
        // AudioMetadata.
        AudioMetadata metadata = (AudioMetadata) result;
        
        if (!isCancelled() && this.listener != null) {
            this.listener.onMetadataLoaded(metadata);
        }
    }
}
