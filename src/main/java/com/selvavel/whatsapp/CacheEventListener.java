/*
 * Told by AudioCacheMap when a URI's status truly changes.
 */
package com.selvavel.whatsapp;

interface CacheEventListener {
    void onStatusChanged(String uri, DownloadStatus status);
}
