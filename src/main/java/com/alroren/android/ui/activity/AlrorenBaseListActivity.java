/*
 * Shared behaviour for the app's list screens. It builds and caches the option lists used by the
 * share, more and invite menus, and syncs their connected flags with the social platforms stored
 * in the DAO. It also offers click handlers that views call to play the app sound, open videos or
 * open user profiles. onCreate must run before the DAO-backed getters, because it creates the DAO
 * and registers a receiver that clears any Facebook session and finishes the screen on logout;
 * onDestroy unregisters that receiver. Brightness changes come in pairs: increaseBrightness saves
 * the mode and value into fields that restoreBrightness writes back.
 */
package com.alroren.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.alroren.android.R;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.Token;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoAction;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Base list activity that defines methods used by its descendants.
 * 
 */
public class AlrorenBaseListActivity extends SherlockListActivity{
	
	/**
	 * System brightness mode saved by increaseBrightness for restoreBrightness; it stays 0 until
	 * increaseBrightness has run.
	 */
	private int brightnessMode;
	/**
	 * Window-level brightness saved before it is forced to maximum, then written back by
	 * restoreBrightness.
	 */
	private float brightnessValue;
	/**
	 * Cached option lists. sharingItems and moreItems are built on their first get, while
	 * inviteItems is built only by initInviteItems.
	 */
	private List<InviteItem> inviteItems;
	private List<MoreItem> moreItems;
	private List<SharingItem> sharingItems;
	   private AlrorenDao videosDao;
	   /**
	    * When true, onPause cancels the current toast through Utils.
	    */
	   private boolean dismissToast = true;
	   /**
	    * Registered in onCreate for the logout action. On receipt it clears the active Facebook
	    * session's token information, if there is a session, and finishes this screen, so every
	    * open list screen closes on logout.
	    */
	   private BroadcastReceiver logoutBroadcastReceiver = new BroadcastReceiver() {
			      @Override
			      public void onReceive(Context context, Intent intent) {
			    	 Session fbSession = Session.getActiveSession();
			    	 if(fbSession != null){
			    		 fbSession.closeAndClearTokenInformation();
			    	 }
			         finish();		        
			      }
			  };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the hardware volume keys adjust media volume, which the
		// alroren sound and video playback use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		// getSharingItems, getInviteItems and getVideosDao all depend on this DAO, so none of them
		// may be called before onCreate.
		videosDao = new AlrorenDao(this.getApplicationContext());
	
