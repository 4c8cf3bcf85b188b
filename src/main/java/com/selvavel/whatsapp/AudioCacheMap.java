/*
 * Keeps cache entries in insertion order. Setters create the entry of an unknown URI through
 * entry, while getItem and the getters built on it return a detached empty item and add nothing.
 * Only setStatus notifies the listener, and only when the status really changes. writeToParcel and
 * CREATOR share one field order: the count, then key, path, status name, progress and cached flag
 * for each entry.
 */
package com.selvavel.whatsapp;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The cache entries by URI. A setter adds the entry of an unknown URI, and a status change is told
 * to the listener. It travels to AudioCacheSaver and back from AudioCacheLoader as a Parcelable.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
    /**
     * A shared map with no entries.
     */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * LinkedHashMap keeps insertion order, so a map written and read back lists its URIs in the
     * same order.
     */
    final Map<String, CacheItem> items = new LinkedHashMap<>();
    private CacheEventListener listener;

    /**
     * Stores a fresh item for an unknown URI, so every setter can write to it straight away.
     */
    private CacheItem entry(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = CacheItem.empty();
            items.put(uri, item);
        }
        return item;
    }

    @Override
    public CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // An unknown URI gets a new empty item (path "", NONE, 0, not cached) that is not stored,
        // so changes to it are lost.
        return item != null ? item : CacheItem.empty();
    }

    /** The app's own folder under external storage. */
    @Override
    public String getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.selvavel.whatsapp/cache").getPath();
    }

    @Override
    public void setListener(CacheEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(String uri, int progress) {
        entry(uri).progress = progress;
    }

    @Override
    public void setProgressWithState(String uri, int progress, DownloadStatus status) {
        setProgress(uri, progress);
        setStatus(uri, status);
    }

    @Override
    public void setStatus(String uri, DownloadStatus status) {
        CacheItem item = entry(uri);
        // Setting the same status twice notifies only once.
        if (item.status != status) {
            item.status = status;
            if (listener != null) {
                listener.onStatusChanged(uri, status);
            }
        }
    }

    @Override
    public void setPath(String uri, String path) {
        entry(uri).path = path;
    }

    /** Keeps the extension of the URI's file name, so the player can tell its format. */
    @Override
    public String createTempPath(String uri) {
        // For a URI ending in song.mp3 the last segment is song.mp3, the dot sits at 4 and the
        // extension is .mp3, giving a random name such as the UUID followed by .mp3; with no dot
        // or no segment there is no extension.
        String name = Uri.parse(uri).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot);
        return new File(getCacheDirectory(), UUID.randomUUID() + extension).getPath();
    }

    @Override
    public boolean hasItem(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public void setFlag(String uri, boolean flag) {
        entry(uri).cached = flag;
    }

    @Override
    public boolean isCached(String uri) {
        return getItem(uri).cached;
    }

    @Override
    public DownloadStatus getStatus(String uri) {
        return getItem(uri).status;
    }

    @Override
    public String getPath(String uri) {
        return getItem(uri).path;
    }

    @Override
    public String getFileName(String uri) {
        // For an unknown URI the path is "", and the name is then "".
        return new File(getPath(uri)).getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The count comes first, because createFromParcel reads exactly that many entries.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeString(entry.getKey());
            out.writeString(item.path);
            // The status travels by name; when it is read back, valueOf throws
            // IllegalArgumentException on an unknown name, which AudioCacheLoader catches.
            out.writeString(item.status.name());
            out.writeInt(item.progress);
            out.writeInt(item.cached ? 1 : 0);
        }
    }

    public static final Creator<AudioCacheMap> CREATOR = new Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            for (int count = in.readInt(); count > 0; count--) {
                // Reading through entry means a repeated key overwrites the same item.
                CacheItem item = map.entry(in.readString());
                item.path = in.readString();
                item.status = DownloadStatus.valueOf(in.readString());
                item.progress = in.readInt();
                item.cached = in.readInt() != 0;
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
