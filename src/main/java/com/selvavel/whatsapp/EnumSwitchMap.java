package com.selvavel.whatsapp;

// Ordinal lookup tables used by switches over the playback enums
final class EnumSwitchMap {
    /**
     * Maps each enum ordinal to a case number starting at 1; unmapped ordinals stay 0.
     */
    static final int[] $SwitchMap$com$selvavel$whatsapp$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$selvavel$whatsapp$StorageError;
    static final int[] $SwitchMap$com$selvavel$whatsapp$PlayerState;
    static final int[] $SwitchMap$com$selvavel$whatsapp$RepeatMode;

    static {
        try {
            // Each store is guarded on its own, so a constant missing at runtime leaves only that
            // entry at 0 and the other entries are still set.
            $SwitchMap$com$selvavel$whatsapp$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$selvavel$whatsapp$StorageError = new int[StorageError.values().length];
        try {
            $SwitchMap$com$selvavel$whatsapp$StorageError[StorageError.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$StorageError[StorageError.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$StorageError[StorageError.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$selvavel$whatsapp$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$selvavel$whatsapp$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$selvavel$whatsapp$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$selvavel$whatsapp$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selvavel$whatsapp$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