		registerReceiver(logoutBroadcastReceiver, new IntentFilter("com.alroren.android.ACTION_LOGOUT"));
	     
	
	}

	@Override
	public void onDestroy(){
	    super.onDestroy();
	    // Any exception from unregistering, for instance when the receiver is no longer
	    // registered, is swallowed so teardown carries on.
	    try{
	    	unregisterReceiver(logoutBroadcastReceiver);
	    }
	    catch(Exception e)
	    {
	    	
	    }
	     
	}
	/**
	 * Builds the five share options in menu order. WhatsApp, message, mail and show-all start
	 * connected, and Facebook starts disconnected until the DAO sync in getSharingItems marks it.
	 * WhatsApp and show-all have a null platform name, so that sync never changes them.
	 */
	private void initSharingItems() {

		sharingItems = new ArrayList<SharingItem>();
		SharingItem wA = new SharingItem(SharingItem.WHATSAPP, null, getString(R.string.sharingOptionWhatsApp),
				R.drawable.whatsapp);
		wA.setConnected(true);
		sharingItems.add(wA);
		sharingItems.add(new SharingItem(SharingItem.FACEBOOK, getString(R.string.sharingSocialFacebook),
				getString(R.string.sharingOptionFacebook), R.drawable.facebook));
		SharingItem sms = new SharingItem(SharingItem.MESSAGE, getString(R.string.sharingSocialMessage), getString(R.string.sharingOptionMessage),
				R.drawable.sms);
		sms.setConnected(true);
		sharingItems.add(sms);
		SharingItem mail = new SharingItem(SharingItem.MAIL, getString(R.string.sharingSocialMail), getString(R.string.sharingOptionMail),
				R.drawable.mail);
		mail.setConnected(true);
		sharingItems.add(mail);
		// Show-all has no platform name and icon id 0.
		SharingItem showAll = new SharingItem(SharingItem.SHOW_ALL, null,getString(R.string.sharingOptionShowAll), 0);
		showAll.setConnected(true);
		sharingItems.add(showAll);
	}
	
	private void initMoreItems() {

		moreItems = new ArrayList<MoreItem>();
		
		// SHARE has id 2 and REMOVE has id 1, but share comes first in the list, so callers must
		// match on getId rather than on position.
		moreItems.add(new MoreItem(MoreItem.SHARE,getString(R.string.moreOptionShare), R.drawable.share_grey));
		moreItems.add(new MoreItem(MoreItem.REMOVE,getString(R.string.moreOptionRemove), R.drawable.ic_action_remove_dark));
	
	}
	
	/**
	 * Must be called before getInviteItems or getInviteListAdapter, because those read inviteItems
	 * without building it. Only the contact-list entry starts connected.
	 */
	public void initInviteItems() {

		inviteItems = new ArrayList<InviteItem>();
		InviteItem contactListInvite = new InviteItem(InviteItem.CONTACT_LIST, getString(R.string.inviteContactList), getString(R.string.inviteOptionContactList),
				R.drawable.invite_contacts);
		contactListInvite.setConnected(true);
		
		inviteItems.add(contactListInvite);
		
		// Facebook and Twitter start disconnected. getInviteItems later connects them by matching
		// platform names against the item name (the title-bar string), not the provider id.
		inviteItems.add(new InviteItem(InviteItem.FACEBOOK,getString(R.string.sharingSocialFacebook) , getString(R.string.titlebarFacebook),
				R.drawable.facebook));
		inviteItems.add(new InviteItem(InviteItem.TWITTER, getString(R.string.sharingSocialTwitter), getString(R.string.titlebarTwitter),
				R.drawable.twitter_blue));
	
	}
	

	/**
	 * Search opens only when user details are stored in preferences. Otherwise it returns false
	 * and the request counts as not handled.
	 */
	@Override
	public boolean onSearchRequested(){
		boolean success = false;
		UserDetails user = AlrorenPreferences.getUserDetails(getApplicationContext());
		
		if(user == null){
		
		}else{
			Intent searchIntent = new Intent(getApplicationContext(), ListSearchActivity.class);
			startActivity(searchIntent);
			success = true;
		}

		return success;
	}
	
	
	/**
	 * Expects the view's tag to be a video id String, which replaces the placeholder in the URL
	 * template. A non-String tag or a null id raises an exception that is ignored, so nothing
	 * plays.
	 */
	public void clickVideo(View v){
		if(v != null){
			try {
				String videoId = (String) v.getTag();
	
				String videoUrl = "http://content.videos.example/vod/mp4/<VIDEO_ID>.mp4".replace("<VIDEO_ID>", videoId);
	
				playVideo(videoUrl);
			} catch (Exception e) {
	
			}
		}

	}
	/**
	 * Each tap creates a new MediaPlayer that releases itself when the sound ends. The analytics
	 * event is sent even when the asset fails to open.
	 */
	public void playAlrorenSound(View view){
			if(view != null){
				try{
					AssetManager am = getAssets();
					// Reads the sound from the app's assets. The descriptor is closed once its
					// offset and length have been handed to the player.
					AssetFileDescriptor afd = am.openFd("alroren.mp3");
					MediaPlayer player = new MediaPlayer();
					player.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					// Releasing on completion frees each player after one play, and rapid taps
					// play at once on separate players.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					// Synchronous prepare on a local asset, so start can follow directly.
					player.prepare();
					player.start();
				 
				 
				}catch(IOException e)
				{
					Log.e(e.getMessage());
				}
				GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER,
						GoogleAnalyticsConstants.ACTION_PLAY_ALROREN_SOUND, GoogleAnalyticsConstants.LABEL_PLAY_ALROREN_SOUND, 1);
		
			}
		
	}
	
	/**
	 * Opens UserProfileActivity for the author of a feed video held in the view's tag; any other
	 * tag is ignored. It uses the same extras keys as showUserProfileViaFeedAction.
	 */
	public void showUserProfileViaFeed(View view) {

		if (view != null && view.getTag() instanceof VideoDetailsServer) {

			VideoDetailsServer currentFollow = (VideoDetailsServer) view.getTag();
			if (currentFollow != null) {

				Intent overviewUserIntent = new Intent(this, UserProfileActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("numberFollowers", currentFollow.getNumberFollowers());
				extras.putInt("numberFollowing", currentFollow.getNumberFollowings());
				extras.putInt("numberVideos", currentFollow.getNumberVideos());
				extras.putString("username", currentFollow.getProviderAccount());
				extras.putString("provider", currentFollow.getProvider());
				extras.putString("fullName", currentFollow.getProviderAccountFullName());
				overviewUserIntent.putExtras(extras);
				startActivity(overviewUserIntent);
				// The new screen slides in from the right while this one slides out to the left.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}

	}
	
	/**
	 * Accepts a VideoAction or a UserDetails tag. With any other tag the profile still opens, but
	 * with an empty bundle.
	 */
	public void showUserProfileViaFeedAction(View view) {

		if (view != null) {

			Intent overviewUserIntent = new Intent(this, UserProfileActivity.class);
			Bundle extras = new Bundle();
			if(view.getTag() instanceof VideoAction){
				VideoAction videoAction = (VideoAction) view.getTag();
				if (videoAction != null) {
					extras.putInt("numberFollowers", videoAction.getNumberFollowers());
					extras.putInt("numberFollowing", videoAction.getNumberFollowings());
					extras.putInt("numberVideos", videoAction.getNumberVideos());
					extras.putString("username", videoAction.getProviderAccount());
					extras.putString("provider", videoAction.getProvider());
					extras.putString("fullName", videoAction.getProviderAccountFullName());
				}
			}else if( view.getTag() instanceof UserDetails){
				UserDetails ud = (UserDetails) view.getTag();
				if (ud != null) {
					// UserDetails holds its counts as strings, so each is parsed and left out when
					// null; a non-numeric string throws NumberFormatException. The provider is
					// always set to the app's own name here.
					if(ud.getNumberFollowers() != null ){
						extras.putInt("numberFollowers", Integer.parseInt(ud.getNumberFollowers()));
					}
					if(ud.getNumberFollowings() != null ){
						extras.putInt("numberFollowing", Integer.parseInt(ud.getNumberFollowings()));
					}
					if(ud.getNumberVideos() != null){
						extras.putInt("numberVideos", Integer.parseInt(ud.getNumberVideos()));
					}
					extras.putString("username", ud.getProviderAccount());
					extras.putString("provider", "alroren");
					extras.putString("fullName", ud.getFullname());
				}
			}
			overviewUserIntent.putExtras(extras);
			startActivity(overviewUserIntent);
			

		}

	}
	
	/**
	 * Offline, it only shows a no-internet toast. Online, a null or empty URI is ignored without
	 * notice.
	 */
	public void playVideo(String uri) {
		if (!ConnectionUtil.getInstance(getApplicationContext()).isConnected()) {
			
			Utils.showToast(getApplicationContext(), getString(R.string.errorNoInternet), Toast.LENGTH_SHORT);
		} else {
			if (!Utils.isNullOrEmpty(uri)) {
				Intent in = new Intent(AlrorenBaseListActivity.this, VideoPlayerActivity.class);
				in.putExtra(VideoPlayerActivity.VIDEO_URI, uri);
				startActivity(in);
			}
		}
	}
	
	
	@Override
	public void onPause() {
		// A subclass can call setDismissToast(false) to let a toast stay visible after the screen
		// pauses.
		if (dismissToast) {
			Utils.cancelToast();

		}
		super.onPause();

	}
	
	


	public void dismissKeyboard(EditText editText) {
		if (editText != null) {
			InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard without any condition on how it was shown.
			imgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * One MEDIUM time-of-day formatter for the default locale, created once when the class loads
	 * and shared by every instance. formatTime shows no date part.
	 */
	private static DateFormat df = java.text.DateFormat.getTimeInstance(DateFormat.MEDIUM);

	public String formatTime(Date date) {
		return df.format(date);
	}

	public void setDismissToast(boolean dismissToast) {
		this.dismissToast = dismissToast;
	}

	/**
	 * Built on first use; later calls return the same list.
	 */
	public List<MoreItem> getMoreItems() {
		if (moreItems == null) {
			initMoreItems();

		} 

		return moreItems;
	}
	/**
	 * The connected flags are refreshed from the DAO on every call.
	 */
	public List<SharingItem> getSharingItems() {
		if (sharingItems == null) {
			initSharingItems();

		} 
		// Each stored platform's flag overwrites the matching items, so a platform disconnected in
		// the DAO turns its item off again. A null list from the DAO leaves the flags as they
		// were.
		List<SocialPlatform> sPlatforms = videosDao.getAllSocialPlatforms();
		if(sPlatforms != null){
			for(SocialPlatform sPlatform: sPlatforms){
				setConnectedSharing(sPlatform.getName(), sPlatform.isConnected());
			}
		}

		return sharingItems;
	}
	
	/**
	 * Unlike the sharing sync, this only ever sets items to connected. A platform disconnected in
	 * the DAO leaves its invite item connected until initInviteItems rebuilds the list.
	 */
	public List<InviteItem> getInviteItems() {
		
		List<SocialPlatform> sPlatforms = videosDao.getAllSocialPlatforms();
		if(sPlatforms != null){
			for(SocialPlatform sPlatform: sPlatforms){
				if(sPlatform.isConnected()){
					setConnectedInvite(sPlatform.getName());
				}
			}
		}

		return inviteItems;
	}
	
	private void setConnectedSharing(String platform, boolean connected){
		if(sharingItems != null ){
			Iterator<SharingItem> iterator = sharingItems.iterator();
			while(iterator.hasNext()){
				SharingItem sharingItem = iterator.next();
				// Case-insensitive match. Items whose platform is null never match, since
				// equalsIgnoreCase(null) is false.
				if(platform.equalsIgnoreCase(sharingItem.getSocialPlatform())){
					sharingItem.setConnected(connected);
				}
			}
		}
	}
	private void setConnectedInvite(String platform){
		if(inviteItems != null ){
			Iterator<InviteItem> iterator = inviteItems.iterator();
			while(iterator.hasNext()){
				InviteItem inviteItem = iterator.next();
				// Matches on the shown item name, not on providerId.
				if(platform.equalsIgnoreCase(inviteItem.getItemName())){
					inviteItem.setConnected(true);
				}
			}
		}
	}
	public AlrorenDao getVideosDao() {
		return videosDao;
	}
	
	/**
	 * Row model for the share menu: id is one of the constants below, socialPlatform is the name
	 * matched against the DAO, and itemName is the shown label.
	 */
	public class SharingItem {
		public static final int WHATSAPP = 1;
		public static final int FACEBOOK = 2;
		public static final int MESSAGE = 3;
		public static final int MAIL = 4;
		public static final int SHOW_ALL = 5;

		private boolean isConnected;
		private String socialPlatform;
		private String itemName;
		private int iconId;
		private int id;

		public SharingItem(int id, String socialPlatform, String itemName, int iconId) {
			this.socialPlatform = socialPlatform;
			this.itemName = itemName;
			this.iconId = iconId;
			this.id = id;
		}

		public String getItemName() {
			return itemName;
		}

		public int getIconId() {
			return iconId;
		}

		public String getSocialPlatform() {
			return socialPlatform;
		}

		public int getId() {
			return id;
		}

		public boolean isConnected() {
			return isConnected;
		}

		public void setConnected(boolean isConnected) {
			this.isConnected = isConnected;
		}
	}
	
	public class MoreItem {
		public static final int SHARE = 2;
		public static final int REMOVE = 1;
	
		private String itemName;
		private int iconId;
		private int id;

		public MoreItem(int id,String itemName, int iconId) {
			this.itemName = itemName;
			this.iconId = iconId;
			this.id = id;
		}

		public String getItemName() {
			return itemName;
		}

		public int getIconId() {
			return iconId;
		}

		public int getId() {
			return id;
		}
	}
	
	/**
	 * The constructor takes providerId before itemName, and the DAO sync matches against itemName.
	 */
	public class InviteItem {
		public static final int FACEBOOK = 2;
		public static final int TWITTER = 3;
		public static final int CONTACT_LIST = 1;
		private boolean isConnected;
		private String itemName;
		private int iconId;
		private int id;
		private String providerId;

		public InviteItem(int id, String providerId, String itemName, int iconId) {
			this.providerId = providerId;
			this.itemName = itemName;
			this.iconId = iconId;
			this.id = id;
		}

		public String getItemName() {
			return itemName;
		}

		public int getIconId() {
			return iconId;
		}

		public int getId() {
			return id;
		}
		public String getProviderId() {
			return providerId;
		}

		
		public boolean isConnected() {
			return isConnected;
		}

		public void setConnected(boolean isConnected) {
			this.isConnected = isConnected;
		}
	}

	/**
	 * The current mode is saved before anything changes so that restoreBrightness can put it back.
	 * In automatic mode the system setting is also switched to manual. Call this before
	 * restoreBrightness, because brightnessMode starts at 0 and restoreBrightness would otherwise
	 * write that value to the system setting.
	 */
	public void increaseBrightness() {

		// Skipped entirely below Froyo (API 8), as is restoreBrightness.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				brightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
				// Saves the window's own override, which is negative (no override) unless
				// something set it earlier, then sets 1, the maximum, for this window only.
				brightnessValue = lp.screenBrightness;
				lp.screenBrightness = 1;
				getWindow().setAttributes(lp);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	
	
	/**
	 * Restores the system mode and the window brightness saved by increaseBrightness.
	 */
	public void restoreBrightness() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				// If this write throws, for example when the app may not change system settings,
				// the exception is logged and the window brightness below is not restored either.
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = brightnessValue;
				getWindow().setAttributes(lp);
	
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	/**
	 * Login check run off the UI thread. It returns true only when both user details and an auth
	 * token are stored in preferences, and it defines no onPostExecute.
	 */
	public class Authenticate extends AsyncTask<Void, Void, Boolean> {
		@Override
		public Boolean doInBackground(Void... arg0) {
			Boolean isLoggedIn = false;
			UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
			// Now for the authtoken
			if (userDetails != null) {
				Token token = AlrorenPreferences.getTokenDetails(getApplicationContext());

				if (token != null) {
					isLoggedIn = true;
				}
			}

			return isLoggedIn;

		}
	}
	
	public ListAdapter getInviteListAdapter() {

		// getInviteItems refreshes the connected flags first. The final local lets getView read
		// the same list the adapter was built from.
		final List<InviteItem> inviteItems = getInviteItems();

		ListAdapter adapter = new ArrayAdapter<InviteItem>(this, android.R.layout.select_dialog_item, android.R.id.text1, inviteItems) {

			public View getView(int position, View convertView, ViewGroup parent) {
				InviteItem inviteItem = inviteItems.get(position);

				// Use the super class to create the View
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);

				// Text and left icon are set after super.getView, replacing the text the stock row
				// would take from InviteItem.toString.
				tv.setText(inviteItem.getItemName());
				tv.setCompoundDrawablesWithIntrinsicBounds(inviteItem.getIconId(), 0, 0, 0);

				// Add padding for the icon
				int padding_5dp = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				
				// Converts 5dp to pixels with rounding: at density 1.5, 5*1.5+0.5 = 8.0 gives 8
				// px; at density 2.0, 10.5 gives 10 px.
				tv.setCompoundDrawablePadding(padding_5dp);
			
				return v;
			}
		};
		return adapter;
	}
	/**
	 * Goes straight to the contact-list invite screen, passing the contact-list label as
	 * providerId and CONTACT_LIST (1) as id.
	 */
	public void showInviteOptions(View v){
		Intent intent = new Intent(getApplicationContext(), ListInviteActivity.class);
		intent.putExtra("providerId", getString(R.string.inviteOptionContactList));
		intent.putExtra("id", InviteItem.CONTACT_LIST);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// Handle action buttons

		switch (item.getItemId()) {

		// This is called when the Home (Up) button is pressed
		// in the Action Bar.

		case android.R.id.home:

			// Home acts as back. Control still reaches super.onOptionsItemSelected, and its result
			// is returned.
			super.onBackPressed();

			break;
		}

		return super.onOptionsItemSelected(item);

	}

	
}
