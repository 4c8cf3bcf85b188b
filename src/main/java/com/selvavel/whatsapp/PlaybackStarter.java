/*
 * Runnable that starts playing a resolved stream. In order, it removes dialog 3, plays the item,
 * begins progress updates, sets showingTrackInfo, shows dialog 2 and shows the item's title.
 */
package com.selvavel.whatsapp;

final class PlaybackStarter implements Runnable {
    final AudioItem item;
    final ResolvedStream stream;
    final Audio126288 audio;

    PlaybackStarter(Audio126288 audio, AudioItem item, ResolvedStream stream) {
        this.audio = audio;
        this.item = item;
        this.stream = stream;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio126288.playItem(audio, item, stream);
        Audio126288.startProgressUpdates(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio126288.showTitle(audio, item.getTitle());
    }
}
