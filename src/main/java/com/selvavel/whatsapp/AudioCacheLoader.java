package com.selvavel.whatsapp;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Child service of AudioCacheService: reads the map that AudioCacheSaver wrote to the app's file
 * of the given name and broadcasts it with LOADED, or broadcasts ERROR.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        // A file not written yet loads as an empty map.
        AudioCacheMap map = new AudioCacheMap();
        Parcel parcel = Parcel.obtain();
        // The whole file is read at once into a buffer sized from its length on disk.
        try (DataInputStream in = new DataInputStream(openFileInput(filename))) {
            byte[] data = new byte[(int) getFileStreamPath(filename).length()];
            in.readFully(data);
            parcel.unmarshall(data, 0, data.length);
            // Rewinds after unmarshall, which leaves the position at the end.
            parcel.setDataPosition(0);
            map = AudioCacheMap.CREATOR.createFromParcel(parcel);
        } catch (FileNotFoundException e) {
        } catch (IOException | RuntimeException e) {
            // unreadable or not a map
            map = null;
        } finally {
            // Returns the parcel to the pool on every path, including failures.
            parcel.recycle();
        }
        // AudioCacheLoaderReceiver matches these actions by full string. On ERROR the map extra is
        // null.
        Intent done = new Intent("com.selvavel.whatsapp.AudioCacheLoader.broadcast."
                + (map != null ? "LOADED" : "ERROR"));
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        done.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, map);
        sendBroadcast(done);
    }
}
