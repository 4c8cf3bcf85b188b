/*
 * Turns progress broadcasts from FileDownloader into updates of the service's cache map and into
 * the service's own broadcasts. An event is applied only when its URI is non-empty and already has
 * an entry in service.cache, so events for unknown items are ignored. DOWNLOADING and DOWNLOADED
 * are rebroadcast with the path, CANCELLED only updates the status, and ERROR also sends
 * ACTION_ERROR.
 */
package com.selvavel.whatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver {
		
		final AudioCacheService service;
		
		public FileDownloaderReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			
			
			String uri;
			String path;
			
	        String action = intent.getAction();

			if ( "com.selvavel.whatsapp.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				
				uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
				if (uri != null && uri.length() > 0) {
					// service.cache is read directly, not through the service's null-checked
					// delegates. This relies on cache being non-null while the receiver is
					// registered, and onDestroy unregisters before it nulls cache.
					if ( service.cache.hasItem(uri)) {
					
						path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
						
						service.cache.setStatus(uri, DownloadStatus.DOWNLOADING);
						
						service.broadcastDownloading(uri, path);
					}
				}
			
			}
	        
			
			// A separate if, not else-if; no action matches both this and the DOWNLOADING check
			// above.
			if ( "com.selvavel.whatsapp.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				
				uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
				if (uri != null && uri.length() > 0) {
					if ( service.cache.hasItem(uri)) {
					
						path = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
						// pone la bandera de archivo en cache
						service.cache.setFlag(uri, true);
						
						service.cache.setStatus(uri, DownloadStatus.DOWNLOADED);
						 
						// autoplay is taken from this broadcast and forwarded unchanged in
						// ACTION_DOWNLOADED, defaulting to false when absent.
						boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
						
						service.broadcastDownloaded(uri, path, autoplay);
					}
				}
			
			} else if ("com.selvavel.whatsapp.FileDownloader.broadcast.CANCELLED".equals(action)) {
				
				uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
				if (uri != null && uri.length() > 0) {
					if ( service.cache.hasItem(uri)) {
						// A cancel only records the status; no broadcast goes out from here.
						service.cache.setStatus(uri, DownloadStatus.CANCELLED);

					}
				}
				
			} else if ( "com.selvavel.whatsapp.FileDownloader.broadcast.ERROR".equals(action)) {
				
				uri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
				if (uri != null && uri.length() > 0) {
					if ( service.cache.hasItem(uri)) {
						
						service.cache.setStatus(uri, DownloadStatus.ERROR);
	
						// envía x broadcast el error
						String error = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
						// A non-empty message is sent through broadcastErrorFile, where it is
						// carried in EXTRA_FILE. Otherwise the generic error goes out with an
						// empty EXTRA_FILE.
						if ( error != null && error.length() > 0) 
							service.broadcastErrorFile(error);
						else
							service.broadcastError();
					}
				}
				
			}
		}
	}
