package com.selvavel.whatsapp;

/**
 * Told whether an item's stream could be resolved for playing.
 */
interface StreamResolveListener {
    void onPlaybackReady(ResolvedStream stream);

    /**
     * Gets the failing URL instead of a stream.
     */
    void onError(String url, int errorCode);
}
