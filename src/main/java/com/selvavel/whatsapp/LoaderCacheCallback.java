package com.selvavel.whatsapp;

/**
 * Broadcasts the status changes of a map that AudioCacheLoader loaded.
 */
final class LoaderCacheCallback implements CacheEventListener {
    /**
     * Broadcasts go out through the receiver's service.
     */
    final AudioCacheLoaderReceiver receiver;

    LoaderCacheCallback(AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Called with each status change in the loaded map.
     */
    @Override
    public void onStatusChanged(String uri, DownloadStatus status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}
