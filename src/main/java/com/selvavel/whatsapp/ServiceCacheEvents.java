package com.selvavel.whatsapp;

/**
 * Broadcasts the status changes of the map that the cache service made itself.
 */
final class ServiceCacheEvents implements CacheEventListener {
    final AudioCacheService service;

    ServiceCacheEvents(AudioCacheService service) {
        this.service = service;
    }

    /**
     * Called with each status change in the service's own map.
     */
    @Override
    public void onStatusChanged(String uri, DownloadStatus status) {
        service.broadcastStatusChange(uri, status);
    }
}
