/*
 * Starts app screens by way of AdManager: each launch calls prepareInterstitial, then hands
 * showInterstitial a StartActivityTask that holds the intent. launchActivityByName resolves a
 * short name to a class in the app's package by reflection. An activity class gets an intent. Any
 * other class is built with its no-argument constructor, and its runIntent methods are called with
 * the calling activity.
 */
package com.selvavel.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {
    
    public static void launchIntent(Activity activity, Intent targetIntent) {
        AdManager.prepareInterstitial();
        AdManager.showInterstitial(activity, new StartActivityTask(activity, targetIntent));
    }

    public static void launchActivityByName(Activity activity, String activityName, String originalName) {
        // The name is appended exactly as given, so package p and name X resolve to class p.X.
        String fullClassName = activity.getPackageName() + "." + activityName;
        
        try {
            Class clazz = Class.forName(fullClassName);
            
            if (Activity.class.isAssignableFrom(clazz)) {
                Intent intent = new Intent(activity, clazz);
                // An existing instance is brought forward and activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                AdManager.prepareInterstitial();
                AdManager.showInterstitial(activity, new StartActivityTask(activity, intent));
            } else {
                // Non-activity classes are run through their runIntent method
                Object instance = clazz.newInstance();
                for (Method method : clazz.getDeclaredMethods()) {
                    if (method.getName().equals("runIntent")) {
                        try {
                            // A throw inside runIntent arrives wrapped in
                            // InvocationTargetException and is dropped, and the loop moves on to
                            // the next declared method.
                            method.invoke(instance, activity);
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // An unknown name starts nothing, and the message says so in the log.
            String message = "Unknown class '" + fullClassName + "' for '" + originalName + "' activity.";
            Log.e("ActivityLauncher", message);
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
