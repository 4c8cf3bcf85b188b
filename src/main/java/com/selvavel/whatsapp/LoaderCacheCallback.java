package com.selvavel.whatsapp;

/**
 * Broadcasts the status changes of a map that AudioCacheLoader loaded.
 */
final class LoaderCacheCallback implements CacheEventListener {
    final AudioCacheService$AudioCacheLoaderReceiver receiver;

    LoaderCacheCallback(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String uri, DownloadStatus status) {
        receiver.service.broadcastStatusChange(uri, status);
    }
}
