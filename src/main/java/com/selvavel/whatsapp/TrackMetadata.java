/*
 * Mutable per-track fields tied to an owning TrackList, starting as empty strings and an empty
 * list rather than null.
 */
package com.selvavel.whatsapp;

import java.util.ArrayList;
import java.util.List;

final class TrackMetadata {
    final TrackList owner;
    String title;
    String artist;
    String album;
    String path;
    List entries;

    private TrackMetadata(TrackList owner) {
        this.owner = owner;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.path = "";
        this.entries = new ArrayList();
    }

    /**
     * The marker byte is ignored; this constructor only delegates to the private one.
     */
    TrackMetadata(TrackList owner, byte marker) {
        this(owner);
    }
}
