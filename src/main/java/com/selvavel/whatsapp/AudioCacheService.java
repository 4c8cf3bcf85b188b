/*
 * Keeps an in-memory map of downloaded audio files keyed by URI and hands slow work to other
 * services: FileDownloader fetches files, AudioCacheSaver writes the map to a named file and
 * AudioCacheLoader reads one back. Their results arrive as broadcasts at the three receivers
 * registered in onCreate. The receivers update the shared fields cache, loading/loadingFilename,
 * saving/savingFilename, currentFilename and pendingFilename, and the service then sends its own
 * ACTION_* broadcasts. Callers reach it through onStartCommand intents or the binder. The
 * CacheStore methods forward to cache and return empty defaults once onDestroy has set it to null.
 */
package com.selvavel.whatsapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service
	implements CacheStore {
	
	
	/**
	 * Filename of the map now in memory; empty until the first load completes, which makes
	 * openCacheFile() load instead of save.
	 */
	String currentFilename = "";
	/**
	 * Name of a file to load once the current save ends. openCacheFile sets it, and
	 * AudioCacheSaverReceiver consumes it, or it is cleared when that file gets loaded; empty
	 * means nothing is queued.
	 */
	String pendingFilename = "";

	/**
	 * Replaced as a whole when a load completes and set to null by onDestroy, which is why each
	 * delegate below tests it.
	 */
	CacheStore cache = new AudioCacheMap();
	
	boolean saving;
	
	/**
	 * Name of the file being saved, or empty when idle. While it matches, startSaving refuses
	 * another save of the same name.
	 */
	String savingFilename;
	
	boolean loading;
	
	/**
	 * Plays the same role for loads: AudioCacheLoaderReceiver matches against it to accept only
	 * the expected result.
	 */
	String loadingFilename;

	private final Handler handler = new Handler();
	
	/**
	 * Only stored by setListener and not passed on to cache, which instead gets a
	 * ServiceCacheEvents in onCreate.
	 */
	CacheEventListener listener;
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		// Returning true asks the system to call onRebind when clients bind again after all of
		// them have unbound.
		return true;
	}

	@Override 
	public IBinder onBind(Intent intent) {
		
		return new LocalBinder(this);
	}

	@Override
	public void onCreate() {
		
		// Starts from a fresh map if the field is null or the shared EMPTY instance, so the
		// listener below is never attached to the shared empty map.
		if ( cache == null || cache == AudioCacheMap.EMPTY)
			cache = new AudioCacheMap();
		
		cache.setListener(new ServiceCacheEvents(this));
		// NetworkChecker reads this static context, so it must be set before download or
		// deleteCached call isAvailable.
		NetworkChecker.context = getApplicationContext();
		
		// Each registration is guarded by its null field, and onDestroy unregisters it and nulls
		// the field again.
		if (  downloaderReceiver == null ) {
			
			IntentFilter filter = new IntentFilter("com.selvavel.whatsapp.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.selvavel.whatsapp.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.selvavel.whatsapp.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.selvavel.whatsapp.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			downloaderReceiver = new FileDownloaderReceiver(this);
			if ( downloaderReceiver != null) {
				registerLocalReceiver(downloaderReceiver,filter);
			}
		}
		
		if (  saverReceiver == null ) {
			
			IntentFilter filter = new IntentFilter("com.selvavel.whatsapp.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.selvavel.whatsapp.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.selvavel.whatsapp.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			saverReceiver = new AudioCacheSaverReceiver(this);
			if ( saverReceiver != null) {
				registerLocalReceiver(saverReceiver,filter);
				// The saving and loading flags are reset together with registering their
				// receivers, so no save or load counts as in flight before anything can report its
				// end.
				saving = false;
				savingFilename = "";
			}
		}
		
		if (  loaderReceiver == null ) {
			
			IntentFilter filter = new IntentFilter("com.selvavel.whatsapp.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.selvavel.whatsapp.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.selvavel.whatsapp.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if ( loaderReceiver != null) {
				registerLocalReceiver(loaderReceiver,filter);
				loading = false;
				loadingFilename = "";
			}
		}

	}

	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Android 13 (API 33) added the exported flag for runtime receivers. RECEIVER_NOT_EXPORTED
		// limits delivery to this app's own broadcasts, and older releases take the two-argument
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		
		if ( downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		
		if ( saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFilename = "";
		}
	
		if ( loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFilename = "";
		}
		
		// Starts a save of the current map to its file while cache is still set; the map is put
		// into the saver's intent before cache is nulled below. With an empty currentFilename,
		// nothing was ever loaded and startSaving returns at once.
		startSaving(currentFilename);

		if ( cache != null) {
			// Detaches the listener so the map no longer calls back into a destroyed service.
			cache.setListener(null);
		}
		cache = null; 
		
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String action = intent.getAction();

		// ACTION_START and ACTION_SET_ITEM only cause the service to start, and any other action
		// falls through to the return.
		if (action.equals(ACTION_START)) {

		} else if (action.equals(ACTION_SAVE_CACHE)) {
			
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// A missing or empty name falls back to the default file AUDIO_CACHE_FILENAME; loading
			// below does the same.
			if ( filename == null || filename.length() == 0)
				filename = AUDIO_CACHE_FILENAME;
			
			startSaving(filename);

		} else if (action.equals(ACTION_LOAD_CACHE)) {
			
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			if ( filename == null || filename.length() == 0)
				filename = AUDIO_CACHE_FILENAME;
			
			startLoading(filename);

		} else if (action.equals(ACTION_SET_ITEM)) {

		} else if (action.equals(ACTION_DOWNLOAD)) {

			download(intent.getStringExtra(EXTRA_FROM_URI),
				intent.getBooleanExtra(EXTRA_OVERWRITE, false),
				intent.getBooleanExtra(EXTRA_AUTOPLAY, false));

		} else if (action.equals(ACTION_DELETE)) {
			
			deleteCached(intent.getStringExtra(EXTRA_FROM_URI));
		}

		// Not sticky, so a killed process is not restarted with a null intent.
		return START_NOT_STICKY;
	}


	@Override
	public CacheItem getItem(String uri) {
		CacheItem result;
		
		// Each delegate follows this pattern: forward to cache when present, otherwise return an
		// empty value (an empty item, "", false or NONE).
		if ( cache != null)
			result = cache.getItem(uri);
		else
			result = CacheItem.empty();

		return result;
	}

	@Override
	public String getCacheDirectory() {
		String result = "";

		if ( cache != null)
			result = cache.getCacheDirectory();
	
		return result;
	}

	@Override
	public void setListener(CacheEventListener listener) {
		this.listener = listener;

	}

	@Override
	public void setProgress(String uri, int progress) {
		if ( cache != null)
			cache.setProgress(uri,progress);

	}

	@Override
	public void setProgressWithState(String uri, int progress, DownloadStatus status) {
		if ( cache != null)
			cache.setProgressWithState(uri,progress,status);

	}

	@Override
	public void setStatus(String uri, DownloadStatus status) {
		if ( cache != null)
			cache.setStatus(uri,status);

	}

	@Override
	public void setPath(String uri, String path) {
		if ( cache != null)
			cache.setPath(uri,path);

	}
	
	
	@Override
	public String createTempPath(String uri) {
		
		String result = "";

		if ( cache != null)
			result = cache.createTempPath(uri);
	
		return result;
	}
	
	@Override
	public boolean hasItem(String uri) {
		boolean result = false;

		if ( cache != null)
			result = cache.hasItem(uri);
	
		return result;
	}
	
	@Override
	public void setFlag(String uri, boolean flag) {
		if ( cache != null)
			cache.setFlag(uri,flag);

	}

	
	@Override
	public boolean isCached(String uri) {
		boolean result = false;
		
		if ( cache != null)
			result = cache.isCached(uri);
		
		return result;
	}

	@Override
	public DownloadStatus getStatus(String uri) {
		
		DownloadStatus result = DownloadStatus.NONE;
		
		if ( cache != null)
			result =  cache.getStatus(uri);
		
		return result;
	}
	@Override
	public String getPath(String uri) {
		
		String result = "";

		if ( cache != null)
			result = cache.getPath(uri);
	
		return result;
	}

	@Override
	public String getFileName(String uri) {
		String result = "";
		
		if ( cache != null)
			result = cache.getFileName(uri);
	
		return result;
	}
	
	/**
	 * inicia el proceso de guardado del archivo
	 * asincronamente con un Service hijo
	 */
	private void startSaving(String filename) {
		
		if ( filename == null || filename.length() == 0)
			return;
		
		if ( cache == null)
			return;
		
		// A save already running for this name is not started twice. A different name starts
		// another save and overwrites savingFilename, so only the newer result will be matched.
		if ( filename.equals(savingFilename))
			return;
		
		
		Intent service =  new Intent(this, AudioCacheSaver.class);
		// The map travels to AudioCacheSaver as a parcelable extra; the cast requires cache to be
		// an AudioCacheMap.
		service.putExtra(EXTRA_AUDIO_CACHE,(AudioCacheMap) cache);
		service.putExtra(EXTRA_FILENAME,filename);

		saving = true;
		savingFilename = filename;
		
		startService(service);
	}
	
	/**
	 * inicia el proceso de carga del archivo
	 * asincronamente con un Service hijo
	 */
	void startLoading(String filename) {
		
		if ( filename == null || filename.length() == 0)
			return;
		
		if ( cache == null)
			return;
		
		if ( filename.equals(loadingFilename))
			return;
		
		// Unlike saving, no map is sent; the loaded map comes back in the LOADED broadcast.
		Intent service =  new Intent(this, AudioCacheLoader.class);
		service.putExtra(EXTRA_FILENAME,filename);

		loading = true;
		loadingFilename = filename;
		
		startService(service);
		
		// Loading the queued file directly means it is no longer pending.
		if ( filename.equals(pendingFilename))
			pendingFilename = "";
	}

	/**
	 * guarda el archivo actual para cargar el nuevo
	 * si no hay archivo actual ejecuta inmediatamente la carga del mapa
	 */
	public void openCacheFile(String filename) {
		
		if ( filename == null || filename.length() == 0)
			return;
		
		// With nothing in memory yet, the file is loaded at once. Otherwise, with a.dat current
		// and b.dat requested, b.dat is queued and a.dat saved, and the saver receiver then loads
		// b.dat. Asking for a.dat again only clears any queued switch.
		if ( currentFilename == null || currentFilename.length() == 0) {
			//primera carga, carga el mapa
			startLoading(filename);
		} else {
			
			if ( filename.equals(currentFilename) == false) {
				//guarda el mapa anterior
				pendingFilename = filename;
				
				startSaving(currentFilename);
			} else
				pendingFilename = "";

		}
		
	}
	
	
	
	
	/**
	 * Cancela una descarga de archivo en proceso
	 */
	public void cancelDownload(String uri) {
		
		
		if ( cache == null)
			return;
		
		if ( uri == null || uri.length() == 0)
			return;
		
		DownloadStatus status = cache.getStatus(uri);
		
		// Only an entry in DOWNLOADING state gets a cancel request; QUEUED and every other state
		// are left unchanged.
		if ( status != DownloadStatus.QUEUED && status == DownloadStatus.DOWNLOADING) {
			
			// pide a FileDownloader que cancele la descarga
			Intent service =  new Intent("com.selvavel.whatsapp.FileDownloader.action.CANCEL",null,getApplicationContext(),FileDownloader.class);
			service.putExtra(EXTRA_FROM_URI,uri);
			
			startService(service);
			
		}
    }

	/**
	 * Descarga el archivo a caché
	 */
	public boolean download(String uri, boolean overwrite, boolean autoplay) {
		
		
		if ( cache == null)
			return false;
		
		if ( uri == null || uri.length() == 0)
			return false;
		
		// si existe el archivo solo lo actualiza a traves
		// de un broadcast y no habilita el uso del servicio
		if (overwrite == false && cache.isCached(uri)) {
			
			String path = cache.getPath(uri);
			File file = new File(path);
			if (file.exists()) {
				
				cache.setStatus(uri, DownloadStatus.READY);
				
				Intent intent = new Intent();
		        intent.setAction(AudioCacheService.ALREADY_IN_CACHE);
		        intent.addCategory(Intent.CATEGORY_DEFAULT);
		        intent.putExtra(EXTRA_FROM_URI, uri);
				intent.putExtra(EXTRA_TO_PATH, path);
				intent.putExtra(EXTRA_AUTOPLAY, autoplay);
				
				sendBroadcast(intent);

				return true;
			}
		}
		
		// When offline, returns false before the entry is touched, so its status stays as it was.
		if ( NetworkChecker.isAvailable() == false)
			return false;
		
		

		// The entry is marked QUEUED, the directory is ensured and a temp path is stored in the
		// map before FileDownloader learns where to write. The later DOWNLOADING and DOWNLOADED
		// broadcasts find the entry again by uri.
		cache.setStatus(uri, DownloadStatus.QUEUED);

		String path;
		File dir;

		dir = new File(cache.getCacheDirectory());
		dir.mkdirs();

		path = cache.createTempPath(uri);
		cache.setPath(uri, path);

		Intent service =  new Intent(this, FileDownloader.class);
		service.putExtra(EXTRA_FROM_URI,uri);
		service.putExtra(EXTRA_TO_PATH,cache.getPath(uri));
		service.putExtra(EXTRA_ACCEPT_HEADER,"audio/*");
		service.putExtra(EXTRA_AUTOPLAY,autoplay);
		service.putExtra(EXTRA_OVERWRITE,false);
		 
		// si la respuesta del servidor tiene un mime no permitido, no realiza la descarga
		ArrayList<String> list = new ArrayList<>();
		list.add("text/html"); // no puede ser un html (debe ser un archivo)
		service.putStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES,list);
		
		startService(service);
		
		return true;
	}
	
	public boolean deleteCached(String uri) {
		
		if ( cache == null)
			return false;
		
		if ( uri == null || uri.length() == 0)
			return false;
		
		// Deletion also needs NetworkChecker to report a network; it returns false otherwise.
		if ( NetworkChecker.isAvailable() == false)
			return false;
		
		if ( cache.isCached(uri) == false)
			return false;
		
		String path = cache.getPath(uri);
		
		// An entry flagged cached but with no path is treated as done and returns true unchanged.
		if ( path == null || path.length() == 0)
			return true;
		
		File file;
		
		file = new File(path);
		
		if (file.exists() ) {
			// A present file is deleted asynchronously by FileDeleteTask, and DeleteCallback
			// completes the entry. A missing file is handled at once by marking the entry not
			// cached and READY.
			new FileDeleteTask(new DeleteCallback(this, uri, path)).execute(path);
		} else {
			cache.setFlag(uri, false);
			cache.setStatus(uri, DownloadStatus.READY);
		}
		
		return true;
	}

	// reconexiones de broadcasts

	private FileDownloaderReceiver downloaderReceiver;
	/**
	 * Each receiver field is non-null only while that receiver is registered.
	 */
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	
	// broadcasts
	void broadcastSaved(String filename) {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
		
		sendBroadcast(intent);
	}

	void broadcastError() {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_ERROR with an empty EXTRA_FILE is the generic form; broadcastErrorFile and
        // broadcastErrorMessage fill it.
        intent.putExtra(EXTRA_FILE, "");
		
		sendBroadcast(intent);
	}

	void broadcastErrorFile(String file) {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILE, file);
		
		sendBroadcast(intent);
	}
	
	void broadcastDownloaded(String uri, String path, boolean autoplay) {
		
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_DOWNLOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_TO_PATH, path);
		intent.putExtra(EXTRA_AUTOPLAY, autoplay);
		
		sendBroadcast(intent);
	}
	
	void broadcastDownloading(String uri, String path) {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_DOWNLOADING);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_TO_PATH, path);
		
		sendBroadcast(intent);
	}

	void broadcastDeleted(String uri, String path) {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_DELETED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_TO_PATH, path);
		
		sendBroadcast(intent);
	}

	void broadcastStatusChange(String uri, DownloadStatus status) {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_STATUS_CHANGE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent as its enum name string, and the URI goes under EXTRA_FILE rather
        // than EXTRA_FROM_URI.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILE, uri);
		
		sendBroadcast(intent);
	}

	void broadcastErrorMessage(String uri, String message) {
		  
		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        intent.putExtra(EXTRA_FILE, uri);
		
		sendBroadcast(intent);
	}
	
	void broadcastCancelled(String filename)  {

		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_CANCELLED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
		
		sendBroadcast(intent);
	}

	void broadcastLoaded(String filename)  {

		Intent intent = new Intent();
        intent.setAction(AudioCacheService.ACTION_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
		
		sendBroadcast(intent);
	}

	
	/**
	 * Actions accepted by onStartCommand; the broadcast ones below are sent by the broadcast
	 * methods and by download.
	 */
	public static final String ACTION_LOAD_CACHE = "com.selvavel.whatsapp.AudioCache.action.LOAD_CACHE";
    public static final String ACTION_SET_ITEM = "com.selvavel.whatsapp.AudioCache.action.SET_ITEM";
    public static final String ACTION_DOWNLOAD = "com.selvavel.whatsapp.AudioCache.action.DOWNLOAD";
    public static final String ACTION_DELETE   = "com.selvavel.whatsapp.AudioCache.action.DELETE";
    public static final String ACTION_SAVE_CACHE   = "com.selvavel.whatsapp.AudioCache.action.SAVE_CACHE";
    public static final String ACTION_START   = "com.selvavel.whatsapp.AudioCache.action.START";

    public static final String ALREADY_IN_CACHE   = "com.selvavel.whatsapp.AudioCache.broadcast.ALREADY_IN_CACHE";
    public static final String ACTION_DOWNLOADED   = "com.selvavel.whatsapp.AudioCache.broadcast.DOWNLOADED";
    public static final String ACTION_DOWNLOADING   = "com.selvavel.whatsapp.AudioCache.broadcast.DOWNLOADING";
    public static final String ACTION_DELETED   = "com.selvavel.whatsapp.AudioCache.broadcast.DELETED";
    public static final String ACTION_STATUS_CHANGE   = "com.selvavel.whatsapp.AudioCache.broadcast.STATUS_CHANGE";
    public static final String ACTION_ERROR = "com.selvavel.whatsapp.AudioCache.broadcast.ERROR";
    public static final String ACTION_SAVED = "com.selvavel.whatsapp.AudioCache.broadcast.SAVED";
    public static final String ACTION_CANCELLED = "com.selvavel.whatsapp.AudioCache.broadcast.CANCELLED";
    public static final String ACTION_LOADED = "com.selvavel.whatsapp.AudioCache.broadcast.LOADED";
	
	
	
	/**
	 * Default cache file for save and load intents that carry no filename.
	 */
	public static final String AUDIO_CACHE_FILENAME = "com.selvavel.whatsapp_cache.dat";
	
	public static final String EXTRA_FILE  = "com.selvavel.whatsapp.extra.FILE";
    public static final String EXTRA_STATUS  = "com.selvavel.whatsapp.extra.STATUS";
    public static final String EXTRA_FROM_URI  = "com.selvavel.whatsapp.extra.FROM_URI";
    public static final String EXTRA_TO_PATH  = "com.selvavel.whatsapp.extra.TO_PATH";
    public static final String EXTRA_ERROR_MESSAGE  = "com.selvavel.whatsapp.extra.ERROR_MESSAGE";
    public static final String EXTRA_AUDIO_CACHE  = "com.selvavel.whatsapp.extra.AUDIO_CACHE";
    public static final String EXTRA_ACCEPT_HEADER  = "com.selvavel.whatsapp.extra.ACCEPT_HEADER";
    public static final String EXTRA_OVERWRITE  = "com.selvavel.whatsapp.extra.OVERWRITE";
    public static final String EXTRA_AUTOPLAY  = "com.selvavel.whatsapp.extra.AUTOPLAY";
    public static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.selvavel.whatsapp.extra.UNACCEPTABLE_MIME_TYPES";
    
    /**
     * Names the cache file in save and load intents and results, and the receivers match on it.
     */
    public static final String EXTRA_FILENAME = "com.selvavel.whatsapp.extra.FILENAME";

	
}
