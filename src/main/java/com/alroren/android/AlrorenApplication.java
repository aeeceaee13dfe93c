package com.alroren.android;

import android.app.Application;
import android.content.pm.PackageManager;

import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.Settings;
import com.alroren.android.sound.SoundManager;
import com.alroren.android.util.general.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The application: keeps the installed version name and sets up, once per process, the
 * analytics tracker and the image loader that every screen uses, which fetches each picture from
 * the backend that the server setting names.
 */
public class AlrorenApplication extends Application {

	/**
	 * Empty until onCreate reads it, and stays empty if the package lookup fails.
	 */
	private static String version = "";

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e.getMessage());
		}
		// Application.onCreate runs before any activity is created, so the tracker and loader are
		// ready for the first screen.
		GoogleAnalyticsTrackerService.getInstance(this).initialize();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
				// The setting is read again for each image, so a change applies from the next
				// fetch.
				return super.getStreamFromNetwork(Settings.getServerURL(imageUri), extra);
			}
		}).build());
		SoundManager.initSounds(this);
	}

	/** The installed version name, as sent in the user agent. */
	public static String getVersion() {
		return version;
	}
}
