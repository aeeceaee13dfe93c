/*
 * Answers whether the device has a network, through a singleton that uses the context from the
 * latest getInstance call, and builds the User-Agent string sent with server requests. Each check
 * asks the ConnectivityManager about the wifi and mobile networks alone; other network types never
 * count.
 */
package com.alroren.android.util.general;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alroren.android.AlrorenApplication;

import java.util.Locale;

public class ConnectionUtil {


	private static ConnectionUtil instance = null;
	/**
	 * Static and replaced on every getInstance call, so the instance methods always use the most
	 * recently passed context.
	 */
	private static Context mCtx;
	
	public static ConnectionUtil getInstance(Context context){
		mCtx = context;
		if(instance==null){
			instance = new ConnectionUtil();
		}
		
		return instance;
	}



	public boolean isConnected(){
		return isConnected(mCtx);
	}
	
	public boolean isConnectedWifi(){
		return isConnectedWifi(mCtx);
	}
	
	
	/**
	 * True when wifi or mobile is connected; false when either no ConnectivityManager is available
	 * or neither network is up.
	 */
	private static boolean isConnected(Context context){
		boolean isConnected = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// && binds tighter than ||, so this reads as (wifi present and connected) or (mobile
			// present and connected).
			if((wifiInfo!= null)&&(wifiInfo.isConnected())||((mobileInfo!=null)&&(mobileInfo.isConnected()))){
				isConnected = true;
			}else{
				isConnected=false;
			}	
		}else{
			isConnected = false;
		}

		return isConnected;
	}

	/**
	 * Same as isConnected, but only wifi counts; a connected mobile network still gives false.
	 */
	private static boolean isConnectedWifi(Context context){
		boolean isConnected = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if((wifiInfo!= null)&&(wifiInfo.isConnected())){
				isConnected = true;
			}else{
				isConnected=false;
			}	
		}else{
			isConnected = false;
		}

		return isConnected;
	}
	
	public boolean isConnectedOrConnecting(){
		return isConnectedOrConnecting(mCtx);
	}
	
	/**
	 * Unlike isConnected, a network that is still setting up already counts as available.
	 */
	private static boolean isConnectedOrConnecting(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm==null)
			return false;
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifiInfo!=null && wifiInfo.isConnectedOrConnecting()) ||
		(mobileInfo!=null && mobileInfo.isConnectedOrConnecting());
	}
	
	/**
	 * Static and independent of the stored context, so it works without getInstance.
	 */
	public static String getUserAgent(){
				
		// Example: "ALROREN 1.2 (Android; OS 4.0; Nexus; google; LGE; en_US)"; the version comes
		// from AlrorenApplication and the rest from the device and default locale.
		String userAgent = String.format( "ALROREN %s (Android; OS %s; %s; %s; %s; %s_%s)",
				AlrorenApplication.getVersion(),
                Build.VERSION.RELEASE,
                Build.MODEL,
                Build.BRAND,
                Build.MANUFACTURER,
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry());
		
		return userAgent;
	}
	
	
}
