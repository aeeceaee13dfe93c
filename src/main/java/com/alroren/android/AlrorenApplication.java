package com.alroren.android;

import android.app.Application;
import android.content.pm.PackageManager;

import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.sound.SoundManager;
import com.alroren.android.util.general.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the installed version name and sets up, once per process, the
 * analytics tracker and the image loader that every screen uses.
 */
public class AlrorenApplication extends Application {

	private static String version = "";

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e.getMessage());
		}
		GoogleAnalyticsTrackerService.getInstance(this).initialize();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SoundManager.initSounds(this);
	}

	/** The installed version name, as sent in the user agent. */
	public static String getVersion() {
		return version;
	}
}
