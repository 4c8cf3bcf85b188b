/*
 * Applies the result of a background cache-file load to the owning AudioCacheService. Each
 * broadcast is matched against service.loadingFilename, so results for any other file are dropped.
 * A match on LOADED, CANCELLED or ERROR clears the loading flag and loadingFilename, so
 * startLoading will accept that name again.
 */
package com.selvavel.whatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {
		
		final AudioCacheService service;
		
		public AudioCacheLoaderReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			
			
			
	        String action = intent.getAction();

			if ( "com.selvavel.whatsapp.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				
				String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				
				// Only the load the service is waiting for counts. An empty loadingFilename means
				// no load is in flight, and a null extra is rejected before equals is called.
				if ( filename != null && filename.equals(service.loadingFilename)) {
					
					service.currentFilename = filename;
					// Swaps in the map carried by the broadcast in place of the one in memory. The
					// listener is then set on this new instance, because the one given in onCreate
					// belonged to the replaced map.
					service.cache = (AudioCacheMap) intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
					
					// A load queued through openCacheFile is now done, so the pending name is
					// cleared; otherwise a later save result would start loading the same file
					// again.
					if ( filename.equals(service.pendingFilename))
						service.pendingFilename = "";
					
					service.cache.setListener(new LoaderCacheCallback(this));
					service.broadcastLoaded(filename);
					
					service.loading = false;
					service.loadingFilename = "";
				}
			
			} else if ("com.selvavel.whatsapp.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				
				String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);

				if ( filename != null && filename.equals(service.loadingFilename)) {

					service.broadcastCancelled(filename);
					
					service.loading = false;
					service.loadingFilename = "";
				}
				
			} else if ( "com.selvavel.whatsapp.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				
				String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				
				if ( filename != null && filename.equals(service.loadingFilename)) {

					service.broadcastError();
					
					service.loading = false;
					service.loadingFilename = "";
				}
			}
		}
	}
