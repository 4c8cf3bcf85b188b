package com.selvavel.whatsapp;

/**
 * Passes a resolved stream to the activity, and on failure remembers the failed URL.
 */
final class AudioCallbackAdapter implements StreamResolveListener {
    final AudioItem item;
    final Audio126288 audio;

    AudioCallbackAdapter(Audio126288 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onPlaybackReady(ResolvedStream stream) {
        Audio126288.playOnUiThread(this.audio, this.item, stream);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            // Only error codes -3 and -1 store the URL in lastFailedUrl; any other code is ignored.
            case -3:
            case -1:
                this.audio.lastFailedUrl = url;
                break;
        }
    }
}
