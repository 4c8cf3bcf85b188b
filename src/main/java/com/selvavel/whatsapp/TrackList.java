package com.selvavel.whatsapp;

/**
 * Owner of TrackMetadata entries.
 */
final class TrackList {
}
