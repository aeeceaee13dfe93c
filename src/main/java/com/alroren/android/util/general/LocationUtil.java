/*
 * Tracks the device position through GPS and passes each new fix to registered listeners.
 * getInstance stores the context, init registers this object with the LocationManager,
 * onLocationChanged stores the fix and notifies every listener still reachable, and deinit
 * unregisters. Listeners are held weakly, so they stop getting updates once nothing else
 * references them.
 */
package com.alroren.android.util.general;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationUtil implements LocationListener {
	/**
	 * Minimum movement in metres between GPS updates.
	 */
	private static final int GPS_UPDATE_DISTANCE = 10;
	/**
	 * Minimum time in milliseconds between GPS updates.
	 */
	private static final int GPS_UPDATE_TIME = 10000;
	/**
	 * Stays null until the first fix arrives after init.
	 */
	private Location currentLocation = null;
	/**
	 * Set and cleared only under the synchronized init/deinit, so repeated init calls register
	 * just once.
	 */
	boolean initialized = false;
	private static LocationUtil instance = null;

	private LocationManager locationManager;

	/**
	 * Copy-on-write lets removeListener remove entries while iterating and lets notification
	 * iterate while listeners change.
	 */
	private List <WeakReference<LocationUtilListener>> locationUtilListeners = new CopyOnWriteArrayList<WeakReference<LocationUtilListener>>();

	private static Context mCtx;

	/**
	 * Replaces the stored context on each call; init uses whichever context was passed last.
	 */
	public static LocationUtil getInstance(Context context){
		mCtx = context;
		if(instance==null){
			instance = new LocationUtil();
		}

		return instance;
	}

	/**
	 * Starts the GPS updates that keep currentLocation; deinit stops them.
	 */
	public synchronized void init(){
		if (!initialized) {
			locationManager = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_UPDATE_TIME, GPS_UPDATE_DISTANCE, this);
			initialized = true;
		}
	}

	/**
	 * Does nothing unless init ran; after it, getCurrentLocation keeps returning the last fix.
	 */
	public synchronized void deinit(){
		if (initialized) {
			locationManager.removeUpdates(this);
			initialized = false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.v("Current location updated: " + location.toString());
		//now we do something with the new location
		this.currentLocation = location;

		notifyListenersLocationChanged(this.currentLocation);
	}


	@Override
	public void onProviderDisabled(String provider) {
		Log.v("Provider disabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.v("Provider enabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.v("status changed: " + provider);
	}



	/**
	 * @return the currentLocation
	 */
	public final Location getCurrentLocation() {
		return this.currentLocation;
	}

	public final boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Duplicates are kept: a listener added twice is notified twice, and each removeListener call
	 * drops one entry.
	 */
	public void addListener(LocationUtilListener l){
		locationUtilListeners.add(new WeakReference<LocationUtil.LocationUtilListener>(l));
	}

	/**
	 * Also drops cleared references met before the match, and stops at the first entry equal to l.
	 */
	public void removeListener(LocationUtilListener l){
		for(WeakReference<LocationUtilListener> w:locationUtilListeners){
			LocationUtilListener locationUtilListener = w.get();
			if(locationUtilListener==null){
				locationUtilListeners.remove(w);
			}else if(l.equals(locationUtilListener)){
				locationUtilListeners.remove(w);
				break;
			}
		}
	}

	private void notifyListenersLocationChanged(Location newLocation){
		// Listeners run on the caller's thread; one that adds or removes listeners from inside
		// locationChanged changes the list, not the snapshot that is being iterated.
		for(WeakReference<LocationUtilListener> weakReference:locationUtilListeners){
			LocationUtilListener locationUtilListener = weakReference.get();
			if(locationUtilListener!=null){
				Log.v("Notifying listener");
				locationUtilListener.locationChanged(newLocation);
			}
		}
	}


	/**
	 * Called once for each new fix, on the thread that delivers the update.
	 */
	public interface LocationUtilListener{
		public void locationChanged(Location newLocation);

	}

}
