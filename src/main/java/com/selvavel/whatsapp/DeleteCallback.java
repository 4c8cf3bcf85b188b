package com.selvavel.whatsapp;

/**
 * Brings the cache entry in line once its file is deleted, or reports that it could not be.
 */
final class DeleteCallback {
    final AudioCacheService service;
    final String uri;
    final String path;

    DeleteCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onDeleted(boolean deleted) {
        // On success the entry stays in the map, marked uncached with status READY.
        if (deleted) {
            service.setFlag(uri, false);
            service.setStatus(uri, DownloadStatus.READY);
            service.broadcastDeleted(uri, path);
        } else {
            // On failure the entry is left as it was.
            service.broadcastErrorMessage(uri, "Could not delete " + path);
        }
    }
}
