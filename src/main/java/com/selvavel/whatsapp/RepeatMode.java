/*
 * Three repeat constants, OFF, ONE_TRACK and ALL_TRACKS, with no behavior attached.
 */
package com.selvavel.whatsapp;

enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
