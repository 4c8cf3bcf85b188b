package com.selvavel.whatsapp;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Child service of AudioCacheService: writes the map it is handed to the app's file of the given
 * name on a worker thread, then broadcasts SAVED or ERROR with that name.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        AudioCacheMap map = intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
        String result = "SAVED";
        Parcel parcel = Parcel.obtain();
        // MODE_PRIVATE replaces the file's content. AudioCacheLoader reads it back by the same
        // name.
        try (FileOutputStream out = openFileOutput(filename, MODE_PRIVATE)) {
            map.writeToParcel(parcel, 0);
            // The raw parcel bytes are what AudioCacheLoader passes to unmarshall.
            out.write(parcel.marshall());
        } catch (IOException e) {
            result = "ERROR";
        } finally {
            parcel.recycle();
        }
        Intent done = new Intent("com.selvavel.whatsapp.AudioCacheSaver.broadcast." + result);
        done.addCategory(Intent.CATEGORY_DEFAULT);
        // The name lets AudioCacheSaverReceiver ignore the result of an earlier save.
        done.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        sendBroadcast(done);
    }
}
