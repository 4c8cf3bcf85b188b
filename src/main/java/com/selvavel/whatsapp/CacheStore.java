package com.selvavel.whatsapp;

/**
 * The audio cache's entries by URI: where each file lies, its download status and progress, and
 * whether it is cached.
 */
interface CacheStore {
    CacheItem getItem(String uri);

    String getCacheDirectory();

    void setListener(CacheEventListener listener);

    void setProgress(String uri, int progress);

    /**
     * Sets progress before status. Only a status change reaches the listener.
     */
    void setProgressWithState(String uri, int progress, DownloadStatus status);

    void setStatus(String uri, DownloadStatus status);

    void setPath(String uri, String path);

    /** A new, unused path in the cache directory for the URI's file. */
    String createTempPath(String uri);

    boolean hasItem(String uri);

    void setFlag(String uri, boolean flag);

    boolean isCached(String uri);

    DownloadStatus getStatus(String uri);

    String getPath(String uri);

    String getFileName(String uri);
}
