/*
 * Download states of a cache entry; CacheItem starts at NONE.
 */
package com.selvavel.whatsapp;

enum DownloadStatus {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY
}
