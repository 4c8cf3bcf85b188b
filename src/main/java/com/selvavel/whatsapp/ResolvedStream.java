package com.selvavel.whatsapp;

/**
 * The local file that a resolved item plays from.
 */
final class ResolvedStream {
    /**
     * Path of a local file to play from, not a URL.
     */
    final String path;

    ResolvedStream(String path) {
        this.path = path;
    }
}
