/*
 * Maps each listed enum constant's ordinal to a fixed case number starting at 1. A switch can then
 * branch on that number and stay correct if an enum's declaration order changes. Slots for
 * constants that are not listed stay 0.
 */
package com.selvavel.whatsapp;

// Ordinal lookup tables used by switches over the playback enums
final class EnumSwitchMap {
    /**
     * The arrays are sized from values().length, so every ordinal is a valid index.
     */
    static final int[] playOrder = new int[PlayOrder.values().length];
    static final int[] storageError;
    static final int[] playerState;
    static final int[] repeatMode;

    static {
        // Each store sits in its own try, so a constant missing at run time raises
        // NoSuchFieldError and leaves only that slot at 0 while the rest are still filled.
        try {
            playOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        storageError = new int[StorageError.values().length];
        try {
            storageError[StorageError.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageError[StorageError.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            storageError[StorageError.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        playerState = new int[PlayerState.values().length];
        try {
            // Example: Preparing maps to 1 and Paused to 4, whatever their ordinals are.
            playerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            playerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        repeatMode = new int[RepeatMode.values().length];
        try {
            repeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
