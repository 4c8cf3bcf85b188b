/*
 * A new item has path "", status NONE, progress 0 and is not cached.
 */
package com.selvavel.whatsapp;

/**
 * One URI's cache entry.
 */
final class CacheItem {
    String path = "";
    DownloadStatus status = DownloadStatus.NONE;
    int progress;
    boolean cached;

    static CacheItem empty() {
        return new CacheItem();
    }
}
