/*
 * Holds an audio's six tags, duration among them, as strings fixed at construction; empty() builds
 * one through AudioMetadataBuilder with every tag null.
 */
package com.selvavel.whatsapp;

/**
 * An audio's tags, as MediaMetadataRetriever reads them; a missing tag is null.
 */
final class AudioMetadata {
    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    AudioMetadata(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static AudioMetadata empty() {
        return new AudioMetadataBuilder().build();
    }
}
