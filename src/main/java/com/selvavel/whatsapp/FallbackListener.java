/*
 * Held by AdNetwork as fallbackListener to reset or advance the fallback index.
 */
package com.selvavel.whatsapp;

import android.app.Activity;
import android.view.View;

interface FallbackListener {
    void resetFallbackIndex();

    void getNextFallbackNetwork(Activity activity, View view);
}
