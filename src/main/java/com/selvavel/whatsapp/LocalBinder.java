package com.selvavel.whatsapp;

import android.app.Service;
import android.os.Binder;

/**
 * Hands a bound client the service itself; both of the app's bound services return one.
 */
public class LocalBinder extends Binder {
    /**
     * Held as the base type, so either bound service can use this binder.
     */
    private final Service service;

    public LocalBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
