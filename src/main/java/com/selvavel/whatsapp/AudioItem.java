package com.selvavel.whatsapp;

/**
 * One audio of a playlist: the title the list shows and the URI it is downloaded from.
 */
final class AudioItem {
    final String title;
    /**
     * Compared with the cache broadcasts' from-URI and with the URI AudioService has loaded.
     */
    final String uri;

    AudioItem(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }

    String getTitle() {
        return title;
    }
}
