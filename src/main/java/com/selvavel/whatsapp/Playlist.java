package com.selvavel.whatsapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The audios of a screen, in order, and the one being played.
 */
final class Playlist {
    final List<AudioItem> items = new ArrayList<>();
    /** Index of the item being played; -1 for none. */
    int current = -1;

    int size() {
        return items.size();
    }

    AudioItem get(int index) {
        return items.get(index);
    }

    /**
     * Returns the first exact URI match, or -1, the same value current uses for none.
     */
    int indexOf(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).uri.equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /** Same URIs in the same order. */
    boolean matches(Playlist other) {
        if (other.size() != size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).uri.equals(other.get(i).uri)) {
                return false;
            }
        }
        return true;
    }
}
