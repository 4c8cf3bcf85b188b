/*
 * Connects the Audio126288 screen to its cache service. On connect it stores the service, sets
 * cacheServiceBound and opens the cache file. On disconnect it clears the flag and passes the
 * screen to Audio126288.dropCacheService.
 */
package com.selvavel.whatsapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio126288 audio;

    CacheServiceConnection(Audio126288 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName serviceName, IBinder serviceBinder) {
        LocalBinder binder = (LocalBinder) serviceBinder;
        this.audio.cacheService = (AudioCacheService) binder.getService();
        this.audio.cacheServiceBound = true;
        // The file is opened only after the field and the flag are set.
        this.audio.cacheService.openCacheFile("Audio126288_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName disconnectedName) {
        this.audio.cacheServiceBound = false;
        Audio126288.dropCacheService(this.audio);
    }
}
