/*
 * Single-method callback that is handed an AudioMetadata value.
 */
package com.selvavel.whatsapp;

interface MetadataListener {
    void onMetadataLoaded(AudioMetadata metadata);
}
