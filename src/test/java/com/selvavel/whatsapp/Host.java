package com.selvavel.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the Android host's part that Robolectric leaves out: creates the screen's bound services
 * and hands their binders to bindService, runs each started service with its intent, destroys the
 * bound services when the screen closes, serves stubs/audio/ through the stub audio host and gives
 * MediaPlayer its media info.
 */
final class Host {
    /** How long MediaPlayer takes each audio to be. */
    static final int DURATION = 3000;

    /**
     * One instance per service class, so a later intent, such as a cancel, reaches the instance
     * whose download is running. Cleared by start.
     */
    private static final Map<Class<?>, Service> started = new HashMap<>();
    private static HttpServer audioHost;
    static ServiceController<AudioService> audio;
    static ServiceController<AudioCacheService> cache;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void start() throws IOException {
        // Made once, and reused until stop.
        if (audioHost == null) {
            audioHost = AudioHost.start(app().getString(R.string.audio_base_url), new File("stubs/audio"));
        }
        // Every data source is reported as DURATION ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        started.clear();
    }

    static void stop() {
        // Requires start to have run first.
        audioHost.stop(0);
        audioHost = null;
    }

    /** Opens the launcher activity of the manifest, with fresh services to bind. */
    static ActivityController<Audio126288> open() throws InterruptedException {
        audio = bindable(AudioService.class);
        cache = bindable(AudioCacheService.class);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Audio126288> screen = Robolectric.buildActivity(Audio126288.class, launch).setup();
        // Returns only after the cache service has loaded the screen's map.
        await(AudioCacheService.ACTION_LOADED);
        return screen;
    }

    /** Closes the screen, and destroys the services that it unbound. */
    static void close(ActivityController<Audio126288> screen) {
        // The screen is destroyed first, so that it unbinds before the services go.
        screen.pause().stop().destroy();
        audio.destroy();
        cache.destroy();
        run();
    }

    private static <T extends Service> ServiceController<T> bindable(Class<T> type) {
        Intent intent = new Intent(app(), type);
        // Created but not started; its binder is returned by bindService for this intent.
        ServiceController<T> service = Robolectric.buildService(type, intent).create();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.get().onBind(intent));
        return service;
    }

    /** Idles the main looper and hands each started service its intent. */
    static void run() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // Idles after each intent, so work that the service posted runs before the next one.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; main.idle()) {
            Class<? extends Service> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // bindService records its intent too, but a bound service is not started
            if (type != AudioService.class && type != AudioCacheService.class) {
                started.computeIfAbsent(type, t -> Robolectric.buildService(type).create().get())
                        .onStartCommand(intent, 0, 0);
            }
        }
    }

    /** Runs the host until a broadcast of the action is sent, and takes that one off the record. */
    static Intent await(String action) throws InterruptedException {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Up to 1000 tries with a 10 ms sleep, about 10 seconds, since downloads run on real
        // worker threads.
        for (int tries = 0; tries < 1000; tries++) {
            run();
            Intent found = null;
            // Locked because worker threads can send broadcasts while the list is being scanned.
            synchronized (sent) {
                for (Intent intent : sent) {
                    if (found == null && action.equals(intent.getAction())) {
                        found = intent;
                    }
                }
                // remove(null) leaves the list unchanged when nothing matched.
                sent.remove(found);
            }
            if (found != null) {
                // Runs again so that the receivers' follow-up work is done before returning.
                run();
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no broadcast " + action);
    }
}
