/*
 * Application subclass that sets up process-wide state at startup and exposes it through static
 * members. onCreate records the instance, fills the themes vector with 93 ThemeItem entries built
 * from filePrefix, fileSuffix and the storage path, builds the shared display options and
 * initializes the image loader singleton. The static getters such as getAppResources and
 * getDevicePolicyManager dereference the stored instance, so they only work after onCreate has
 * run. Analytics trackers are created on demand and cached per TrackerType. Smaller helpers copy
 * files, choose a storage directory, decode theme images synchronously and test connectivity.
 */
package com.us.protector.applock;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Vector;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import unnamed.ThemeItem;

public class ApplicationLock extends Application {
	private static DevicePolicyManager devicePolicyManager;
	/**
	 * Set in onCreate and null until then; the lazy getters below dereference it.
	 */
	private static ApplicationLock instance;
	/**
	 * Taken from the library singleton at class load; getImageLoader fetches it again if it is
	 * ever null.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static Resources resources;
	public static DisplayImageOptions displayOptions;
	/**
	 * Indexed by position: FakeViewClose reads the saved theme index and looks the entry up here,
	 * so the order in which onCreate adds entries is the index scheme.
	 */
	public static Vector<ThemeItem> themes = new Vector<ThemeItem>();
	public static String filePrefix = String.valueOf(new char[] {});
	public static String fileSuffix = String.valueOf(new char[] {});
	
	private static final String PROPERTY_ID = String.valueOf(new char[] {});
	
	public static int currentIndex = 0;

		public static enum TrackerType {
		    APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
		  }

		  /**
		   * One Tracker per TrackerType, guarded by getTracker being synchronized.
		   */
		  HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
		  
		  public final synchronized Tracker getTracker(TrackerType trackerId) {
			    if (!trackers.containsKey(trackerId)) {

			      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			      // APP_TRACKER is built from PROPERTY_ID, GLOBAL_TRACKER from the global_tracker
			      // XML config, and every other type from the ecommerce config. Each is created
			      // once and reused for later calls with the same type.
			      Tracker tracker = (trackerId == TrackerType.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
			          : (trackerId == TrackerType.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
			              : analytics.newTracker(R.xml.ecommerce_tracker);
			      trackers.put(trackerId, tracker);

			    }
			    return trackers.get(trackerId);
			  }
		  
	public void onCreate() {
		instance = this;
		// Entry i gets a source string and a local file path that both include i, so the list
		// position and the file name stay matched.
		for (int i = 0; i < 93; i++) {
			ThemeItem item = new ThemeItem();
			String source = filePrefix + fileSuffix + String.valueOf(new char[] {}) + i + String.valueOf(new char[] {});
			item.setSource(source);
			item.setFilePath(getStoragePath(getApplicationContext()) + String.valueOf(new char[] {})
					+ String.valueOf(new char[] {}) + i + String.valueOf(new char[] {}));
			themes.add(item); 
		}
		
		// Display options used by loadThemeDrawable: the ic_empty placeholder while loading, for
		// an empty URI and on failure, memory and disk caching, EXIF orientation applied, and
		// RGB_565 bitmaps at two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		
	  super.onCreate();
		
		Context context = getApplicationContext();
		// Worker threads run below normal priority, only one cached size per image is kept in
		// memory, the memory cache holds weak references, and tasks run last-in-first-out so the
		// most recent requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new WeakMemoryCache()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		
		// Must run before any displayImage or loadImageSync call on the singleton.
		ImageLoader.getInstance().init(config);
	}

	   
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		super.onTerminate();
	}

	public static final ApplicationLock getInstance() {
		return instance;
	}

	public static final Resources getAppResources() {
		// Cached on first call; calling before onCreate dereferences a null instance.
		if (resources == null)
			resources = instance.getResources();
		return resources;
	}

	public static final DevicePolicyManager getDevicePolicyManager() {
		if (devicePolicyManager == null)
			devicePolicyManager = ((DevicePolicyManager) instance
					.getSystemService("device_policy"));
		return devicePolicyManager;
	}

	public static final ImageLoader getImageLoader() {
		if (imageLoader == null) {
			  imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}
	
	/**
	 * Copies all of src into dst in one channel transfer; dst is created or truncated, and both
	 * streams close even if the transfer throws.
	 */
	public static final void copyFile(File src, File dst) throws IOException {
	    try (FileInputStream fIn = new FileInputStream(src);
	    		FileOutputStream fOut = new FileOutputStream(dst)) {
	    	FileChannel fInChannel = fIn.getChannel();
	    	FileChannel fOutChannel = fOut.getChannel();
	    	long size = fInChannel.size();
	    	fInChannel.transferTo(0, size, fOutChannel);
	    }

	}
	
	/**
	 * Prefers .Locker/Theme under external storage, falls back to .Locker if the subfolder cannot
	 * be made, and falls back to the app cache directory if neither exists. Exceptions are
	 * swallowed, so the result can be an empty string when every step fails.
	 */
	public static String getStoragePath(Context context) {
		String storagePath = "";
	
			File sdDir = Environment.getExternalStorageDirectory();
			try {
				File directory = new File(sdDir, ".Locker");
				if (!directory.exists()) {
					directory.mkdirs();
				}
				if (directory.exists()) {
					storagePath = directory.getPath();
					directory = new File(sdDir, ".Locker/Theme");
					if (!directory.exists()) {
						directory.mkdirs();
					}
					if (directory.exists()) {
						storagePath = directory.getPath();
					}
				}
				
				if (storagePath.length() == 0) { 
	        		File cacheDir = context.getCacheDir();
	        		cacheDir.mkdirs();
		        	storagePath = cacheDir.getPath();
		            
		        } 
			} catch (Exception e) {
			}
		
		return storagePath;
	}
	
	
	public static Drawable loadThemeDrawable(Context context, String theme) {
		Drawable drawable = null;
		theme = "file://" + theme;
		Bitmap bitmap = getImageLoader().loadImageSync(theme, displayOptions);   
		if (bitmap != null) {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}   
		return drawable;
	}
	
	 public static boolean isNetworkAvailable(Context context) {
	        ConnectivityManager connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // No active network, a disconnected one, or one reported unavailable all count as
	        // offline.
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        if (activeNetworkInfo == null) {
	            return false;
	        } else {
	            if (!activeNetworkInfo.isConnected())
	                return false;
	            else {
	                return activeNetworkInfo.isAvailable();
	            }
	        }
	    }
}
