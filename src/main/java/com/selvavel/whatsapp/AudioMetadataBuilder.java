/*
 * Gathers tags one setter at a time, each returning the builder so calls chain. build copies the
 * current values into a new AudioMetadata, so unset tags stay null and the builder can be reused.
 */
package com.selvavel.whatsapp;

final class AudioMetadataBuilder {
    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    AudioMetadataBuilder title(String title) {
        this.title = title;
        return this;
    }

    AudioMetadataBuilder artist(String artist) {
        this.artist = artist;
        return this;
    }

    AudioMetadataBuilder album(String album) {
        this.album = album;
        return this;
    }

    AudioMetadataBuilder year(String year) {
        this.year = year;
        return this;
    }

    AudioMetadataBuilder duration(String duration) {
        this.duration = duration;
        return this;
    }

    AudioMetadataBuilder genre(String genre) {
        this.genre = genre;
        return this;
    }

    AudioMetadata build() {
        return new AudioMetadata(title, artist, album, year, duration, genre);
    }
}
