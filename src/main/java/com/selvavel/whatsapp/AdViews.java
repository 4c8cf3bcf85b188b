package com.selvavel.whatsapp;

import android.view.View;

final class AdViews {
    /** The view under root that is tagged with the priority, or null when there is none. */
    static View findAdView(View root, int priority) {
        // findViewWithTag compares tags with equals, so the boxed int matches only an Integer tag
        // of equal value.
        return root.findViewWithTag(priority);
    }
}
