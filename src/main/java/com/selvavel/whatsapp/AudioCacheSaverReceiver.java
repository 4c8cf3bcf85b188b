/*
 * Reacts to the outcome of a background save started by AudioCacheService.startSaving. Only the
 * result for service.savingFilename is accepted. On SAVED, CANCELLED or ERROR alike, the saving
 * flag and name are reset, and if openCacheFile queued another file in pendingFilename, its load
 * starts. A file switch therefore goes ahead whatever the save's outcome.
 */
package com.selvavel.whatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver {
		
		final AudioCacheService service;
		
		public AudioCacheSaverReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			
			
			
	        String action = intent.getAction();

			if ( "com.selvavel.whatsapp.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				
				String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				
				// Results for an earlier save are ignored. Resetting savingFilename to empty lets
				// startSaving run again for the same name.
				if ( filename != null && filename.equals(service.savingFilename)) {
					
					service.broadcastSaved(filename);
					
					service.saving = false;
					service.savingFilename = "";
					
					// Example: switching from a.dat to b.dat sets pendingFilename to b.dat and
					// saves a.dat. When SAVED for a.dat arrives here, loading of b.dat starts and
					// the pending name is cleared.
					if (service.pendingFilename != null && service.pendingFilename.length() > 0 ) {
						// carga el siguiente audio
						service.startLoading(service.pendingFilename);
						service.pendingFilename = "";
					}
					
				}
			
			} else if ("com.selvavel.whatsapp.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				
				String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);

				if ( filename != null && filename.equals(service.savingFilename)) {

					service.broadcastCancelled(filename);
					
					service.saving = false;
					service.savingFilename = "";
					
					if (service.pendingFilename != null && service.pendingFilename.length() > 0 ) {
						// carga el siguiente audio
						service.startLoading(service.pendingFilename);
						service.pendingFilename = "";
					}
				}
				
			} else if ( "com.selvavel.whatsapp.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				
				String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
				
				// An error still frees the saver and goes on with any pending load, so a failed
				// save does not leave the queued file unloaded.
				if ( filename != null && filename.equals(service.savingFilename)) {

					service.broadcastError();
					
					service.saving = false;
					service.savingFilename = "";
					
					if (service.pendingFilename != null && service.pendingFilename.length() > 0 ) {
						// carga el siguiente audio
						service.startLoading(service.pendingFilename);
						service.pendingFilename = "";
					}
				}
			}
		}
	}
